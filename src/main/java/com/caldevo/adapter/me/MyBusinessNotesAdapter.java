/*
 * Loads the signed-in user's payment history page by page and shows each entry as a row with a
 * type label, date and signed amount. BaseListViewAdapter calls request with a page number, and
 * the asynchronous response passes its list to notifiData. getView then binds each PaymentDetail
 * through a ViewHolder kept in the row's tag. The sign and colour of the amount are decided per
 * row in ViewHolder.init.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.me.PaymentDetail;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * <p>商户消费日记</p>
 */
public class MyBusinessNotesAdapter extends BaseListViewAdapter<PaymentDetail> {

    public MyBusinessNotesAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(int page) {
        // The page number is passed on unchanged with the current user ID, so paging depends on
        // the counter kept in BaseListViewAdapter.
        Call<BaseSequenceType<PaymentDetail>> call = NetworkRequest.getInstance().paymentList(AccountManagerUtils.getInstance().getUserID(),page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<PaymentDetail>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<PaymentDetail>> call, Response<BaseSequenceType<PaymentDetail>> response) {
                if(response.body() != null){
                    BaseSequenceType<PaymentDetail> entity =  response.body();
                    if(entity != null){
                        // Rows are delivered only when api_code is exactly "0" and the list is
                        // non-null; any other code, a null body or a failed call adds nothing.
                        if(TextUtils.equals(entity.api_code,"0")){
                            List<PaymentDetail> temp = entity.getList();
                            if(temp != null){
                                notifiData(temp);
                            }
                        }else if(TextUtils.equals(entity.api_code,"1")){
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<PaymentDetail>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
       ViewHolder holder ;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated view.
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
        public void init(PaymentDetail detail){
            nameView.setText(detail.paymentType);
            dateView.setText(detail.createDate);
            // Positive amounts get a leading plus and blue text; zero and negative amounts print
            // as Java formats a double, in red. For example 12.5 shows "+12.5", -3.0 stays "-3.0"
            // and 0.0 shows "0.0" in red.
            double amount = detail.paymentAmount;

            pointView.setText(amount+"");

            if(amount > 0){
                pointView.setText("+"+amount);
                pointView.setTextColor(mContext.getResources().getColor(R.color.color_blue));

            }else{
                pointView.setText(amount + "");
                pointView.setTextColor(mContext.getResources().getColor(R.color.color_red));
            }
        }

        @Override
        public void onClick(View v) {

        }
    }
}
