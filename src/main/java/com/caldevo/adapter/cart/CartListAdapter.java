/*
 * Shows a shopping cart as one list row per merchant, each holding its product lines, and drives
 * the cart service calls behind it. request loads the cart for the signed-in member, keeps the
 * response in baseCart, and reports totals through OnLoadFinishListener. getView builds each row
 * in one of two modes. In checkout mode, ticks come from each product's server-side checked flag,
 * and tapping a tick calls checkCart. In edit mode, ticks come from the local ids list and
 * merchantMaps, and only deleteCart sends the selection to the server. Quantity changes go through
 * editCart in both modes, and every successful update calls refreshDown(null).
 */
package com.caldevo.adapter.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.dialog.CartEditDialog;
import com.caldevo.dialog.ConfirmDialog;
import com.caldevo.module.cart.Cart;
import com.caldevo.module.cart.CartProduct;
import com.caldevo.module.cart.Specification;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.CountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * List adapter over Cart entries, one per merchant; the inherited entities list holds the rows
 * that getView draws.
 */
public class CartListAdapter extends BaseListViewAdapter<Cart> {

    /**
     * Receives cart totals after a load and the all-checked state after each edit-mode row is
     * drawn; it may be null, and every call site checks for that.
     */
    private OnLoadFinishListener finishListener;

    /**
     * Picks which half of getView runs and whether product tick taps change ids or call the
     * server.
     */
    private boolean isEditMode;

    private boolean isCheckAll = true;

    /**
     * Last cart payload returned with api_code "0"; setEditMode reads its amount and quantity when
     * leaving edit mode.
     */
    private Cart.BaseCart baseCart;

    private List<Cart> carts = new ArrayList<Cart>();

    /**
     * In edit mode, puts every product of the cart in ids and makes every drawn row show them
     * checked. Any single uncheck clears it, so the remaining selection stays explicit in ids.
     */
    private boolean checkAllProduct = false;

    /**
     * Cart item ids picked for deletion in edit mode. While checkAllProduct is set, rows drawn
     * also add theirs, so it can grow inside getView.
     */
    private List<String> ids = new ArrayList<String>();

    /**
     * Maps merchantId to whether all of that merchant's products are in ids, as found the last
     * time its row was drawn in edit mode. The edit-mode merchant tick reads it, and request
     * clears it on each successful load.
     */
    private HashMap<String, Boolean> merchantMaps = new HashMap<>();

    public CartListAdapter(Activity context) {
        super(context, false);
    }

    /**
     * Both switches drop the edit selection, so entering or leaving edit mode always starts with
     * nothing picked. Leaving edit mode reports the last loaded totals again, with isCheckAll
     * computed from the current entities. This only happens once a load has succeeded.
     */
    public void setEditMode(boolean isEditMode){
        this.isEditMode = isEditMode;
        checkAllProduct = false;
        ids.clear();
        if(!isEditMode && finishListener != null && baseCart != null){
            finishListener.loadFinish(baseCart.cartAmount, baseCart.cartQuantity, isCheckAll());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the given list instead of appending, then redraws.
     */
    public void setData(List<Cart> carts) {
        entities.clear();
        entities.addAll(carts);
        notifyDataSetChanged();
    }

    /**
     * Ignores page and always fetches the whole cart; no request is made when there is no user id.
     */
    @Override
    public void request(int page){
        String memberId = AccountManagerUtils.getInstance().getUserID();
        if(!TextUtils.isEmpty(memberId)){
            Call<BaseObjectType<Cart.BaseCart>> call = NetworkRequest.getInstance().cartList(memberId);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<Cart.BaseCart>>(mContext){
                @Override
                public void onResponseCallback(Call<BaseObjectType<Cart.BaseCart>> call, Response<BaseObjectType<Cart.BaseCart>> response) {
                    if(response.body() != null){
                        BaseObjectType<Cart.BaseCart> entity = response.body();
                        if(entity != null) {
                            // Only code "0" changes state. It stores the payload, resets the
                            // per-merchant tick cache, and passes cartItems to notifiData.
                            // Failures and other codes leave the adapter as it was.
                            if (TextUtils.equals(entity.api_code, "0")) {
                                baseCart = entity.api_data;
                                merchantMaps.clear();
                                if(baseCart != null){
                                    notifiData(baseCart.cartItems);
                                    // isCheckAll reads entities, so the checked state it reports
                                    // is whatever the entities list holds after notifiData.
                                    if(!isEditMode && finishListener != null){
                                        finishListener.loadFinish(baseCart.cartAmount, baseCart.cartQuantity, isCheckAll());
                                    }
                                }
                            } else if (TextUtils.equals(entity.api_code, "1")) {

                            }
                        }
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<Cart.BaseCart>> call, Throwable t) {

                }
            });
        }
    }


    /**
     * 获取选中的购物车
     */
    public ArrayList<Cart> getCheckCart(){
        // Builds new Cart objects that carry the merchant fields and only the products whose
        // server flag cartItemisChecked is set. Merchants with no such product are left out. For
        // example, merchant A with 3 lines, 1 checked, gives one Cart with that 1 product, and
        // merchant B with none checked adds nothing. The edit-mode ids list plays no part here.
        ArrayList<Cart> datas = new ArrayList<>();
        for (Cart cart:entities) {
            List<CartProduct> products = cart.products;
            Cart tempCart = new Cart();
            List<CartProduct> tempProducts = new ArrayList<>();

            boolean addEnable = false;
            for (CartProduct cartProduct:products) {
                if(cartProduct.cartItemisChecked){
                    addEnable = true;
                    tempProducts.add(cartProduct);
                }
            }

            //该商家下有商品匹配,加入集合
            if(addEnable){
                tempCart.setMerchantId(cart.merchantId);
                tempCart.setMerchantImage(cart.merchantImage);
                tempCart.setMerchantName(cart.merchantName);
                tempCart.setProducts(tempProducts);
                datas.add(tempCart);
            }

        }
        return datas;
    }


    /**
     * Builds every row from scratch with a new inflate, so convertView is never reused. Each row
     * is a merchant header plus one product view per CartProduct. isMerchantAllChecked starts true
     * and is cleared by any product drawn unchecked, which drives the merchant tick.
     */
    @Override
    public View getView(final int position, View convertView) {
        final Cart cart = getItem(position);
        final List<CartProduct> products = cart.products;
        boolean isMerchantAllChecked = true;


        View view = layoutInflater.inflate(R.layout.cart_item_layout,null);

        View topLine = view.findViewById(R.id.top_line);
        ImageView avatarView = (ImageView) view.findViewById(R.id.merchant_avatar_iv);
        ImageView merchantCheckView = (ImageView) view.findViewById(R.id.merchant_check_iv);
        TextView merchantNameView = (TextView) view.findViewById(R.id.merchant_name_tv);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content_lt);
        LinearLayout merchantLayout = (LinearLayout) view.findViewById(R.id.merchant_lt);

        GlideUtils.loadImage(mContext,cart.merchantImage,avatarView);

        // Hides the separator above the first merchant only.
        topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        merchantNameView.setText(cart.merchantName);

        // Tapping the merchant header opens that merchant's page, passing merchantId under
        // "STRING_EXTRA".
        merchantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MerchantDetailActivity.class);
                intent.putExtra("STRING_EXTRA",cart.merchantId);
                mContext.startActivity(intent);
            }
        });

        if(isEditMode){
            // The edit-mode merchant tick does nothing until this row has been drawn once in edit
            // mode, because it needs the cached state in merchantMaps.
            merchantCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(merchantMaps.containsKey(cart.merchantId)){
                        boolean isCheckAll = merchantMaps.get(cart.merchantId);
                        // A fully ticked merchant is unticked: its ids are removed and select-all
                        // is turned off. Otherwise its missing ids are added, so a merchant with 1
                        // of 3 picked ends with all 3 picked. The checks against ids keep it free
                        // of duplicates.
                        if(isCheckAll){
                            checkAllProduct = false;
                        }
                        for (CartProduct product:products) {
                            if(isCheckAll){
                                if(ids.contains(product.cartItemId)){
                                    ids.remove(product.cartItemId);
                                }
                            }else{
                                if(!ids.contains(product.cartItemId)){
                                    ids.add(product.cartItemId);
                                }
                            }
                        }

                        notifyDataSetChanged();
                    }
                }
            });


            if(products!= null){
                int size = products.size();
                for(int i = 0; i < size; i++){
                    final CartProduct product = products.get(i);
                    View productView = layoutInflater.inflate(R.layout.cart_product_item_layout,null);
                    View line = productView.findViewById(R.id.top_line);
                    LinearLayout standardLayout = (LinearLayout) productView.findViewById(R.id.standard_lt);
                    TextView nameView = (TextView) productView.findViewById(R.id.name_tv);
                    TextView priceView = (TextView) productView.findViewById(R.id.price_tv);
                    TextView subPriceView = (TextView) productView.findViewById(R.id.sub_price_tv);
                    CountView countView = (CountView) productView.findViewById(R.id.count_view);
                    TextView labelView = (TextView) productView.findViewById(R.id.stock_label_tv);
                    ImageView checkView = (ImageView) productView.findViewById(R.id.product_check_iv);
                    ImageView productAvatarView = (ImageView) productView.findViewById(R.id.product_avater_iv);

                    GlideUtils.loadImage(mContext,product.productImage,productAvatarView);

                    final String cartItemId = product.cartItemId;

                    if(isEditMode){
                        // Select-all shows every line ticked and does not clear
                        // isMerchantAllChecked. Without select-all, the tick follows membership in
                        // ids.
                        boolean ischecked = ids.contains(cartItemId);
                        // While select-all is on, drawing a row also records its ids, such as those
                        // of lines a reload brought in.
                        if(checkAllProduct){
                            checkView.setImageResource(R.mipmap.cart_checked_icon);
                            if(!ischecked){
                                ids.add(cartItemId);
                            }
                        }
                        else{
                            if(ischecked){
                                checkView.setImageResource(R.mipmap.cart_checked_icon);
                            }
                            else {
                                checkView.setImageResource(R.mipmap.cart_normal_icon);
                                isMerchantAllChecked = false;
                            }
                        }
                    }

                    // In edit mode a tap only flips this id in ids and redraws; nothing goes to
                    // the server. Unticking any single line also turns off select-all, so later
                    // redraws stop adding ids back.
                    checkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isEditMode){
                                boolean ischecked = ids.contains(cartItemId);
                                if(ischecked){
                                    ids.remove(cartItemId);
                                    checkAllProduct = false;
                                }
                                else {
                                     ids.add(cartItemId);
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });


                    // Stock status 0 shows no label. Status 1 shows the stock count through
                    // cart_stock_label. Status 2 shows "无库存" (out of stock) and locks the counter.
                    // Any other status leaves the label as inflated. An item that is not
                    // marketable shows "已下架" (taken off sale) and always locks the counter.
                    if(product.productisMarketable){
                        if(product.productStockStatus == 0){
                            labelView.setVisibility(View.GONE);
                            countView.setClickEnable(true);
                        }else if(product.productStockStatus == 1) {
                            labelView.setVisibility(View.VISIBLE);
                            labelView.setText(mContext.getString(R.string.cart_stock_label,product.productStock));
                            countView.setClickEnable(true);
                        }else if(product.productStockStatus == 2){
                            labelView.setVisibility(View.VISIBLE);
                            labelView.setText("无库存");
                            countView.setClickEnable(false);
                        }
                    }
                    else{
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText("已下架");
                        countView.setClickEnable(false);
                    }

                    // The mobile price wins unless it is exactly 0. For example, a mobile price of
                    // 0 with productPrice 59.9 shows 59.9.
                    double mobilePrice = product.productMobilePrice;
                    if (mobilePrice != 0) {
                        priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
                    } else {
                        priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
                    }

                    // Only a negative price change is shown, and as a positive amount: a change of
                    // -5 displays 5. A zero or positive change hides the view.
                    if(product.productPriceChange < 0){
                        subPriceView.setVisibility(View.VISIBLE);
                        subPriceView.setText(StringUtils.getPriceSpannableString(-1 * product.productPriceChange));
                    }
                    else{
                        subPriceView.setVisibility(View.GONE);
                    }


                    // Each specification becomes its own small grey TextView, "name：value ",
                    // appended to the standard layout in list order.
                    List<Specification> specifications = product.specifications;
                    for (Specification specification : specifications) {
                        TextView standardView = new TextView(mContext);
                        standardView.setTextSize(12);
                        standardView.setTextColor(Color.parseColor("#666666"));
                        standardView.setText(specification.specificationName + "：" + specification.specificationValueName + " ");
                        standardLayout.addView(standardView);
                    }

                    // The counter is capped at the product's stock. Both the stepper and the
                    // dialog send the new quantity straight to editCart, which refreshes on
                    // success.
                    countView.setMaxValue(product.productStock);
                    countView.setNumView(product.cartItemQuantity);
                    countView.setOnChangeListener(new CountView.OnChangeListener() {
                        @Override
                        public void change(int count) {
                            editCart(product.cartItemId,count);
                        }

                        @Override
                        public void onClick() {
                            // The dialog opens with the current quantity, and the stock serves as
                            // its limit.
                            final CartEditDialog dialog = new CartEditDialog(mContext);
                            dialog.show(product.cartItemQuantity,product.productStock);
                            dialog.setOnChangeListener(new CartEditDialog.OnChangeListener() {
                                @Override
                                public void change(int count) {
                                    editCart(product.cartItemId,count);
                                }
                            });
                        }
                    });


                    nameView.setText(product.productName);

                    // Same rule as topLine: no separator above the first product of a merchant.
                    line.setVisibility(i == 0 ? View.GONE : View.VISIBLE);

                    contentLayout.addView(productView);

                }
            }

            // Runs once per drawn row, so loadEditFinish fires once for each merchant row. Its
            // value is true only when no merchant cached so far is partly picked. Cached entries
            // from earlier draws count too, until request clears the map.
            if(isEditMode){
                //更新选中状态
                merchantMaps.put(cart.merchantId,isMerchantAllChecked);
                if(isMerchantAllChecked){
                    merchantCheckView.setImageResource(R.mipmap.cart_checked_icon);
                }else{
                    merchantCheckView.setImageResource(R.mipmap.cart_normal_icon);
                }

                if(finishListener != null){
                    finishListener.loadEditFinish(!merchantMaps.containsValue(false));
                }
            }
        }
        //商品结算状态
        else {
            // In checkout mode the merchant tick goes to checkMerchant, which asks the server to
            // set all of this merchant's lines at once.
            merchantCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMerchant(products);
                }
            });

            if(products!= null){
                int size = products.size();
                for(int i = 0; i < size; i++){
                    final CartProduct product = products.get(i);
                    View productView = layoutInflater.inflate(R.layout.cart_product_item_layout,null);
                    View line = productView.findViewById(R.id.top_line);
                    LinearLayout standardLayout = (LinearLayout) productView.findViewById(R.id.standard_lt);
                    TextView nameView = (TextView) productView.findViewById(R.id.name_tv);
                    TextView priceView = (TextView) productView.findViewById(R.id.price_tv);
                    TextView subPriceView = (TextView) productView.findViewById(R.id.sub_price_tv);
                    CountView countView = (CountView) productView.findViewById(R.id.count_view);
                    TextView labelView = (TextView) productView.findViewById(R.id.stock_label_tv);
                    ImageView checkView = (ImageView) productView.findViewById(R.id.product_check_iv);
                    ImageView productAvatarView = (ImageView) productView.findViewById(R.id.product_avater_iv);

                    GlideUtils.loadImage(mContext,product.productImage,productAvatarView);

                    // Ticks here reflect the server flag, not ids, so they only change after a
                    // server round trip and a redraw.
                    if(product.cartItemisChecked){
                        checkView.setImageResource(R.mipmap.cart_checked_icon);
                    }
                    else {
                        checkView.setImageResource(R.mipmap.cart_normal_icon);
                        isMerchantAllChecked = false;
                    }

                    // Sends the opposite of the flag as drawn. A second tap before the redraw
                    // sends the same value again.
                    checkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkCart(product.cartItemId,!product.cartItemisChecked);
                        }
                    });

                    if(product.productisMarketable){
                        if(product.productStockStatus == 0){
                            labelView.setVisibility(View.GONE);
                            countView.setClickEnable(true);
                        }
                        else if(product.productStockStatus == 1){
                            labelView.setVisibility(View.VISIBLE);
                            labelView.setText(mContext.getString(R.string.cart_stock_label,product.productStock));
                            countView.setClickEnable(true);
                        }
                        else if(product.productStockStatus == 2){
                            labelView.setVisibility(View.VISIBLE);
                            labelView.setText("无库存");
                            countView.setClickEnable(false);
                        }

                        // Only marketable products open their detail page, passing productId under
                        // "STRING_EXTRA". A row for an item off sale has no click handler.
                        productView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,ProductDetailActivity.class);
                                intent.putExtra("STRING_EXTRA",product.productId);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                    else{
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText("已下架");
                        countView.setClickEnable(false);
                    }


                    double mobilePrice = product.productMobilePrice;
                    if (mobilePrice != 0) {
                        priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
                    } else {
                        priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
                    }

                    if(product.productPriceChange < 0){
                        subPriceView.setVisibility(View.VISIBLE);
                        subPriceView.setText(StringUtils.getPriceSpannableString(-1 * product.productPriceChange));
                    }
                    else{
                        subPriceView.setVisibility(View.GONE);
                    }

                    List<Specification> specifications = product.specifications;
                    for (Specification specification : specifications) {
                        TextView standardView = new TextView(mContext);
                        standardView.setTextSize(12);
                        standardView.setTextColor(Color.parseColor("#666666"));
                        standardView.setText(specification.specificationName + "：" + specification.specificationValueName + " ");
                        standardLayout.addView(standardView);
                    }
                    // Here the current quantity is set before the stock cap, the reverse of the
                    // edit-mode order.
                    countView.setNumView(product.cartItemQuantity);
                    countView.setMaxValue(product.productStock);
                    countView.setOnChangeListener(new CountView.OnChangeListener() {
                        @Override
                        public void change(int count) {
                            editCart(product.cartItemId,count);
                        }

                        @Override
                        public void onClick() {
                            final CartEditDialog dialog = new CartEditDialog(mContext);
                            dialog.show(product.cartItemQuantity,product.productStock);
                            dialog.setOnChangeListener(new CartEditDialog.OnChangeListener() {
                                @Override
                                public void change(int count) {
                                    editCart(product.cartItemId,count);
                                }
                            });
                        }
                    });

                    nameView.setText(product.productName);

                    line.setVisibility(i == 0 ? View.GONE : View.VISIBLE);

                    contentLayout.addView(productView);
                }
            }

            if(isMerchantAllChecked){
                merchantCheckView.setImageResource(R.mipmap.cart_checked_icon);
            }else{
                merchantCheckView.setImageResource(R.mipmap.cart_normal_icon);
            }
        }

        return view;
    }


    /**
     * 删除购物车
     */
    public void deleteCart(){

        // With nothing picked, a toast asks the user to pick items, and no dialog or request
        // follows.
        if(ids == null || ids.isEmpty()){
            showShortToast("您还没有选中商品哦");
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ids as "a,b,c,", with a comma after each id including the last, then
                // sends them in a single delete call. ids is read when the user confirms, not when
                // the dialog opens.
                StringBuffer buffer = new StringBuffer();
                for (String id:ids) {
                    buffer.append(id);
                    buffer.append(",");
                }
               deleteCart(buffer.toString());
            }
        });
        // The count comes from ids; select-all put every item of the cart in it.
        dialog.show(mContext.getString(R.string.cart_delete_tips,ids.size()));
    }


    /**
     * 勾选所有的商品
     */
    public void checkAllProduct(boolean checkAllProduct){
        // ids is cleared in both directions. Turning the flag on puts every item of the cart in
        // it, also those whose rows are not drawn.
        this.checkAllProduct = checkAllProduct;
        ids.clear();
        if(checkAllProduct){
            for (Cart cart:entities) {
                for (CartProduct product:cart.products) {
                    ids.add(product.cartItemId);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Gathers the id of every product in every merchant into one comma-terminated string and sets
     * them all to the given flag in one checkCart call. Null carts and null product lists are
     * skipped.
     */
    public void checkAllMerchant(boolean checkAllMerchant){
        int size = entities.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            Cart cart = entities.get(i);
            if(cart != null){
               List<CartProduct> products = cart.products;
                if(products!= null){
                    int productSize = products.size();
                    for(int n = 0; n < productSize; n++){
                        CartProduct product = products.get(n);
                        buffer.append(product.cartItemId);
                        buffer.append(",");
                    }
                }
            }
        }

        checkCart(buffer.toString(),checkAllMerchant);
    }


    /**
     * 当前是否全部选中
     */
    public boolean isCheckAll(){
        // True only when every product of every merchant has its server flag set. An empty cart
        // gives true. break leaves only the inner loop, but once the flag is false nothing sets it
        // back, so merchants A with [checked] and B with [checked, unchecked] give false.
        boolean isCheckAll = true;
        int size = entities.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            Cart cart = entities.get(i);
            if(cart != null){
                List<CartProduct> products = cart.products;
                if(products != null){
                    int productSize = products.size();
                    for(int n = 0; n < productSize; n++){
                        CartProduct product = products.get(n);
                        if(!product.cartItemisChecked){
                            isCheckAll = false;
                            break;
                        }
                    }
                }
            }
        }

        return isCheckAll;
    }


    /**
     * 选择商家或者商品
     */
    private void checkMerchant(List<CartProduct> products){
        // If any line is unchecked the request checks them all; if all are checked it unchecks
        // them all. For example, 2 of 3 checked sends all 3 ids with true. Ids are joined with no
        // trailing comma, and an empty list sends an empty string with false.
        if(products != null){
            int size = products.size();
            boolean isMerchantAllChecked = true;
            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i < size; i++){
                final CartProduct product = products.get(i);
                if(!product.cartItemisChecked){
                    isMerchantAllChecked = false;
                }

                buffer.append(product.cartItemId);
                if(i != size - 1){
                    buffer.append(",");
                }
            }

            checkCart(buffer.toString(),!isMerchantAllChecked);
        }
    }


    /**
     * 编辑购物车
     */
    private void editCart(String cartItemId,int quantity){
        // The quantity is sent as its decimal string. On code "0" the adapter calls
        // refreshDown(null), and every other outcome is left silent.
        HashMap<String,String> options = new HashMap<>();
        options.put("memberId", AccountManagerUtils.getInstance().getUserID());//会员id
        options.put("cartItemId", cartItemId);
        options.put("quantity", quantity + "");//数量

        Call<BaseObjectType> call = NetworkRequest.getInstance().editCart(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext,mContext.getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                 if(response.body() != null){
                     BaseObjectType entity = response.body();
                     if(entity != null) {
                         if (TextUtils.equals(entity.api_code, "0")) {
                             refreshDown(null);
                         } else if (TextUtils.equals(entity.api_code, "1")) {

                         }
                     }
                 }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }


    /**
     * 购物车勾选
     * @param cartItemIds
     */
    private void checkCart(String cartItemIds,boolean isChecked){
        // The server sets the checked flag for every listed id. The on-screen ticks change only
        // after the code "0" path calls refreshDown(null).
        Call<BaseObjectType> call = NetworkRequest.getInstance().checkCart(AccountManagerUtils.getInstance().getUserID(),cartItemIds,isChecked);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext,mContext.getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if(response.body() != null){
                    BaseObjectType entity = response.body();
                    if(entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            refreshDown(null);
                        } else if (TextUtils.equals(entity.api_code, "1")) {

                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }


    /**
     * 删除购物车
     */
    private void deleteCart(String cartItemIds) {
        // cartItemIds is the comma-joined string built in deleteCart(), so it ends with a comma.
        HashMap<String, String> options = new HashMap<>();
        options.put("memberId", AccountManagerUtils.getInstance().getUserID());//会员id
        options.put("cartItemIds", cartItemIds);//购物车项,对象id以逗号分隔

        Call<BaseObjectType> call = NetworkRequest.getInstance().deleteCart(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext,mContext.getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast("删除成功");
                            // The deleted ids leave the selection, so a later delete neither
                            // resends nor counts them.
                            ids.clear();
                            refreshDown(null);
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // Code "1" shows the server's own message, and ids is kept so the same
                            // selection can be tried again.
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }


    /**
     * Callbacks to the screen that hosts the list. loadFinish carries the payload's amount and
     * quantity plus the server-flag all-checked state. loadEditFinish carries the edit-mode
     * all-picked state built from merchantMaps.
     */
    public interface OnLoadFinishListener{
        public void loadFinish(double cartAmount, int cartQuantity, boolean isCheckAll);
        public void loadEditFinish(boolean isCheckAll);
    }


    /**
     * Replaces any earlier listener. Passing null turns off both callbacks.
     */
    public void setOnLoadFinishListener(OnLoadFinishListener finishListener){
        this.finishListener = finishListener;
    }
}
