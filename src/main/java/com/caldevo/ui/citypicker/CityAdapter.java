/*
 * List adapter that loads the child areas of one parent id and shows each name in a
 * text_item_layout row. The constructor stores parentId and then starts the load, so parentId is
 * set before any request runs. request ignores the page number and fetches the whole list for
 * parentId. The result goes to notifiData only when a body exists and api_code is "0"; failures
 * and other codes leave the rows unchanged.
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

import retrofit2.Call;
import retrofit2.Response;

public class CityAdapter extends BaseListViewAdapter<Area> {
    /**
     * Parent id for every request; set once in the constructor.
     */
    private String parentId;

    public CityAdapter(Activity context, String parentId) {
        super(context, false);
        this.parentId = parentId;
        // The load is started in the constructor, once parentId is set.
        refreshUp(null);
    }

    @Override
    public void request(int page) {
        // page is not used, so every load asks for the same full list of children of parentId.
        Call<BaseSequenceType<Area>> call = NetworkRequest.getInstance().getAreas(parentId);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Area>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Area>> call, Response<BaseSequenceType<Area>> response) {
                if (response.body() != null && TextUtils.equals(response.body().api_code, "0")) {
                    notifiData(response.body().getList());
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
            // The row layout is itself a TextView, which the holder casts directly.
            convertView = layoutInflater.inflate(R.layout.text_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag instead of making a new one.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(getItem(position));
        return convertView;
    }

    private static class ViewHolder {
        private Context context;
        private TextView titleView;

        public ViewHolder(Context context, View convertView) {
            this.context = context;
            titleView = (TextView) convertView;
        }

        public void init(Area areaInfo) {
            // Shows only the area name; areaId is not displayed.
            titleView.setText(areaInfo.area);
        }
    }
}
