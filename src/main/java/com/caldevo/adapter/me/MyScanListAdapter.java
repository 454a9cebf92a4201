/*
 * Shows the signed-in member's history of viewed products as list rows. request fetches one page
 * from historyList over Retrofit, using the current user's memberId, and passes the returned list
 * to notifiData. getView binds each ProductScan to a recycled row holder. Tapping a row opens
 * ProductDetailActivity with that product's id. The user is re-read from AccountManagerUtils on
 * every request, so no request is sent while nobody is signed in.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.MUser;
import com.caldevo.module.product.ProductScan;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyScanListAdapter extends BaseListViewAdapter<ProductScan> {

    /**
     * Filled by each request from AccountManagerUtils; null means no one is signed in, and the
     * fetch is then skipped.
     */
    private MUser user;

    public MyScanListAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(int page) {
        // Read again for every page, so a sign-in or sign-out between pages takes effect. With no
        // user the method returns without a network call and notifiData is not reached.
        user = AccountManagerUtils.getInstance().getUser();
        if (user != null) {
            Call<BaseSequenceType<ProductScan>> call = NetworkRequest.getInstance()
                    .historyList(user.memberId, page);
            call.enqueue(new ProgressRequestCallback<BaseSequenceType<ProductScan>>(mContext) {
                @Override
                public void onResponseCallback(Call<BaseSequenceType<ProductScan>> call, Response<BaseSequenceType<ProductScan>> response) {
                    // Only an api_code of "0" with a non-null list reaches notifiData. A missing
                    // body, any other code or a null list leaves the adapter's data untouched.
                    if (response.body() != null) {
                        BaseSequenceType<ProductScan> entity = response.body();
                        if (entity != null) {
                            if (TextUtils.equals(entity.api_code, "0")) {
                                List<ProductScan> temp = entity.getList();
                                if (temp != null) {
                                    notifiData(temp);
                                }
                            } else if (TextUtils.equals(entity.api_code, "1")) {
                            }
                        }
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseSequenceType<ProductScan>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // Each row is inflated once and then recycled; the holder comes back through the view tag,
        // which every view made here carries.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_scan_list_item_layout, null);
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
        private ImageView avatarView;
        private TextView nameView;
        private TextView priceView;
        private TextView salesView;
        private TextView collectionView;
        private TextView scanView;

        private ProductScan product;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            salesView = (TextView) convertView.findViewById(R.id.sales_tv);
            collectionView = (TextView) convertView.findViewById(R.id.collection_tv);
            scanView = (TextView) convertView.findViewById(R.id.scan_tv);

            // The click reads the holder's product field at click time, so after recycling it
            // opens whichever product init bound last.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", product.productId);
                    context.startActivity(intent);
                }
            });
        }

        public void init(ProductScan product) {
            this.product = product;
            GlideUtils.loadImage(context, product.productImage, avatarView);
            nameView.setText(product.productName);
            // The mobile price is used whenever it is non-zero. For example, mobile 49.9 with
            // price 59.9 shows 49.9, while mobile 0 with price 59.9 shows 59.9.
            double mobilePrice = product.productMobilePrice;
            if (mobilePrice != 0) {
                priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
            } else {
                priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
            }
            // The three counts are formatted into string resources through the outer adapter's
            // mContext, the same Activity the holder was built with.
            salesView.setText(mContext.getString(R.string.label_sales_text, product.productSaleCount));
            collectionView.setText(mContext.getString(R.string.label_product_scan_text, product.productFavoriteCount));
            scanView.setText(mContext.getString(R.string.tips_merchant_scan, product.productHits));
        }

        @Override
        public void onClick(View v) {
        }
    }
}
