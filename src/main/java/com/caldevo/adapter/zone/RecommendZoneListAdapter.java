/*
 * Fetches a paged product list for the recommended zone through Retrofit and shows each product
 * with its image, name, price, sales, favorites and views. setOptions stores the caller's filter
 * map and calls refreshDown(null). request adds the account's trade city and the page, enqueues
 * productList with a loading message and passes a successful list to notifiData. Rows are recycled
 * through a ViewHolder held in the view tag, and a tap opens ProductDetailActivity with the bound
 * product's ID.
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
import com.caldevo.module.product.Product;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendZoneListAdapter extends BaseListViewAdapter<Product> {

    private HashMap<String, String> options;


    public RecommendZoneListAdapter(Activity context) {
        super(context, false);
    }

    /**
     * Must run before request, which writes into this map without creating one. Storing the map
     * before refreshDown(null) lets the load that call starts use it.
     */
    public void setOptions(HashMap<String, String> options) {
        this.options = options;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // Both keys are rewritten on each call, so the same map carries the current city and the
        // requested page.
        options.put("tradeCityId", AccountManagerUtils.getInstance().getTradeCityID());
        options.put("pageNumber", "" + page);

        Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().productList(options);
        // This callback is also given the tips_loading_message text along with the context.
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(mContext, mContext.getString(R.string.tips_loading_message)) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
                // A null body, a code other than "0", a null list or a failed call leave the list
                // unchanged.
                if (response.body() != null) {
                    BaseSequenceType<Product> entity = response.body();
                    if (entity != null) {
                        //判断是否获取到数据，如果已经获取到了就交给适配器显示
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<Product> temp = entity.getList();
                            if (temp != null) {
                                notifiData(temp);
                            }
                            //获取到数据
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            //没有获取到数据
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
        // Inflates a new row and tags it with a holder. A recycled row is expected to carry a
        // holder made from sales_zone_item_layout.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.sales_zone_item_layout, null);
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

        private Product product;

        private Activity context;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;

            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);//项目图标
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            salesView = (TextView) convertView.findViewById(R.id.sales_tv);
            collectionView = (TextView) convertView.findViewById(R.id.collection_tv);
            scanView = (TextView) convertView.findViewById(R.id.scan_tv);
            // Reads product at tap time, so after init rebinds a recycled row the tap opens the
            // newly bound product.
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

            double price = product.productMobilePrice;
            // A zero mobile price falls back to productPrice, so mobile 0 with price 88 formats 88
            // through getPriceSpannableString. Any nonzero mobile price, even a negative one, is
            // shown instead.
            if (price != 0) {
                priceView.setText(StringUtils.getPriceSpannableString(price));
            } else {
                priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
            }

            // Each count fills its own format string: sales goes to label_sales_text, favorites to
            // label_product_scan_text and hits to tips_merchant_scan.
            salesView.setText(mContext.getString(R.string.label_sales_text, product.productSaleCount));
            collectionView.setText(mContext.getString(R.string.label_product_scan_text, product.productFavoriteCount));
            scanView.setText(mContext.getString(R.string.tips_merchant_scan, product.productHits));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
