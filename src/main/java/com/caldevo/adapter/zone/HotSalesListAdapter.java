/*
 * Fetches hot-selling products page by page through a Retrofit call and shows each one as a
 * clickable row with its image, name, price and counts. setOptions stores the caller's filter map
 * and calls refreshDown(null). request adds the city and page keys to that map, enqueues hotList
 * and hands a successful list to notifiData. getView reuses rows through a ViewHolder kept in the
 * view tag, and tapping a row opens ProductDetailActivity with the bound product's ID.
 */
package com.caldevo.adapter.zone;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.product.ProductScan;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HotSalesListAdapter extends BaseListViewAdapter<ProductScan> {

    /**
     * Query parameters for hotList. This is the same map object the caller passed to setOptions,
     * so keys written in request are visible to the caller too.
     */
    private HashMap<String, String> options;

    public HotSalesListAdapter(Activity context) {
        super(context, false);
    }

    /**
     * The map is stored before refreshDown(null) runs, so any request that call starts already
     * sees the new filters.
     */
    public void setOptions(HashMap<String, String> options) {
        this.options = options;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        if (options == null) {
            options = new HashMap<String, String>();
        }

        // tradeCityId is fixed to "1" here, and pageNumber is overwritten on every call, so the
        // map carries the page most recently requested.
        options.put("tradeCityId", "1");
        options.put("pageNumber", "" + page);

        Call<BaseSequenceType<ProductScan>> call = NetworkRequest.getInstance().hotList(options);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<ProductScan>>(mContext) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<ProductScan>> call, Response<BaseSequenceType<ProductScan>> response) {

                // Only a body with api_code "0" and a non-null list reaches notifiData. Any other
                // code, a null body or a failed call leaves the current data untouched.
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

    @Override
    public View getView(int position, View convertView) {

        ViewHolder holder;
        // A null convertView gets a fresh layout and a new holder stored in its tag. A recycled
        // view is expected to carry a holder built from this same layout.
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

        private TextView nameView;

        private TextView priceView;

        private TextView salesView;

        private ImageView avatarView;

        private TextView collectionView;

        private TextView scanView;

        private Activity context;

        private ProductScan product;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;

            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            salesView = (TextView) convertView.findViewById(R.id.sales_tv);
            collectionView = (TextView) convertView.findViewById(R.id.collection_tv);
            scanView = (TextView) convertView.findViewById(R.id.scan_tv);
            // The listener reads the product field when tapped, not when the holder is built, so a
            // recycled row opens whatever product init bound last.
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

            double price = product.productMobilePrice;
            // A zero mobile price falls back to the regular price. With mobile 0 and price 59.9
            // the row shows getPrice(59.9); with mobile 49.9 it shows getPrice(49.9).
            if (price != 0) {
                priceView.setText(StringUtils.getPrice(price));
            } else {
                priceView.setText(StringUtils.getPrice(product.productPrice));
            }

            salesView.setText(mContext.getString(R.string.label_sales_text, product.productSaleCount));
            collectionView.setText(mContext.getString(R.string.label_product_scan_text, product.productFavoriteCount));

            scanView.setText(mContext.getString(R.string.tips_merchant_scan, product.productHits));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
