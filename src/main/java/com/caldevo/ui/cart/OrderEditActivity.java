/*
 * Builds the order confirmation screen from server data and submits the order. initView chooses
 * the source: with a product id in STRING_EXTRA it asks confirmProduct for that product and the
 * INT_EXTRA quantity, otherwise confirmCart for the whole cart. Both responses go through
 * setProductLayout, which stores cartOrder and receiverAddress and redraws the address, merchant
 * and product views. An OK result from the address or delivery screens repeats the same load.
 * Commit checks the address and wallet amount and calls orderSubmit, whose success opens the
 * payment dialog; back, by key or header, first asks for confirmation through CancelPayDialog.
 */
package com.caldevo.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldevo.R;
import com.caldevo.dialog.CancelPayDialog;
import com.caldevo.dialog.PaymentDialog;
import com.caldevo.module.Constant;
import com.caldevo.module.cart.CartItem;
import com.caldevo.module.cart.CartOrder;
import com.caldevo.module.cart.OrderPayData;
import com.caldevo.module.cart.OrderProduct;
import com.caldevo.module.cart.Specification;
import com.caldevo.module.me.ReceiverAddress;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.me.MyAddressEditActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.NumberInputFilter;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.FilterEditText;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description:填写订单
 */
public class OrderEditActivity extends TextHeaderActivity {

    private LinearLayout productLayout;
    private TextView receiverNameView;
    private TextView receiverAddressView;
    private TextView receiverMobileView;
    private CheckBox mobileCheckBox;
    private TextView integralView;
    private CheckBox integralCheckBox;
    private TextView totalView;
    /**
     * Last order from the server; set only by setProductLayout and read on commit for the wallet
     * limit in balacne.
     */
    private CartOrder cartOrder;
    /**
     * Address the order ships to, taken from the server's receiver; while null, commit stops with
     * a toast.
     */
    private ReceiverAddress receiverAddress;
    /**
     * Wallet amount typed by the user, sent as balance on submit.
     */
    private FilterEditText walletView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_edit);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_order_edit));
    }

    @Override
    public void initView() {
        productLayout = (LinearLayout) findViewById(R.id.product_lt);
        receiverNameView = (TextView) findViewById(R.id.receiver_name_tv);
        receiverAddressView = (TextView) findViewById(R.id.receiver_address_tv);
        receiverMobileView = (TextView) findViewById(R.id.receiver_mobile_tv);
        integralView = (TextView) findViewById(R.id.cart_integral_tv);
        totalView = (TextView) findViewById(R.id.cart_total_price_tv);
        mobileCheckBox = (CheckBox) findViewById(R.id.mobile_cb);
        integralCheckBox = (CheckBox) findViewById(R.id.integral_cb);
        findViewById(R.id.address_lt).setOnClickListener(this);
        findViewById(R.id.address_empty_lt).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        walletView = (FilterEditText) findViewById(R.id.wallet_ev);
        // The filter is set to two decimal digits, matching money amounts.
        NumberInputFilter filter = new NumberInputFilter();
        filter.setDecimalDigits(2);
        walletView.setInputFilter(filter);

        // A non-empty STRING_EXTRA means a single-product purchase; if INT_EXTRA is absent the
        // quantity is 1, so a caller that sets only the product id orders one unit.
        String productId = getIntent().getStringExtra("STRING_EXTRA");
        int quantity = getIntent().getIntExtra("INT_EXTRA", 1);
        if (TextUtils.isEmpty(productId)) {
            loadData();
        } else {
            loadProductData(productId, quantity);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called, so the header's back id is handled here and leads to the
        // same confirmation as the back key.
        switch (v.getId()) {
            case R.id.back:
                cancelPay();
                break;
            case R.id.commit_tv:
                // Commit needs an address; without one nothing is sent.
                if (receiverAddress == null) {
                    showShortToast("请选择收货地址");
                    return;
                }
                String balance = walletView.getText().toString();
                // An empty wallet field skips this check, and orderSubmit sends "0". A typed
                // amount above balacne is refused: with balacne 10.0, typing 12.50 shows a toast
                // and nothing is sent, while 10.00 passes.
                if (!TextUtils.isEmpty(balance)) {
                    double usedBalance = Double.parseDouble(balance);
                    if (usedBalance > cartOrder.balacne) {
                        showShortToast("钱包余额不足");
                        return;
                    }
                }
                orderSubmit();
                break;
            case R.id.address_lt: {
                Intent intent = new Intent(this, DeliveryAddressListActivity.class);
                // Request code 200 is the address list, 100 the new address form and 300 the
                // delivery choices; each causes a reload on success.
                startActivityForResult(intent, 200);
                break;
            }
            case R.id.address_empty_lt: {
                Intent intent = new Intent(this, MyAddressEditActivity.class);
                // The add form receives ADD_USE's ordinal as TYPE; an OK return with request 100
                // reloads the order.
                intent.putExtra("TYPE", Constant.AddressType.ADD_USE.ordinal());
                startActivityForResult(intent, 100);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the screen unchanged, and request codes outside 100, 200 and
        // 300 are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // The order is reloaded from what it was built from: the cart, or the one product.
            if (requestCode == 100 || requestCode == 200 || requestCode == 300) {
                // The source is read again from the launching intent, so the reload repeats the
                // original cart or product request.
                String productId = getIntent().getStringExtra("STRING_EXTRA");
                if (TextUtils.isEmpty(productId)) {
                    loadData();
                } else {
                    loadProductData(productId, getIntent().getIntExtra("INT_EXTRA", 1));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the screen directly;
        // only the dialog's listener does.
        cancelPay();
    }

    private void cancelPay() {
        // finish runs when the dialog invokes this listener.
        CancelPayDialog dialog = new CancelPayDialog(this);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    private void showPayDialog(OrderPayData orderPayData) {
        PaymentDialog dialog = new PaymentDialog(this);
        // productLayout is passed to showDialog along with the pay data returned by orderSubmit;
        // the click listener is attached after the dialog is shown.
        dialog.showDialog(productLayout, orderPayData);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three payment ids leads to paySuccess; any other id in the dialog
                // does nothing here.
                switch (v.getId()) {
                    case R.id.payment_alipay_tv:
                        paySuccess();
                        break;
                    case R.id.pament_weichat_tv:
                        paySuccess();
                        break;
                    case R.id.payment_unionpay_tv:
                        paySuccess();
                        break;
                }
            }
        });
    }

    private void loadData() {
        // Asks for the current user's whole cart, showing the loading message through
        // ProgressRequestCallback.
        Call<BaseObjectType<CartOrder>> call = NetworkRequest.getInstance().confirmCart(AccountManagerUtils.getInstance().getUserID());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<CartOrder>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<CartOrder>> call, Response<BaseObjectType<CartOrder>> response) {
                if (response.body() != null) {
                    BaseObjectType<CartOrder> entity = response.body();
                    if (entity != null) {
                        // api_code "0" draws the order and "1" shows the server's message; other
                        // codes or an empty body leave the screen unchanged.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            setProductLayout(entity.getObject());
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<CartOrder>> call, Throwable t) {

            }
        });
    }

    private void loadProductData(String productId, int quantity) {
        // Handled like loadData, but the server prices one product at the given quantity instead
        // of the cart.
        Call<BaseObjectType<CartOrder>> call = NetworkRequest.getInstance().confirmProduct(AccountManagerUtils.getInstance().getUserID(), productId, quantity);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<CartOrder>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<CartOrder>> call, Response<BaseObjectType<CartOrder>> response) {
                if (response.body() != null) {
                    BaseObjectType<CartOrder> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            setProductLayout(entity.getObject());
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<CartOrder>> call, Throwable t) {

            }
        });
    }

    private void setProductLayout(CartOrder entity) {
        // A null order changes nothing, so the previous views and cartOrder stay.
        if (entity != null) {
            this.cartOrder = entity;
            receiverAddress = entity.receiver;
            // Cleared first because a reload after onActivityResult would otherwise append a
            // second copy of every merchant block.
            productLayout.removeAllViews();
            ReceiverAddress receiver = entity.receiver;
            setAddressView(receiver);
            integralView.setText(entity.pointMessage);
            totalView.setText(StringUtils.getPriceSpannableString(entity.amount));
            List<CartItem> cartItems = entity.cartItems;
            // One block per CartItem, each holding that item's products. cartItems, products and
            // specifications are iterated without null checks, so each must be a list, even if
            // empty.
            for (final CartItem cartItem : cartItems) {
                View merchantView = LayoutInflater.from(this).inflate(R.layout.order_edit_item_layout, null);
                LinearLayout productItemLayout = (LinearLayout) merchantView.findViewById(R.id.product_item_lt);
                ImageView avatarView = (ImageView) merchantView.findViewById(R.id.merchant_avatar_iv);
                TextView merchantNameView = (TextView) merchantView.findViewById(R.id.merchant_name_tv);
                TextView paymentView = (TextView) merchantView.findViewById(R.id.order_edit_item_paymentmethord_tv);
                TextView shippingView = (TextView) merchantView.findViewById(R.id.order_edit_item_shippingmethord_tv);
                TextView couponView = (TextView) merchantView.findViewById(R.id.cart_coupon_tv);
                TextView quantityView = (TextView) merchantView.findViewById(R.id.cart_quantity_tv);
                TextView amountView = (TextView) merchantView.findViewById(R.id.cart_amount_tv);
                Glide.with(this).load(cartItem.merchantImage).into(avatarView);
                merchantNameView.setText(cartItem.merchantName);
                paymentView.setText(cartItem.getPaymentType());
                shippingView.setText(cartItem.getShippingMethodType());

                // An empty coupon shows a fixed "none available" text in the unselected state; a
                // coupon text is shown selected.
                if (TextUtils.isEmpty(cartItem.couponContent)) {
                    couponView.setText("无可用");
                    couponView.setSelected(false);
                } else {
                    couponView.setText(cartItem.couponContent);
                    couponView.setSelected(true);
                }
                // label_cart_total_count formats cartQuantity into the block's count line.
                quantityView.setText(getString(R.string.label_cart_total_count, cartItem.cartQuantity));
                amountView.setText(StringUtils.getPriceSpannableString(cartItem.cartAmount));
                List<OrderProduct> products = cartItem.products;
                // cartItem is final, so each block's listener sends the item it was built for, as
                // OBJECT_EXTRA, under request 300.
                merchantView.findViewById(R.id.delivery_lt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderEditActivity.this, DeliveryMethordActivity.class);
                        intent.putExtra("OBJECT_EXTRA", cartItem);
                        startActivityForResult(intent, 300);
                    }
                });
                int size = products.size();
                for (int i = 0; i < size; i++) {
                    OrderProduct orderProduct = products.get(i);
                    View productView = LayoutInflater.from(this).inflate(R.layout.order_edit_product_item_layout, null);
                    View topLineView = productView.findViewById(R.id.top_line);
                    LinearLayout standardLayout = (LinearLayout) productView.findViewById(R.id.standard_lt);
                    TextView nameView = (TextView) productView.findViewById(R.id.name_tv);
                    TextView priceView = (TextView) productView.findViewById(R.id.price_tv);
                    TextView countView = (TextView) productView.findViewById(R.id.count_tv);
                    ImageView productAvatarView = (ImageView) productView.findViewById(R.id.product_avater_iv);
                    // Only the first product hides top_line, so lines appear only between
                    // products: with three products, the second and third each show one.
                    if (i == 0) {
                        topLineView.setVisibility(View.GONE);
                    }
                    Glide.with(this).load(orderProduct.productImage).into(productAvatarView);
                    nameView.setText(orderProduct.productName);
                    countView.setText("x" + orderProduct.quantity);
                    double mobilePrice = orderProduct.productMobilePrice;
                    // A non-zero mobile price takes precedence over productPrice: a mobile price
                    // of 0 with a price of 59.9 shows 59.9, and a mobile price of 49.9 shows 49.9.
                    if (mobilePrice != 0) {
                        priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
                    } else {
                        priceView.setText(StringUtils.getPriceSpannableString(orderProduct.productPrice));
                    }
                    List<Specification> specifications = orderProduct.specifications;
                    // Each specification becomes its own 12sp grey TextView reading name,
                    // full-width colon, value and a trailing space, added to standard_lt in list
                    // order.
                    for (Specification specification : specifications) {
                        TextView textView = new TextView(this);
                        textView.setTextSize(12);
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setText(specification.specificationName + "：" + specification.specificationValueName + " ");
                        standardLayout.addView(textView);
                    }
                    productItemLayout.addView(productView);
                }
                productLayout.addView(merchantView);
            }
        }
    }

    private void setAddressView(ReceiverAddress receiver) {
        // Exactly one of address_lt and address_empty_lt is visible. Tapping the first opens the
        // address list (request 200), and tapping the second opens the add form (request 100).
        if (receiver != null) {
            findViewById(R.id.address_lt).setVisibility(View.VISIBLE);
            findViewById(R.id.address_empty_lt).setVisibility(View.GONE);
            receiverNameView.setText(getString(R.string.label_cart_receiver_name, receiver.receiverConsignee));
            // The area's full name and the street address are joined with no separator.
            receiverAddressView.setText(getString(R.string.label_cart_receiver_address, receiver.areaFullName + receiver.receiverAddress));
            receiverMobileView.setText(receiver.receiverPhone);
        } else {
            findViewById(R.id.address_lt).setVisibility(View.GONE);
            findViewById(R.id.address_empty_lt).setVisibility(View.VISIBLE);
        }
    }

    private void orderSubmit() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", AccountManagerUtils.getInstance().getUserID());
        // When reached from commit the address is set, since commit stops without one; the check
        // keeps a null address from throwing here.
        if (receiverAddress != null) {
            params.put("receiverId", receiverAddress.receiverId);
        }
        params.put("isUsedPoint", integralCheckBox.isChecked());
        String balance = walletView.getText().toString();
        // An empty wallet field is sent as "0"; the amount is sent as the typed string, not as a
        // parsed number.
        if (TextUtils.isEmpty(balance)) {
            balance = "0";
        }
        params.put("balance", balance);
        // The point and mobile choices are sent as the checkbox states at submit time.
        params.put("isMobile", mobileCheckBox.isChecked());
        Call<BaseObjectType<OrderPayData>> call = NetworkRequest.getInstance().orderSubmit(params);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<OrderPayData>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<OrderPayData>> call, Response<BaseObjectType<OrderPayData>> response) {
                if (response.body() != null) {
                    BaseObjectType<OrderPayData> entity = response.body();
                    if (entity != null) {
                        // On "0" the returned OrderPayData feeds the payment dialog; on "1" the
                        // server message is shown.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showPayDialog(entity.getObject());
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<OrderPayData>> call, Throwable t) {

            }
        });
    }

    /**
     * The success screen is started and this one finished, so back from the success screen does
     * not return to this order form.
     */
    private void paySuccess() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        startActivity(intent);
        finish();
    }
}
