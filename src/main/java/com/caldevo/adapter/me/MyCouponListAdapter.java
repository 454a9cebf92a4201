/*
 * Lists the user's coupons for one fixed filter type, loading pages from the server and showing
 * each coupon's name, content, validity dates, price and channel label. The type given at
 * construction drives both the query options built in request and the row styling applied once in
 * each ViewHolder constructor. Per-coupon data is bound in ViewHolder.init. Loading starts in the
 * constructor through refreshDown(null).
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.Coupon;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyCouponListAdapter extends BaseListViewAdapter<Coupon>{

    /**
     * Filter type, set once: 0 means unused and unexpired, 1 expired, and any other value used.
     * Because it never changes, styling rows in the holder constructor stays valid for recycled
     * views.
     */
    private int type;
    public MyCouponListAdapter(Activity context,int type) {
        super(context,false);
        this.type = type;
        // Runs after type is assigned, because request reads type to build the query.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        HashMap<String,Object> options = new HashMap<>();
        options.put("memberId",AccountManagerUtils.getInstance().getUserID());
        options.put("pageNumber",page);
        // Builds the filter: type 0 sends isUsed=false and hasExpired=false, type 1 sends only
        // hasExpired=true, and any other type sends only isUsed=true, leaving the other flag out
        // of the request.
        if(type == 0){
            options.put("isUsed",false);
            options.put("hasExpired",false);
        }else if(type == 1){
            options.put("hasExpired",true);

        }else{
            options.put("isUsed",true);
        }
        Call<BaseSequenceType<Coupon>> call = NetworkRequest.getInstance().myCouponList(options);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Coupon>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Coupon>> call, Response<BaseSequenceType<Coupon>> response) {
                if(response.body() != null){
                    BaseSequenceType<Coupon> entity =  response.body();
                    if(entity != null){
                        // Only api_code "0" with a non-null list reaches notifiData; any other
                        // outcome adds no rows.
                        if(TextUtils.equals(entity.api_code,"0")){
                            List<Coupon> temp = entity.getList();
                            if(temp != null){
                                notifiData(temp);
                            }
                        }else if(TextUtils.equals(entity.api_code,"1")){
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Coupon>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder ;
        // The holder is stored in the tag so the type-based styling and the view lookups run once
        // per inflated row.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.merchant_coupon_item_layout,null);
            holder = new ViewHolder(mContext,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(getItem(position));

        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView commitView;
        private TextView label1;
        private TextView label2;
        private TextView label3;
        private TextView contentView;
        private RelativeLayout contentLayout;
        private TextView priceView;

        private Activity context;
        public ViewHolder(Activity context,View convertView){
            this.context = context;
            contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_lt);
            nameView = (TextView) convertView.findViewById(R.id.coupon_tv);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
            contentView = (TextView) convertView.findViewById(R.id.coupon_content);
            commitView = (TextView) convertView.findViewById(R.id.receive_tv);
            commitView.setText("使用");
            priceView = (TextView) convertView.findViewById(R.id.price_tv);

            label1 = (TextView) convertView.findViewById(R.id.coupon_merchant_label1);
            label2 = (TextView) convertView.findViewById(R.id.coupon_merchant_label);
            label3 = (TextView) convertView.findViewById(R.id.coupon_online_label);

            // Type 0 leaves the action button visible, with red price text and the normal
            // background. Other types disable the button, relabel it "已过期" (expired) for type 1 or
            // "已使用" (used) otherwise, and switch to grey backgrounds and grey price text.
            if(type == 0){
                commitView.setVisibility(View.VISIBLE);
                priceView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                contentLayout.setBackgroundResource(R.mipmap.merchant_coupon_bg);

            }else{

                commitView.setEnabled(false);
                if(type == 1){
                    commitView.setText("已过期");
                }else {
                    commitView.setText("已使用");
                }

                commitView.setBackgroundResource(R.mipmap.merchant_coupon_gray_bg);
                contentLayout.setBackgroundResource(R.mipmap.merchant_coupon_bg2);

                priceView.setTextColor(mContext.getResources().getColor(R.color.color_sub_gray));
            }
        }
        public void init(Coupon coupon){
            nameView.setText(coupon.couponName);
            contentView.setText(coupon.couponContent);
            // Both strings are format resources: the first is filled with the coupon's start and
            // end dates, the second with its price.
            dateView.setText(context.getString(R.string.merchant_coupon_date_label,coupon.couponStartDate,coupon.couponEndDate));
            priceView.setText(mContext.getString(R.string.label_price_text,coupon.couponPrice));
            int couponType = coupon.couponType;
            // couponType 0 shows only label1, while 1 and 2 show label2 and label3, with label3
            // reading "线上" for 1 and "线下" for 2. Any other value changes no label visibility, so a
            // recycled row keeps what its previous coupon set.
            if(couponType == 0){
                label1.setVisibility(View.VISIBLE);
                label2.setVisibility(View.GONE);
                label3.setVisibility(View.GONE);

            }else if(couponType == 1){
                label1.setVisibility(View.GONE);
                label2.setVisibility(View.VISIBLE);
                label3.setVisibility(View.VISIBLE);
                label3.setText("线上");

            }else if(couponType == 2){
                label1.setVisibility(View.GONE);
                label2.setVisibility(View.VISIBLE);
                label3.setVisibility(View.VISIBLE);
                label3.setText("线下");
            }
        }

        @Override
        public void onClick(View v) {

        }
    }
}
