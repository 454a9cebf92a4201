/*
 * List adapter for the top-level province list, showing each Area by name in a text_item_layout
 * row. request ignores the page number and fetches every province in one call. The data goes to
 * notifiData only when a body exists, api_code is "0" and the list is not null; code "1", any
 * other code and network failures leave the rows unchanged. getView recycles rows through a
 * ViewHolder kept in each row's tag, so a reused row only gets its text replaced.
 */
package com.caldevo.ui.citypicker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProvinceAdapter extends BaseListViewAdapter<Area> {
    public ProvinceAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(int page) {
        // page is unused, so every call, first load or later, fetches the full province list.
        Call<BaseSequenceType<Area>> call = NetworkRequest.getInstance().getProvinces();
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Area>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Area>> call, Response<BaseSequenceType<Area>> response) {
                if(response.body() != null) {
                    BaseSequenceType<Area> entity = response.body();
                    if (entity != null) {
                        if(TextUtils.equals(entity.api_code, "0")) {
                            List<Area> datas = entity.getList();
                            // A null list is skipped, while an empty list is still passed on to
                            // notifiData.
                            if(datas != null) {
                                notifiData(datas);
                            }
                        } else if(TextUtils.equals(entity.api_code, "1")) {

                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Area>> call, Throwable t) {

            }
        });
    }

    @Override
    protected View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflated row is a bare TextView, which the holder casts and keeps.
            convertView = layoutInflater.inflate(R.layout.text_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder in the tag, so only the text changes below.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(getItem(position));
        return convertView;
    }

    /**
     * Wraps the row's TextView so getView can rebind a recycled row with one call.
     */
    private static class ViewHolder {
        private Context context;
        private TextView titleView;

        public ViewHolder(Context context, View convertView) {
            this.context = context;
            titleView = (TextView) convertView;
        }

        public void init(Area province) {
            // Shows only the province name; areaId stays in the item for the caller to read.
            titleView.setText(province.area);
        }
    }
}
