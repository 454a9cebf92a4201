/*
 * Lists products that match a scanned barcode, page by page, and each row opens
 * ProductDetailActivity for its product. setData stores the barcode and restarts loading with
 * refreshDown(null). request then asks scanList for that barcode and page and hands a successful
 * list to notifiData. request reads whatever barcode is stored when it runs, which is null if
 * setData has not been called.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.product.Product;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.GlideUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ScanAdapter extends BaseListViewAdapter<Product> {

    private String barcode;

    /**
     * autoLoad is passed straight to BaseListViewAdapter; no barcode is set here.
     */
    public ScanAdapter(Activity context, boolean autoLoad) {
        super(context, autoLoad);
    }


    //设置扫码的条形码
    public void setData(String barcode){
        // The barcode is stored before refreshDown runs, so the request that follows sends the new
        // code.
        this.barcode = barcode;
        refreshDown(null);
    }


    @Override
    public void request(int page) {
        Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().scanList(barcode,page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(mContext) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Product> entity = response.body();
                    if (entity != null) {
                        // Only api_code "0" with a non-null list adds rows; "1" and any other code
                        // leave the list unchanged.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            // 调用成功
                            List<Product> temp = entity.getList();
                            if (temp != null) {
                                notifiData(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // 调用内容为空
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Product>> call, Throwable t) {
            }
        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // Rows are inflated only when there is no view to reuse; the holder, with its click
        // listener, travels with the view through its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.category_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {

        /**
         * Set by init on every bind and read by the click listener when a row is tapped, so a
         * recycled row opens the product it shows now rather than the one it was created for.
         */
        private Product product;

        private Activity context;
        // 图片
        private ImageView avatarView;
        // 名称
        private TextView nameView;
        // 金额
        private TextView priceView;
        // 评论
        private TextView commentView;
        // 销量
        private TextView salesView;



        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            commentView = (TextView) convertView.findViewById(R.id.comment_tv);
            salesView = (TextView) convertView.findViewById(R.id.sales_tv);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", product.productId);
                    context.startActivity(intent);
                }
            });
        }


        public void init(Product product) {
            this.product = product;
            GlideUtils.loadImage(context, product.productImage, avatarView);
            // 有手机价时优先显示手机价
            if (product.productMobilePrice != 0.0d) {
                priceView.setText("" + product.productMobilePrice);
            } else {
                priceView.setText("" + product.productPrice);
            }
            nameView.setText(product.productName);
            // The review and sale counts are passed as format arguments to the string resources,
            // which supply the text around them.
            commentView.setText(context.getString(R.string.label_comment_text, product.productReviewCount));
            salesView.setText(context.getString(R.string.label_sales_text, product.productSaleCount));
        }
    }
}
