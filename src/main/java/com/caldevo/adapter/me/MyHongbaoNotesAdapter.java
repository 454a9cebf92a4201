/*
 * Loads the user's red-paper records page by page and shows each as a row with its type name, date
 * and grabbed amount, reusing the business-notes row layout. request hands the page number and
 * user ID to myRedPaperRecords, and a successful response goes to notifiData. getView binds each
 * RedPagerRecorder through a ViewHolder cached in the row's tag. The amount's colour comes from
 * the record's redPaperType.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.RedPagerRecorder;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * <p>红包记录</p>
 */
public class MyHongbaoNotesAdapter extends BaseListViewAdapter<RedPagerRecorder> {

    public MyHongbaoNotesAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(int page) {
        // The page number and current user ID go straight into the call; paging state lives in
        // BaseListViewAdapter.
        Call<BaseSequenceType<RedPagerRecorder>> call = NetworkRequest.getInstance().myRedPaperRecords(AccountManagerUtils.getInstance().getUserID(),page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<RedPagerRecorder>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<RedPagerRecorder>> call, Response<BaseSequenceType<RedPagerRecorder>> response) {
                if(response.body() != null){
                    BaseSequenceType<RedPagerRecorder> entity =  response.body();
                    if(entity != null){
                        // Rows are added only for api_code "0" with a non-null list; other codes,
                        // a null body or a failed call leave the list unchanged.
                        if(TextUtils.equals(entity.api_code,"0")){
                            List<RedPagerRecorder> temp = entity.getList();
                            if(temp != null){
                                notifiData(temp);
                            }
                        }else if(TextUtils.equals(entity.api_code,"1")){
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<RedPagerRecorder>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
       ViewHolder holder ;
        if(convertView == null){
            // Shares my_business_notes_item_layout, so the name_tv, point_tv and date_tv ids
            // looked up in ViewHolder must exist in that layout.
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
        public void init(RedPagerRecorder detail){
            nameView.setText(detail.redPaperTypeName);
            dateView.setText(detail.createDate);
            // The amount is shown as received, with no sign prefix, unlike the payment and
            // integral adapters.
            pointView.setText(detail.redPaperGrabAmount);
            int type = detail.redPaperType;
            // Type 0 is orange, 1 blue and 2 red. Any other type sets no colour, so a recycled row
            // keeps the colour of its previous record.
            if(type == 0){
                pointView.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            }else if(type == 1) {
                pointView.setTextColor(mContext.getResources().getColor(R.color.color_blue));
            }else if(type == 2){
                pointView.setTextColor(mContext.getResources().getColor(R.color.color_red));
            }
        }

        @Override
        public void onClick(View v) {

        }
    }
}
