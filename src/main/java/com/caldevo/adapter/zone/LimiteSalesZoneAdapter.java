/*
 * Loads the products of one promotion page by page. Each row shows its prices, a button whose text
 * and selected state depend on the promotion status, and, while the sale runs, a sold-versus-stock
 * progress bar. setPromotionID stores the promotion and calls refreshDown(null). request passes
 * that ID and the page to promotionProducts, and only api_code "0" with a non-null list reaches
 * notifiData. Rows are recycled through a ViewHolder in the view tag, and a tap opens
 * LimiteSalesProductDetailActivity with the promotion product ID.
 */
package com.caldevo.adapter.zone;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.product.Product;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.zone.limitesales.LimiteSalesProductDetailActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LimiteSalesZoneAdapter extends BaseListViewAdapter<Product> {

    /**
     * Set only through setPromotionID and sent unchanged with each page request.
     */
    private String promotionID;

    public LimiteSalesZoneAdapter(Activity context) {
        super(context, false);

    }

    /**
     * The ID is stored before refreshDown(null), so a load that call starts requests the new
     * promotion.
     */
    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().promotionProducts(promotionID, page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(mContext) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
                // A null body, a code other than "0", a null list or a failed call all leave the
                // shown data as it was.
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
        // A fresh row gets its holder in the tag, and a recycled row reuses the holder built for
        // it.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.limite_sales_item_layout, null);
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

        private ImageView avatarView;

        private TextView priceView;

        private TextView progressView;

        private TextView progressLabelView;

        private TextView subpriceView;

        private TextView shoppingView;

        private Activity context;

        private ProgressBar progressBar;

        private Product product;

        private RelativeLayout subpriceLayout;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;

            avatarView = convertView.findViewById(R.id.avatar_iv);
            nameView = convertView.findViewById(R.id.name_tv);
            priceView = convertView.findViewById(R.id.price_tv);
            subpriceView = convertView.findViewById(R.id.sub_price_tv);
            shoppingView = convertView.findViewById(R.id.shopping_tv);
            progressView = convertView.findViewById(R.id.progress_tv);
            progressLabelView = convertView.findViewById(R.id.progress_label_tv);
            progressBar = convertView.findViewById(R.id.progress_bar);
            subpriceLayout = convertView.findViewById(R.id.sales_price_lt);
            // Reads product at tap time and sends promotionProductId, not productId, so the detail
            // screen gets the promotion entry of the row as it was last bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LimiteSalesProductDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", product.promotionProductId);
                    context.startActivity(intent);
                }
            });
        }

        public void init(Product product) {
            this.product = product;

            GlideUtils.loadImage(context, product.productImage, avatarView);

            nameView.setText(product.productName);
            double price = product.productMobilePrice;
            // A nonzero mobile price becomes the main price, with the regular price shown in the
            // sub-price layout. At zero, only the regular price shows and that layout is hidden.
            if (price != 0) {
                priceView.setText(StringUtils.getPrice(price));
                subpriceView.setText(StringUtils.getPrice(product.productPrice));
                subpriceLayout.setVisibility(View.VISIBLE);
            } else {
                priceView.setText(StringUtils.getPrice(product.productPrice));
                subpriceLayout.setVisibility(View.GONE);
            }

            // Statuses 0, 1 and 2 each set the button's text, its selected state and the
            // visibility of all three progress views, so a recycled row carries nothing over. Any
            // other value leaves those views as they were last bound.
            int status = product.promotionStatus;
            if (0 == status) {
                shoppingView.setSelected(false);
                shoppingView.setText(mContext.getString(R.string.limite_sales_start_tips));
                progressBar.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                progressLabelView.setVisibility(View.GONE);
            } else if (1 == status) {
                int stockStatus = product.productStockStatus;
                // Stock status 2 replaces the bar and percentage with a label showing
                // productStock, and the button is not selected.
                if (stockStatus == 2) {
                    shoppingView.setSelected(false);
                    shoppingView.setText(mContext.getString(R.string.limite_sales_tips1));
                    progressLabelView.setText(mContext.getString(R.string.limite_sales_tips2, product.productStock));
                    progressLabelView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    shoppingView.setText(mContext.getString(R.string.limite_sales_shopping_tips));
                    // The button is selected only in this branch, where the sale is running and
                    // stock status is not 2.
                    shoppingView.setSelected(true);
                    progressBar.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    progressLabelView.setVisibility(View.GONE);

                    // Progress counts units sold, so the bar fills as productSaleCount approaches
                    // productStock.
                    int progress = product.productSaleCount;
                    // The max is set before the progress, since a ProgressBar clamps progress to
                    // its current max.
                    progressBar.setMax(product.productStock);
                    progressBar.setProgress(progress);
                    // The integer math truncates: 37 sold of 120 in stock gives 3700 / 120 = 30,
                    // which is shown through limite_sales_tips3.
                    int percent = progress * 100;

                    // A stock of 0 has nothing left to grab, so it shows 100.
                    progressView.setText(mContext.getString(R.string.limite_sales_tips3, product.productStock == 0 ? 100 : percent / product.productStock));
                }

            } else if (2 == status) {
                // Status 2 hides the same views as status 0 but shows the end text.
                shoppingView.setSelected(false);
                shoppingView.setText(mContext.getString(R.string.limite_sales_end_tips));
                progressBar.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                progressLabelView.setVisibility(View.GONE);
            }
        }


        @Override
        public void onClick(View v) {

        }
    }
}
