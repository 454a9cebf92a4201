/*
 * Fetches product pages for the integral zone through Retrofit and shows each one with its image,
 * name, price, sales, views and a point line. setOptions stores the caller's filter map and calls
 * refreshDown(null). request adds the user's trade city and the page number, enqueues productList
 * and passes a successful list to notifiData. Rows are recycled through a ViewHolder kept in the
 * view tag, and a tap opens IntegralDetailZoneActivity with the bound product's ID.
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
import com.caldevo.ui.zone.integral.IntegralDetailZoneActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class IntegralListAdapter extends BaseListViewAdapter<Product> {

    private HashMap<String, String> options;

    public IntegralListAdapter(Activity context) {
        super(context, false);
    }

    /**
     * Options are stored first so that a load started by refreshDown(null) reads them. The map is
     * held by reference and later receives the keys that request writes.
     */
    public void setOptions(HashMap<String, String> options) {
        this.options = options;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // A missing map is created on first use, so request does not depend on setOptions having
        // run.
        if (options == null) {
            options = new HashMap<String, String>();
        }

        // tradeCityId is read from the account settings on every call, so a changed city takes
        // effect on the next page requested.
        options.put("tradeCityId", AccountManagerUtils.getInstance().getTradeCityID());
        options.put("pageNumber", "" + page);

        Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().productList(options);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(mContext) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
                // Only api_code "0" with a non-null list updates the adapter. Other codes, a null
                // body and network failures change nothing.
                if (response.body() != null) {
                    BaseSequenceType<Product> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<Product> temp = entity.getList();
                            if (temp != null) {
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.integral_list_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));

        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {

        private ImageView avatarView;

        private TextView nameView;

        private TextView priceView;

        private TextView labelView;

        private TextView salesView;

        private TextView scanView;

        private TextView pointView;

        private Activity context;

        private Product product;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;

            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            salesView = (TextView) convertView.findViewById(R.id.sales_tv);
            scanView = (TextView) convertView.findViewById(R.id.scan_tv);
            pointView = (TextView) convertView.findViewById(R.id.point_tv);
            labelView = (TextView) convertView.findViewById(R.id.label_tv);
            // The product field is read at tap time, so after a row is recycled the tap follows
            // the product most recently passed to init.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IntegralDetailZoneActivity.class);
                    intent.putExtra("STRING_EXTRA", product.productId);
                    context.startActivity(intent);
                }
            });
        }

        public void init(Product product) {
            this.product = product;
            GlideUtils.loadImage(context, product.productImage, avatarView);
            nameView.setText(product.productName);

            // The price falls back from the mobile price to the regular price, and the result
            // decides the label. Mobile 0 and price 0 leave the price blank and hide the label;
            // mobile 0 and price 12 show 12 with the label visible.
            double price = product.productMobilePrice;
            if (price == 0) {
                price = product.productPrice;
            }

            if (price > 0) {
                labelView.setVisibility(View.VISIBLE);
                priceView.setText(StringUtils.getPriceSpannableString(price));

            } else {
                // Both views are reset in this branch too, so a recycled row that showed a price
                // does not keep its old text or label.
                priceView.setText("");
                labelView.setVisibility(View.GONE);
            }

            salesView.setText(mContext.getString(R.string.label_sales_text, product.productSaleCount));

            scanView.setText(mContext.getString(R.string.tips_merchant_scan, product.productHits));

            // The formatted points text built from productusePoint goes through
            // StringUtils.getText with 1.5f before it is displayed.
            pointView.setText(StringUtils.getText(mContext.getString(R.string.tips_point, product.productusePoint), 1.5f));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
