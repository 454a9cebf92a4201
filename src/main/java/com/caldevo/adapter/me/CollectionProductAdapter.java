/*
 * Lists the member's favourite products page by page. Each row can open the product's details,
 * remove the favourite, or add one unit to the cart. request fetches a page for the user from
 * AccountManagerUtils and passes the list to notifiData. getView reuses row views through a
 * ViewHolder kept in each view's tag, and rebinds that holder on every call. The user field set in
 * request is shared with the row click handler, so the favourite and cart buttons do nothing until
 * a request has found a signed-in user.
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
import com.caldevo.module.product.Product;
import com.caldevo.network.BaseObjectType;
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

public class CollectionProductAdapter extends BaseListViewAdapter<Product> {

    /**
     * Read from AccountManagerUtils on each request call and read again by the row click handler.
     * Until request has run with someone signed in it stays null, and favourite and cart taps are
     * ignored.
     */
    private MUser user;

    public CollectionProductAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(final int page) {
        // Re-read for every page, so once getUser returns null no further page is requested and
        // the list is left untouched.
        user = AccountManagerUtils.getInstance().getUser();
        if (user != null) {
            // enqueue runs the call asynchronously, so request returns at once and rows appear
            // only when onResponseCallback delivers the page.
            Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().favoriteProducts(user.memberId, page);
            call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(mContext) {
                @Override
                public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
                    if (response.body() != null) {
                        BaseSequenceType<Product> entity = response.body();
                        if (entity != null) {
                            // Only api_code "0" with a non-null list reaches notifiData. Any other
                            // code, a null list, a null body or a transport failure leaves the
                            // adapter's data as it was.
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
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // Row views are recycled. A fresh view gets its ViewHolder stored as the tag and a reused
        // view gets it back, so view lookups and listener wiring happen once per view while init
        // runs for every position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.collection_product_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding replaces the holder's product, which every click listener reads at tap time,
        // so a tap acts on the item currently shown in that row.
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {

        private Activity context;

        private ImageView avatarView;

        private TextView nameView;

        private TextView priceView;

        private TextView subpriceView;

        private TextView stockView;

        private TextView stockLabelView;

        private ImageView cartView;

        private Product product;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            cartView = (ImageView) convertView.findViewById(R.id.cart_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            stockView = (TextView) convertView.findViewById(R.id.stock_tv);
            stockLabelView = (TextView) convertView.findViewById(R.id.stock_label_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            subpriceView = (TextView) convertView.findViewById(R.id.sub_price_tv);

            convertView.findViewById(R.id.collection_iv).setOnClickListener(this);
            convertView.findViewById(R.id.cart_iv).setOnClickListener(this);

            // Tapping the row body opens the detail screen with productId under the STRING_EXTRA
            // key. product is already set because getView calls init before returning the view.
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
            double mobilePrice = product.productMobilePrice;
            // A zero mobile price falls back to the regular price. With productMobilePrice 0 and
            // productPrice 59.9 the row shows 59.9; with a mobile price of 49.9 it shows 49.9
            // whatever the regular price is.
            if (mobilePrice != 0) {
                priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
            } else {
                priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
            }
            double productPriceChange = product.productPriceChange;
            // Only a negative price change shows the second line, flipped to a positive amount for
            // the label_price_text format. A change of -5.0 is shown as 5.0, while 0 or 3.0 hides
            // the line with GONE so it takes no space.
            if (productPriceChange >= 0) {
                subpriceView.setVisibility(View.GONE);
            } else {
                subpriceView.setVisibility(View.VISIBLE);
                subpriceView.setText(mContext.getString(R.string.label_price_text, productPriceChange * -1));
            }

            // 是否上架
            if (product.productisMarketable) {
                // 库存状态
                int stockStatus = product.productStockStatus;
                // Statuses 0, 1 and 2 each set the stock views and cart icon. Any other value
                // changes none of them, so a recycled row keeps whatever its previous item set.
                if (stockStatus == 0) {
                    stockView.setVisibility(View.INVISIBLE);
                    stockLabelView.setVisibility(View.GONE);
                    cartView.setImageResource(R.mipmap.collection_cart_checked_icon);
                } else if (stockStatus == 1) {
                    stockView.setVisibility(View.INVISIBLE);
                    stockLabelView.setVisibility(View.VISIBLE);
                    stockLabelView.setText("库存不足");
                    // Shows the remaining stock count through the cart_stock_label format, while
                    // the cart icon stays in its checked form.
                    stockLabelView.setText(mContext.getString(R.string.cart_stock_label, product.productStock));
                    cartView.setImageResource(R.mipmap.collection_cart_checked_icon);
                } else if (stockStatus == 2) {
                    stockView.setVisibility(View.INVISIBLE);
                    stockLabelView.setVisibility(View.VISIBLE);
                    stockLabelView.setText("无库存");
                    cartView.setImageResource(R.mipmap.collection_cart_normal_icon);
                }
            } else {
                // Products not on the market get this label and the normal cart icon whatever
                // their stock status. onClick still handles the cart tap the same way.
                stockLabelView.setVisibility(View.VISIBLE);
                stockLabelView.setText("已下架");
                cartView.setImageResource(R.mipmap.collection_cart_normal_icon);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.collection_iv:
                    // Both actions need the member captured by request; without it the tap is
                    // dropped silently.
                    if (user != null) {
                        removeFavorite(user.memberId, product.productId);
                    }
                    break;
                case R.id.cart_iv:
                    if (user != null) {
                        addCart(product.productId);
                    }
                    break;
            }
        }
    }

    /**
     * Removes one product from the member's favourites. refreshDown(null) and the toast run only
     * on api_code "0", code "1" shows the server's api_message, and a failure does nothing.
     */
    private void removeFavorite(String memberId, String productId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().removeFavorite(memberId, productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            refreshDown(null);
                            showShortToast("取消收藏成功");
                        } else if (TextUtils.equals(entity.api_code, "1")) {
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
     * Adds exactly one unit to the cart. memberId comes from AccountManagerUtils.getUserID rather
     * than the user field, success shows cart_add_success_tips, and code "1" shows the server
     * message.
     */
    private void addCart(String productId) {
        HashMap<String, String> options = new HashMap<>();
        options.put("memberId", AccountManagerUtils.getInstance().getUserID());
        options.put("productId", productId);
        options.put("quantity", "1");
        Call<BaseObjectType> call = NetworkRequest.getInstance().addCart(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(mContext.getString(R.string.cart_add_success_tips));
                        } else if (TextUtils.equals(entity.api_code, "1")) {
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
}
