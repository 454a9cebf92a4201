/*
 * Loads the user's integral records page by page and shows each with its content text, date and
 * signed point change. request passes the page number and user ID to listIntegral, and a
 * successful response is handed to notifiData. getView binds each IntegralDetail through a
 * ViewHolder kept in the row's tag. The sign and colour depend on whether the point change is
 * positive.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.me.IntegralDetail;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyIntegralNotesAdapter extends BaseListViewAdapter<IntegralDetail> {

    public MyIntegralNotesAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(int page) {
        // The page number and current user ID are forwarded unchanged; the page counter itself is
        // managed by BaseListViewAdapter.
        Call<BaseSequenceType<IntegralDetail>> call = NetworkRequest.getInstance().listIntegral(AccountManagerUtils.getInstance().getUserID(),page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<IntegralDetail>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<IntegralDetail>> call, Response<BaseSequenceType<IntegralDetail>> response) {
                if(response.body() != null){
                    BaseSequenceType<IntegralDetail> entity =  response.body();
                    if(entity != null){
                        // Only api_code "0" with a non-null list is delivered to notifiData; other
                        // codes, a null body or a failed call add no rows.
                        if(TextUtils.equals(entity.api_code,"0")){
                            List<IntegralDetail> temp = entity.getList();
                            if(temp != null){
                                notifiData(temp);
                            }
                        }else if(TextUtils.equals(entity.api_code,"1")){
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<IntegralDetail>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
       ViewHolder holder ;
        // Inflates the same row layout as the payment and red-paper adapters, so the three id
        // lookups in ViewHolder depend on that shared layout.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.my_business_notes_item_layout,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(getItem(position));

        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView pointView;
        private TextView dateView;

        public ViewHolder(View convertView){
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            pointView = (TextView) convertView.findViewById(R.id.point_tv);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
        }
        public void init(IntegralDetail detail){
            nameView.setText(detail.integralRecordContent);
            dateView.setText(detail.createDate);
            // Positive points get a plus sign and blue text; zero and negative values print as
            // plain ints in red. For example 20 shows "+20", -5 shows "-5" and 0 shows "0" in red.
            int point = detail.integralRecordPoint;
            pointView.setText(point+"");
            if(point > 0){
                pointView.setText("+"+point);
                pointView.setTextColor(mContext.getResources().getColor(R.color.color_blue));

            }else{
                pointView.setText(point+"");
                pointView.setTextColor(mContext.getResources().getColor(R.color.color_red));
            }
        }

        @Override
        public void onClick(View v) {

        }
    }
}
