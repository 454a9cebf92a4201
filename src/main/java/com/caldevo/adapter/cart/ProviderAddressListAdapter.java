/*
 * Lists delivery centers for the user's trade city and lets the user pick one. request asks
 * NetworkRequest for the centers of the trade city id from AccountManagerUtils and, on a success
 * code, hands the list to notifiData. getView binds each ProviderAddress into a cached holder.
 * Tapping a row sets that address as the hosting activity's RESULT_OK data under OBJECT_EXTRA and
 * finishes the activity.
 */
package com.caldevo.adapter.cart;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.cart.ProviderAddress;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProviderAddressListAdapter extends BaseListViewAdapter<ProviderAddress> {

    public ProviderAddressListAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(int page) {
        // The page argument is not used, so every call fetches the whole list for the current
        // trade city.
        Call<BaseSequenceType<ProviderAddress>> call = NetworkRequest.getInstance().deliveryCenterList(AccountManagerUtils.getInstance().getTradeCityID());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<ProviderAddress>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<ProviderAddress>> call,
                                           Response<BaseSequenceType<ProviderAddress>> response) {
                // Retrofit leaves the body null for an unsuccessful HTTP reply; in that case
                // handling ends without touching the list.
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<ProviderAddress> entity = response.body();
                if (entity != null) {
                    // Only api_code "0" delivers data, and only a non-null list is passed to
                    // notifiData; any other code leaves the current rows as they are.
                    if (TextUtils.equals(entity.api_code, "0")) {
                        List<ProviderAddress> temp = entity.getList();
                        if (temp != null) {
                            notifiData(temp);
                        }
                    }
                    else if (TextUtils.equals(entity.api_code, "1")){

                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<ProviderAddress>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.provider_address_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder is rebound with this position's item on every call, since a recycled row may
        // still hold an earlier address.
        holder.init(getItem(position));

        return convertView;
    }

    private class ViewHolder {

        private Activity context;
        private ProviderAddress address;

        private ImageView labelView;
        private TextView nameView;
        private TextView addressView;
        private TextView mobileView;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;

            labelView = (ImageView) convertView.findViewById(R.id.label_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            addressView = (TextView) convertView.findViewById(R.id.address_tv);
            mobileView = (TextView) convertView.findViewById(R.id.mobile_tv);

            // The listener is set once per inflated row but reads the address field at click time,
            // which init replaces on each bind, so a recycled row returns the address it currently
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Putting ProviderAddress into the intent as an extra requires it to be
                    // Parcelable or Serializable.
                    intent.putExtra("OBJECT_EXTRA", address);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            });

        }

        public void init(ProviderAddress providerAddress) {
            address = providerAddress;

            // INVISIBLE rather than GONE keeps the default label's space, so name and address line
            // up whether or not the entry is the default.
            labelView.setVisibility(providerAddress.isDefault ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(providerAddress.deliveryCenterName);
            // Address and phone are placed into formatted string resources, each value filling the
            // resource's single argument.
            addressView.setText(context.getString(R.string.label_cart_providder_address, providerAddress.deliveryCenterAddress));
            mobileView.setText(context.getString(R.string.label_cart_providder_mobile, providerAddress.deliveryCenterPhone));
        }
    }
}
