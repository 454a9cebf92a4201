/*
 * Lets the buyer pick a payment method, a shipping method, a date and, for self-pickup, a pickup
 * point for every product of a cart, then saves the choices. initView reads the CartItem extra,
 * and confirmData groups its products by payment type and by shipping type, building one row per
 * group in each section. Choices made in a row are written into four maps keyed by product id,
 * which confirmData first fills with empty strings. The confirm button walks those maps, encodes
 * one record per product and sends the string through commitData. The pickup-point row passes its
 * target to onActivityResult through providerView and providerKey.
 */
package com.caldevo.ui.cart;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.dialog.DeliveryDateDialog;
import com.caldevo.dialog.ProviderDateDialog;
import com.caldevo.module.PaymentMethod;
import com.caldevo.module.cart.CartItem;
import com.caldevo.module.cart.OrderProduct;
import com.caldevo.module.cart.ProviderAddress;
import com.caldevo.module.product.ShippingMethod;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.GlideUtils;
import com.caldevo.view.PaymentMethordLayout;
import com.caldevo.view.ShippingMethordLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class DeliveryMethordActivity extends TextHeaderActivity {

    private LinearLayout paymentLayout;
    private LinearLayout deliveryLayout;

    /**
     * Shipping method id that this screen treats as self-pickup: choosing it shows the pickup
     * section, and the confirm step then requires a pickup point.
     */
    private final String PROVIDER_TYPE="2";
    /**
     * Target of the pending pickup-point pick: the address view of the row that opened the list,
     * and that row's shipping-group key. Both fields are shared by all rows and are read in
     * onActivityResult.
     */
    private TextView providerView;
    private String providerKey;
    /**
     * Per-product choices keyed by productId, where an empty string means not chosen yet.
     * confirmData gives all four maps an entry for every product.
     */
    private HashMap<String,String> paymentMethords=new HashMap<>();
    private HashMap<String,String> shippingMethords=new HashMap<>();
    private HashMap<String,String> deliveryAddress=new HashMap<>();
    private HashMap<String,String> deliveryDates=new HashMap<>();

    /**
     * Products grouped by payment method type and by shipping method type. Each group becomes one
     * row, and a choice in that row is copied to every product in it.
     */
    private HashMap<String,List<OrderProduct>> paymentMaps=new HashMap<>();
    private HashMap<String,List<OrderProduct>> shippingMaps=new HashMap<>();


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_delivery_methord);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH,"支付配送选择","确定");
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);

        // Stays true only if every product passes the checks. A break can leave a partial record
        // in the buffer, but then nothing is sent.
        boolean isChecked=true;

        // Each product is encoded as productId!paymentId!shippingId!addressId!date followed by a
        // comma, including the last one. Example: product 12, payment 3, shipping 2 (self-pickup),
        // pickup point 7 and date D give 12!3!2!7!D, and any other shipping id puts 0 in the
        // address slot.
        StringBuffer buffer=new StringBuffer();
        Set<String> productIDs=paymentMethords.keySet();
        // Iterates in HashMap order, so the records and the first missing choice reported follow
        // no fixed product order. With an empty cart the loop never runs and an empty string is
        // submitted.
        for (String key:productIDs){
            String paymentMethordID=paymentMethords.get(key);
            String deliveryID=shippingMethords.get(key);
            String deliveryDate=deliveryDates.get(key);

            // A payment and a shipping method, then a date, are checked before building a record.
            // The first product without one stops the loop and blocks the submit.
            if(TextUtils.isEmpty(paymentMethordID)||TextUtils.isEmpty(deliveryID)){
                showShortToast(TextUtils.isEmpty(paymentMethordID)?"请选择支付方式":"请选择配送方式");
                isChecked=false;
                break;
            }
            if(TextUtils.isEmpty(deliveryDate)){
                // The message asks for a pickup time or a delivery time, depending on whether the
                // shipping choice is self-pickup.
                if(TextUtils.equals(deliveryID,PROVIDER_TYPE)){
                    showShortToast("请选择自提时间");
                }else{
                    showShortToast("请选择配送时间");
                }
                isChecked=false;
                break;
            }else {
                buffer.append(key);
                buffer.append("!");
                buffer.append(paymentMethordID);
                buffer.append("!");
                buffer.append(deliveryID);
                buffer.append("!");

                // Only self-pickup needs a pickup point. A missing one is found after the first
                // three fields are already appended, and the break then stops the submit.
                if(TextUtils.equals(deliveryID,PROVIDER_TYPE)){
                    String addressID=deliveryAddress.get(key);
                    if(TextUtils.isEmpty(addressID)){
                        showShortToast("请选择自提点");
                        isChecked=false;
                        break;
                    }else{
                        buffer.append(addressID);
                    }
                }else{
                    buffer.append("0");
                }
                buffer.append("!");
                buffer.append(deliveryDate);
                buffer.append(",");
            }
        }

        Log.i("tag",""+buffer.toString());
        if(isChecked) {
            commitData(buffer.toString());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from the pickup-point row. The result is ignored when
        // providerView was cleared by a switch between pickup and delivery after the list was
        // opened.
        if(resultCode==RESULT_OK&&data!=null){
            switch (requestCode){
                case 100:
                    ProviderAddress providerAddress= (ProviderAddress) data.getSerializableExtra("OBJECT_EXTRA");
                    if(providerView!=null) {
                        providerView.setText(providerAddress.deliveryCenterName);
                        String providerID=providerAddress.deliveryCenterId;
                        // The chosen point's id is stored for every product of the shipping group
                        // that opened the list, which is found through providerKey.
                        List<OrderProduct> products=shippingMaps.get(providerKey);
                        if(products!=null&&!products.isEmpty()){
                            for(OrderProduct product:products){
                                deliveryAddress.put(product.productId,providerID);
                            }
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void initView() {
        paymentLayout= (LinearLayout) findViewById(R.id.payment_lt);
        deliveryLayout= (LinearLayout) findViewById(R.id.delivery_lt);
        // The cart arrives as a Serializable under OBJECT_EXTRA. When it or its product list is
        // null or empty, confirmData builds no rows.
        CartItem data= (CartItem) getIntent().getSerializableExtra("OBJECT_EXTRA");

        confirmData(data);
    }

    private void confirmData(CartItem datas){
        if(datas!=null) {
            List<OrderProduct> products=datas.products;
            if(products!=null&&!products.isEmpty()) {
                for (OrderProduct product : products) {
                    // Seeding every product with empty strings puts each one into the confirm
                    // loop. A product never touched in the UI is then reported as missing a choice
                    // instead of being skipped.
                    paymentMethords.put(product.productId,"");
                    shippingMethords.put(product.productId,"");
                    deliveryDates.put(product.productId,"");
                    deliveryAddress.put(product.productId,"");

                    // Products with the same payment type share one list. Example: types A, B, A
                    // give two payment rows, and the first row holds two products.
                    String paymentKey=product.getPaymentMethodType();
                    List<OrderProduct> paymentDatas;
                    if(paymentMaps.containsKey(paymentKey)){
                        paymentDatas=paymentMaps.get(paymentKey);
                    }else{
                        paymentDatas=new ArrayList<>();
                    }
                    paymentDatas.add(product);
                    paymentMaps.put(paymentKey,paymentDatas);

                    String shippingKey=product.getShippingMethodType();
                    List<OrderProduct> shippingDatas;
                    if(shippingMaps.containsKey(shippingKey)){
                        shippingDatas=shippingMaps.get(shippingKey);
                    }else{
                        shippingDatas=new ArrayList<>();
                    }
                    shippingDatas.add(product);

                    shippingMaps.put(shippingKey,shippingDatas);

                }

                // Rows are built only after every product is grouped, because each row needs its
                // group's full product list.
                initPaymentMethordView(paymentMaps);
                initDeliveryView(shippingMaps);

            }
        }
    }
    private void initPaymentMethordView(HashMap<String,List<OrderProduct>> datas){
        // size counts all groups and i counts the rows built. confirmData never stores an empty
        // list, so the last group built is the last key, and only that row's divider line is
        // hidden.
        int size=datas.size();
        int i=0;

        Set<String> productTypes=datas.keySet();
        for(String key:productTypes){
            final List<OrderProduct> products=datas.get(key);
            if(products!=null&&!products.isEmpty()){
                View itemView= LayoutInflater.from(this).inflate(R.layout.payment_methord_item_layout,null);
                View paymentLine=itemView.findViewById(R.id.line);
                i++;
                if(i==size){
                    paymentLine.setVisibility(View.GONE);
                }
                LinearLayout productItemLayout= (LinearLayout) itemView.findViewById(R.id.product_item_lt);
                for(OrderProduct productItem:products){
                    ImageView imageView = new ImageView(this);
                    // One thumbnail per product in the group, 100 by 100 pixels with 20 pixels of
                    // right padding.
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(100,100));
                    imageView.setPadding(0,0,20,0);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtils.loadImage(this, productItem.productImage, imageView);
                    productItemLayout.addView(imageView);
                }
                PaymentMethordLayout paymentMethordLayout= (PaymentMethordLayout) itemView.findViewById(R.id.payment_methord_lt);
                paymentMethordLayout.setOnItemCheckedListener(new PaymentMethordLayout.OnItemCheckedListener() {
                    @Override
                    public void onItemChecked(PaymentMethod data) {
                        for(OrderProduct productItem:products){
                            // Checking a method stores its id for every product in the group.
                            paymentMethords.put(productItem.productId,data.paymentMethodId);
                        }
                    }
                });
                // The options shown come from the group's first product, so every product in the
                // group is offered that one list.
                paymentMethordLayout.setDatas(products.get(0).paymentMethods);
                paymentLayout.addView(itemView);
            }
        }
    }

    /**
     * One row per shipping group. Choosing self-pickup shows the pickup-point and time section,
     * and any other choice hides it. A change between pickup and delivery wipes the group's date
     * and address, so a date picked for one kind is never sent with the other.
     */
    private void initDeliveryView(HashMap<String,List<OrderProduct>> datas){
        int size=datas.size();
        int i=0;
        Set<String> productTypes=datas.keySet();
        for(final String key:productTypes){
            final List<OrderProduct> products=datas.get(key);
            if(products!=null&&!products.isEmpty()){
                View itemView= LayoutInflater.from(this).inflate(R.layout.delivery_methord_item_layout,null);
                View deliveryLine=itemView.findViewById(R.id.line);
                i++;
                if(i==size){
                    deliveryLine.setVisibility(View.GONE);
                }
                LinearLayout productItemLayout= (LinearLayout) itemView.findViewById(R.id.product_item_lt);
                for(OrderProduct productItem:products){
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(100,100));
                    imageView.setPadding(0,0,20,0);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtils.loadImage(this, productItem.productImage, imageView);
                    productItemLayout.addView(imageView);
                }
                final TextView providerAddressView= (TextView) itemView.findViewById(R.id.provider_address_tv);
                final TextView providerDateLabelView= (TextView) itemView.findViewById(R.id.provider_date_label_tv);
                final TextView providerDateView= (TextView) itemView.findViewById(R.id.provider_date_tv);
                final LinearLayout providerLayout= (LinearLayout) itemView.findViewById(R.id.delivery_provider_lt);

                ShippingMethordLayout shippingMethordLayout= (ShippingMethordLayout) itemView.findViewById(R.id.payment_methord_lt);
                shippingMethordLayout.setOnItemCheckedListener(new ShippingMethordLayout.OnItemCheckedListener() {
                    @Override
                    public void onItemChecked(ShippingMethod data) {
                        // Computed before any visibility change: true when the chosen kind differs
                        // from what the section shows now. Example: with the section hidden,
                        // choosing id 2 gives true; with it shown, choosing id 2 again gives
                        // false.
                        boolean reset=TextUtils.equals(data.shippingMethodId,PROVIDER_TYPE)!=providerLayout.isShown();
                        if(TextUtils.equals(data.shippingMethodId,PROVIDER_TYPE)){
                            // The section is reset only when its visibility actually flips, so
                            // picking the same kind of method again keeps the text on screen, and
                            // the loop below keeps the stored values with it.
                            if(!providerLayout.isShown()) {
                                providerDateLabelView.setText("自提时间");
                                providerDateView.setText("");
                                providerAddressView.setText("");
                                // These fields are shared by all rows, so this drops a
                                // pickup-point pick still open from any row, and its result is
                                // then ignored in onActivityResult.
                                providerView=null;
                                providerKey=null;
                            }
                            providerLayout.setVisibility(View.VISIBLE);
                        }else {
                            if(providerLayout.isShown()) {
                                providerDateLabelView.setText("配送时间");
                                providerDateView.setText("");
                                providerAddressView.setText("");
                                providerView=null;
                                providerKey=null;
                            }
                            providerLayout.setVisibility(View.GONE);
                        }

                        // The shipping id is stored on every change, but dates and addresses are
                        // wiped only on a flip, in step with the cleared text.
                        for(OrderProduct productItem:products){
                            shippingMethords.put(productItem.productId,data.shippingMethodId);
                            if(reset){
                                deliveryDates.put(productItem.productId,"");
                                deliveryAddress.put(productItem.productId,"");
                            }
                        }

                    }
                });
                // As in the payment section, the options come from the group's first product.
                shippingMethordLayout.setDatas(products.get(0).shippingMethods);

                itemView.findViewById(R.id.provider_address_lt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records which row opened the pickup list, so that onActivityResult can
                        // write the result back to that row and its group.
                        providerView=providerAddressView;
                        providerKey=key;
                        Intent intent=new Intent(DeliveryMethordActivity.this,ProviderAddressListActivity.class);
                        startActivityForResult(intent,100);
                    }
                });

                itemView.findViewById(R.id.provider_date_lt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is chosen by the section's visibility at click time: the
                        // pickup dialog when it is shown, the delivery dialog otherwise. Both
                        // write the picked string into this row's date view and store it for every
                        // product of the group.
                        if(providerLayout.isShown()){
                            final ProviderDateDialog dateDialog=new ProviderDateDialog(DeliveryMethordActivity.this);
                            dateDialog.showDialog(providerDateView);
                            dateDialog.setOnItemChoosedListener(new ProviderDateDialog.OnItemChoosedListener() {
                                @Override
                                public void onItemChoosed(String itemString) {
                                    providerDateView.setText(itemString);
                                    for(OrderProduct productItem:products){
                                        deliveryDates.put(productItem.productId,itemString);
                                    }
                                }
                            });
                        }else {
                            final DeliveryDateDialog deliveryDateDialog=new DeliveryDateDialog(DeliveryMethordActivity.this);
                            deliveryDateDialog.showDialog(providerDateView);
                            deliveryDateDialog.setOnItemChoosedListener(new DeliveryDateDialog.OnItemChoosedListener() {
                                @Override
                                public void onItemChoosed(String itemString) {
                                    providerDateView.setText(itemString);
                                    for(OrderProduct productItem:products){
                                        deliveryDates.put(productItem.productId,itemString);
                                    }
                                }
                            });
                        }
                    }
                });

                deliveryLayout.addView(itemView);
            }
        }
    }

    /**
     * Sends the assembled string for the current user. Only api_code "0" closes the screen with
     * RESULT_OK. Code "1" shows the server message, and a network failure says the save failed;
     * any other code leaves the user on this screen without feedback.
     */
    private void commitData(String records){
        // The user id comes from AccountManagerUtils, and records is the string built in
        // onRightClick.
        Call<BaseObjectType> call= NetworkRequest.getInstance().savePaymentShipMethods(AccountManagerUtils.getInstance().getUserID(),records);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if(response.body()!=null){
                    BaseObjectType data=response.body();
                    if(data!=null){
                        if(TextUtils.equals(data.api_code,"0")){
                            showShortToast("保存成功");
                            setResult(RESULT_OK);
                            finish();
                        }else if(TextUtils.equals(data.api_code,"1")) {
                            showShortToast(data.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {
                showShortToast("保存失败");
            }
        });
    }
}
