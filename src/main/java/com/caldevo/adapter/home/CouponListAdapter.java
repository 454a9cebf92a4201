/*
 * Lists coupons of one type for the current user and lets the user claim a coupon from its row.
 * The constructor stores the type and calls refreshDown. request fetches a page and passes a
 * non-null list to notifiData. getView binds each row through a ViewHolder kept in the row's tag.
 * Tapping a row's claim button either opens LoginActivity or sends a claim request, and a
 * successful claim calls refreshDown so the rows reload with their updated state.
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

public class CouponListAdapter extends BaseListViewAdapter<Coupon> {
    /**
     * This is the coupon type sent with every list request. Each ViewHolder also reads it to
     * decide which labels to hide. CouponFilterViewPagerAdapter passes 0 or 3.
     */
    private int type;

    public CouponListAdapter(Activity context,int type) {
        super(context, false);
        this.type = type;
        // The first load starts as soon as the adapter is built, with no list view passed.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // The user ID is read each time a page is requested and sent as is, so it can be empty
        // when no one is logged in.
        Call<BaseSequenceType<Coupon>> call = NetworkRequest.getInstance().couponList(AccountManagerUtils.getInstance().getUserID(), type, page);

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Coupon>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Coupon>> call, Response<BaseSequenceType<Coupon>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Coupon> entity = response.body();
                    if (entity != null) {
                        // Only code "0" with a non-null list reaches notifiData. Every other code,
                        // and a null list, leaves the rows as they were.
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
        // A new row inflates the layout and creates its holder, which sets label visibility once.
        // A recycled row takes the same holder back from its tag and only rebinds data.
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
            contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_lt);
            nameView = (TextView) convertView.findViewById(R.id.coupon_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
            contentView=(TextView) convertView.findViewById(R.id.coupon_content);
            receiveView = (TextView) convertView.findViewById(R.id.receive_tv);
            receiveView.setOnClickListener(this);
            // Label visibility depends only on the adapter-wide type, which all rows share, so
            // setting it once per inflated row is enough.
            if(type == 0) {
                convertView.findViewById(R.id.coupon_merchant_label).setVisibility(View.GONE);
                convertView.findViewById(R.id.coupon_online_label).setVisibility(View.GONE);
            }
            else {
                convertView.findViewById(R.id.coupon_merchant_label1).setVisibility(View.GONE);
            }

        }

        /**
         * Both branches set the same properties: button text, enabled state, price colour and both
         * backgrounds. Because of this, a recycled row never keeps styling from the coupon it
         * showed before.
         */
        public void init(Coupon coupon) {
            this.coupon = coupon;
            nameView.setText(coupon.couponName);
            priceView.setText(mContext.getString(R.string.label_price_text,coupon.couponPrice));
            contentView.setText(coupon.couponContent);
            dateView.setText(context.getString(R.string.merchant_coupon_date_label,coupon.couponStartDate,coupon.couponEndDate));
            // A coupon whose couponisGet is true gets a disabled button, a gray price and gray
            // backgrounds. Otherwise the button is enabled and the price is red.
            if(coupon.couponisGet) {
                receiveView.setText("已领取");
                receiveView.setEnabled(false);
                priceView.setTextColor(mContext.getResources().getColor(R.color.color_sub_gray));
                receiveView.setBackgroundResource(R.mipmap.merchant_coupon_gray_bg);
                contentLayout.setBackgroundResource(R.mipmap.merchant_coupon_bg2);
            }
            else
            {
                receiveView.setText("领取");
                receiveView.setEnabled(true);
                priceView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                receiveView.setBackgroundResource(R.mipmap.merchant_coupon_red_bg);
                contentLayout.setBackgroundResource(R.mipmap.merchant_coupon_bg);
            }
        }

        @Override
        public void onClick(View v) {
            // The click uses the coupon field set by the latest init, so a recycled row claims the
            // coupon it currently shows.
            switch (v.getId()){
                case R.id.receive_tv:
                    String memberID = AccountManagerUtils.getInstance().getUserID();
                    // A null or empty user ID opens LoginActivity instead of sending the claim.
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
     * The claim is sent with a loading message. Code "0" shows a success toast and calls
     * refreshDown so the row can redraw with couponisGet from the server. Code "1" shows the
     * server's api_message, and any other code shows nothing.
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
