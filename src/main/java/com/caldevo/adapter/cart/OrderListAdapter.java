/*
 * Builds rows for an order list whose action buttons depend on an order-status type held by the
 * adapter. The constructor and setType both store the type and call refreshDown(null). getView
 * inflates order_item_layout once per row, caches a holder in the view's tag and calls init on
 * each bind. init reads the shared type field at bind time, so a new type reaches each row the
 * next time it is drawn. The pay, comment and refund buttons open the order detail, comment and
 * refund screens.
 */
package com.caldevo.adapter.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.ui.cart.OrderCommentActivity;
import com.caldevo.ui.cart.OrderDetailActivity;
import com.caldevo.ui.cart.OrderRefundActivity;

public class OrderListAdapter extends BaseListViewAdapter {

    private int type;

    public OrderListAdapter (Activity context, int type) {
        super(context, false);

        // The type is assigned before the first refreshDown so the refresh starts with the
        // requested status already in place.
        this.type = type;
        refreshDown(null);
    }

    public void setType(int type) {
        this.type = type;
        // notifyDataSetChanged asks the list to redraw, so rows already on screen run init again
        // and show the new type's buttons.
        notifyDataSetChanged();

        refreshDown(null);
    }

    @Override
    public int getCount() {
        // The row count is fixed at ten and does not depend on any loaded data.
        return 10;
    }

    @Override
    public void request(int page) {

    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init();

        return convertView;
    }

    /**
     * Holds the views of one inflated row, looked up once in the constructor so each bind only
     * changes visibility and content.
     */
    private class ViewHolder implements View.OnClickListener {

        private Activity context;

        private ImageView checkView;

        private ImageView merchantAvatarView;
        private TextView merchantNameView;

        private ImageView avatarView;
        private LinearLayout standardLayout;
        private TextView nameView;
        private TextView priceView;
        private TextView countView;

        private TextView totalPriceView;
        private TextView labelView;

        private TextView cancelView;
        private TextView payView;
        private TextView refundView;
        private TextView receiptView;
        private TextView commentView;
        private TextView deleteView;
        private TextView buyView;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;

            checkView = (ImageView) convertView.findViewById(R.id.check_iv);
            merchantAvatarView = (ImageView) convertView.findViewById(R.id.merchant_avatar_iv);
            merchantNameView = (TextView) convertView.findViewById(R.id.merchant_name_tv);
            avatarView = (ImageView) convertView.findViewById(R.id.product_avater_iv);
            standardLayout = (LinearLayout) convertView.findViewById(R.id.standard_lt);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            totalPriceView = (TextView) convertView.findViewById(R.id.toatal_price_tv);
            countView = (TextView) convertView.findViewById(R.id.count_tv);
            labelView = (TextView) convertView.findViewById(R.id.order_label_tv);

            // The holder handles clicks for the check mark and for every action button except
            // cancel, dispatching on the view id in onClick.
            checkView.setOnClickListener(this);

            cancelView = (TextView) convertView.findViewById(R.id.cancel_tv);
            payView = (TextView) convertView.findViewById(R.id.pay_tv);
            refundView = (TextView) convertView.findViewById(R.id.refund_tv);
            receiptView = (TextView) convertView.findViewById(R.id.receipt_tv);
            commentView = (TextView) convertView.findViewById(R.id.comment_tv);
            deleteView = (TextView) convertView.findViewById(R.id.delete_tv);
            buyView = (TextView) convertView.findViewById(R.id.buy_tv);

            payView.setOnClickListener(this);
            refundView.setOnClickListener(this);
            receiptView.setOnClickListener(this);
            commentView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            buyView.setOnClickListener(this);
        }

        public void init() {

            // The check mark appears only for type 1; any other type uses GONE, so it takes no
            // space in the row.
            checkView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

            // A recycled row keeps the labels added on earlier binds, so the layout is cleared
            // first; without this each rebind would append another label.
            standardLayout.removeAllViews();
            TextView standardView = new TextView(mContext);
            standardView.setTextSize(12);
            standardView.setTextColor(Color.parseColor("#666666"));
            standardView.setText("颜色：红色 ");
            standardLayout.addView(standardView);

            // Show only the action buttons that apply to the current order type
            cancelView.setVisibility(View.GONE);
            payView.setVisibility(View.GONE);
            refundView.setVisibility(View.GONE);
            receiptView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            buyView.setVisibility(View.GONE);

            // For example, type 1 shows cancel and pay, type 2 refund, type 3 receipt, type 4
            // delete and comment, type 5 delete and buy. Any other value, such as 0, leaves every
            // button hidden because all were set to GONE above, which also stops a reused row from
            // keeping the previous type's buttons.
            if (type == 1) {
                cancelView.setVisibility(View.VISIBLE);
                payView.setVisibility(View.VISIBLE);
            }
            else if (type == 2) {
                refundView.setVisibility(View.VISIBLE);
            }
            else if (type == 3) {
                receiptView.setVisibility(View.VISIBLE);
            }
            else if (type == 4) {
                deleteView.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.VISIBLE);
            }
            else if (type == 5) {
                deleteView.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The pay button opens OrderDetailActivity; the intent carries no extras, so
                // nothing about the tapped row is passed on.
                case R.id.pay_tv: {

                    Intent detailIntent = new Intent(mContext, OrderDetailActivity.class);
                    mContext.startActivity(detailIntent);
                }
                break;


                case R.id.comment_tv: {
                    Intent commentIntent = new Intent(mContext, OrderCommentActivity.class);
                    mContext.startActivity(commentIntent);
                }
                break;


                // Each case builds its intent inside its own block, so the local intent names
                // cannot clash between cases.
                case R.id.refund_tv: {
                    Intent refundIntent = new Intent(mContext, OrderRefundActivity.class);
                    mContext.startActivity(refundIntent);

                }
                break;
            }
        }
    }
}
