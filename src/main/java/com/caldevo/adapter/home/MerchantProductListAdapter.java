/*
 * Lists one merchant's products and opens a product's detail screen when its row is tapped. The
 * constructor stores the merchant ID and calls refreshDown. request fetches a page for that
 * merchant and passes a non-null list to notifiData. getView reuses a ViewHolder from each row's
 * tag and calls init, which loads the image with GlideUtils and fills name, price, sales and
 * review counts.
 */
package com.caldevo.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.product.Product;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MerchantProductListAdapter extends BaseListViewAdapter<Product> {
    /**
     * The merchant whose products are fetched, passed from MerchantFilterViewPagerAdapter for page
     * 0.
     */
    private String merchantID;

    public MerchantProductListAdapter(Activity context,String merchantID) {
        super(context, false);
        this.merchantID  = merchantID;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // Unlike the coupon lists, this request sends only the merchant ID and page, with no user
        // ID.
        Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().productList(merchantID,page);

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Product> entity = response.body();
                    if (entity != null) {
                        // Only code "0" with a non-null list updates the rows. Other codes leave
                        // them unchanged.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<Product> temp = entity.getList();
                            if(temp != null) {
                                notifiData(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {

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
        ViewHolder holder = null;
        // A new row inflates merhcant_product_list_item_layout and attaches a holder. A recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.merhcant_product_list_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));

        return convertView;
    }
    private class ViewHolder implements View.OnClickListener {
        private Activity context;
        private Product product;
        private ImageView avatarView;
        private TextView nameView;
        private TextView priceView;
        private TextView salesView;
        private TextView commentView;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            salesView = (TextView) convertView.findViewById(R.id.sales_tv);
            commentView = (TextView) convertView.findViewById(R.id.comment_tv);

            // The listener is on the whole row. It reads the holder's product field at click time,
            // so a recycled row opens the product it currently shows. The product ID is passed
            // under the "STRING_EXTRA" key.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", product.productId);
                    context.startActivity(intent);
                }
            });


        }
        public void init(Product product) {
            this.product = product;
            GlideUtils.loadImage(context, product.productImage, avatarView);
            nameView.setText(product.productName);
            // The mobile price is shown whenever it is non-zero. Otherwise the regular price is
            // used: with productMobilePrice 0 and productPrice 12.5, formatPrice receives 12.5.
            double mobilePrice = product.productMobilePrice;

            if (mobilePrice != 0) {
                priceView.setText(StringUtils.formatPrice(mobilePrice));
            } else {
                priceView.setText(StringUtils.formatPrice(product.productPrice));
            }
            // The sale and review counts are formatted through string resources, so the label text
            // around each count comes from the resource.
            salesView.setText(mContext.getString(R.string.merchant_sales_label,product.productSaleCount));
            commentView.setText(mContext.getString(R.string.merchant_comment_label,product.productReviewCount));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
