/*
 * Lists the coupons of one merchant for the current user and lets the user claim a coupon from its
 * row. The constructor stores the merchant ID and calls refreshDown. request asks for a page of
 * that merchant's coupons and passes a non-null list to notifiData. getView binds rows through a
 * ViewHolder kept in each row's tag. A claim tap goes either to LoginActivity or to receiveCoupon,
 * whose success path calls refreshDown again so the list reloads.
 */
package com.caldevo.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.Coupon;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.LoginActivity;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MerchantCouponListAdapter extends BaseListViewAdapter<Coupon> {
    /**
     * The merchant whose coupons are requested. MerchantFilterViewPagerAdapter passes its own
     * merchant ID here for page 1.
     */
    private String merchantID;

    public MerchantCouponListAdapter(Activity context, String merchantID) {
        super(context, false);
        this.merchantID = merchantID;
        // Loading begins in the constructor, so the list starts fetching as soon as the pager
        // builds this page.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // Both the merchant ID and the current user ID go with each request. The user ID is read
        // fresh each time and may be empty when logged out.
        Call<BaseSequenceType<Coupon>> call = NetworkRequest.getInstance().merchantCoupons(merchantID, AccountManagerUtils.getInstance().getUserID(), page);

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Coupon>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Coupon>> call, Response<BaseSequenceType<Coupon>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Coupon> entity = response.body();
                    if (entity != null) {
                        // Rows are updated only on code "0" with a non-null list. Any other code
                        // leaves the shown coupons unchanged.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<Coupon> temp = entity.getList();
                            if(temp != null) {
                                notifiData(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {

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
        ViewHolder holder = null;
        // The holder is created once per inflated row and stored as its tag, so recycled rows skip
        // the findViewById lookups and only rebind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.merchant_coupon_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }
    private class ViewHolder implements View.OnClickListener {
        private Activity context;
        private Coupon coupon;
        private ImageView avatarView;
        private TextView nameView;
        private TextView priceView;
        private TextView dateView;
        private TextView contentView;
        private TextView receiveView;
        private RelativeLayout contentLayout;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            // This holder looks up only the price, background, date, content and claim views.
            // nameView and avatarView stay null and are not used in init.
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_lt);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
            contentView=(TextView) convertView.findViewById(R.id.coupon_content);
            receiveView = (TextView) convertView.findViewById(R.id.receive_tv);
            receiveView.setOnClickListener(this);

        }

        /**
         * The holder keeps the bound coupon so onClick claims the one now shown. Each branch below
         * resets the enabled state, text, price colour and both backgrounds, so recycled rows
         * carry over no styling.
         */
        public void init(Coupon coupon) {
            this.coupon = coupon;
            contentView.setText(coupon.couponContent);
            dateView.setText(context.getString(R.string.merchant_coupon_date_label,coupon.couponStartDate,coupon.couponEndDate));
            priceView.setText(mContext.getString(R.string.label_price_text,coupon.couponPrice));

            // When couponisGet is true the button is disabled and drawn gray. Otherwise it is
            // enabled and drawn red.
            if(coupon.couponisGet) {
                receiveView.setEnabled(false);
                receiveView.setText("已领取");
                priceView.setTextColor(mContext.getResources().getColor(R.color.color_sub_gray));
                receiveView.setBackgroundResource(R.mipmap.merchant_coupon_gray_bg);
                contentLayout.setBackgroundResource(R.mipmap.merchant_coupon_bg2);
            }
            else
            {
                receiveView.setEnabled(true);
                receiveView.setText("领取");
                priceView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                receiveView.setBackgroundResource(R.mipmap.merchant_coupon_red_bg);
                contentLayout.setBackgroundResource(R.mipmap.merchant_coupon_bg);
            }
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.receive_tv:
                    String memberID = AccountManagerUtils.getInstance().getUserID();
                    // With no user ID the tap opens LoginActivity. Otherwise the claim is sent for
                    // this row's couponId.
                    if (TextUtils.isEmpty(memberID)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        receiveCoupon(memberID,coupon.couponId);
                    }
                    break;
            }
        }

    }

    /**
     * The claim request shows a loading message while pending. Code "0" shows a success toast and
     * reloads via refreshDown. Code "1" shows the message returned by the server. Other codes and
     * failures produce no feedback.
     */
    private void receiveCoupon(String memberId,String couponId)
    {
        Call<BaseObjectType> call = NetworkRequest.getInstance().receiveCoupon(memberId,couponId);

        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext,mContext.getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if(entity != null) {
                        if(TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(mContext.getString(R.string.tips_coupon_success));
                            refreshDown(null);
                        }
                        else if(TextUtils.equals(entity.api_code,"1")) {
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
