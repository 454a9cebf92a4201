/*
 * Lists the merchants the current user has marked as favorites and lets the user open or remove
 * each one. request fetches a page of favorites for the user id from AccountManagerUtils and
 * passes a non-null list from an api_code "0" reply to notifiData. Tapping a row opens
 * MerchantDetailActivity for that merchant. Tapping a row's collection icon calls removeMerchant,
 * which calls refreshDown(null) once the server reports api_code "0". Unlike the two review
 * adapters, this constructor does not call refreshDown itself.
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
import com.caldevo.module.Merchant;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.GlideUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionMerchantAdapter extends BaseListViewAdapter<Merchant> {

    public CollectionMerchantAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(final int page) {

        // The user id is read on every request, so each page uses the id AccountManagerUtils
        // returns at that moment.
        Call<BaseSequenceType<Merchant>> call = NetworkRequest.getInstance().favoriteMerchants(AccountManagerUtils.getInstance().getUserID(), page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Merchant>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Merchant>> call, Response<BaseSequenceType<Merchant>> response) {


                if (response.body() != null) {

                    BaseSequenceType<Merchant> entity = response.body();

                    if (entity != null) {

                        // Other api_codes, a null body or a null list leave the rows unchanged.
                        if (TextUtils.equals(entity.api_code, "0")) {

                            List<Merchant> temp = entity.getList();

                            if (temp != null)
                                notifiData(temp);

                        } else if (TextUtils.equals(entity.api_code, "1")) {

                        }

                    }

                }

            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Merchant>> call, Throwable t) {

            }

        });

    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.collection_merchant_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(getItem(position));
        return convertView;
    }

    /**
     * Acts as the click listener for the collection icon, while the row click uses a separate
     * anonymous listener.
     */
    private class ViewHolder implements View.OnClickListener {

        private ImageView avatarView;

        private TextView nameView;

        private TextView attentionView;

        private Merchant merchant;

        private Activity context;

        public ViewHolder(final Activity context, View convertView) {

            this.context = context;

            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);

            nameView = (TextView) convertView.findViewById(R.id.name_tv);

            attentionView = (TextView) convertView.findViewById(R.id.attention_tv);

            convertView.findViewById(R.id.collection_iv).setOnClickListener(this);

            // Both listeners are attached once per row view and read the merchant field at click
            // time. They therefore act on whichever merchant the recycled row is bound to now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MerchantDetailActivity.class);
                    // The merchant id is passed under the key "STRING_EXTRA", which is the key the
                    // receiving screen has to look up.
                    intent.putExtra("STRING_EXTRA", merchant.merchantId);
                    context.startActivity(intent);
                }
            });

        }

        public void init(Merchant merchant) {

            this.merchant = merchant;

            GlideUtils.loadImage(context, merchant.merchantImage, avatarView);

            nameView.setText(merchant.merchantName);

            // merchantFavorite fills the format argument of merchant_attention_label.
            attentionView.setText(context.getString(R.string.merchant_attention_label, merchant.merchantFavorite));

        }

        @Override
        public void onClick(View view) {

            // Only collection_iv is registered with this listener, so the single case covers every
            // call that reaches here.
            switch (view.getId()) {

                case R.id.collection_iv:
                    removeMerchant(merchant.merchantId);
                    break;

            }

        }

    }

    /**
     * Removes one merchant from the user's favorites on the server. The list changes only through
     * refreshDown(null) on success, not by dropping the row locally.
     */
    private void removeMerchant(String merchantID) {

        Call<BaseObjectType> call = NetworkRequest.getInstance().removeMerchant(AccountManagerUtils.getInstance().getUserID(), merchantID);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {

                if (response.body() != null) {

                    BaseObjectType entity = response.body();

                    if (entity != null) {

                        if (TextUtils.equals(entity.api_code, "0")) {

                            refreshDown(null);

                        } else if (TextUtils.equals(entity.api_code, "1")) {

                            // On api_code "1" the server's api_message is shown as a short toast,
                            // and the list stays as it was.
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
