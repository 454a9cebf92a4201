/*
 * Supplies rows for an after-sales progress list, each inflated from
 * after_market_progress_item_layout, with a query button that opens
 * OrderAfterMarketProgressDetailActivity. A holder is built once per inflated row, kept in the
 * view's tag and bound again through init on every getView call. setType records a value before
 * calling refreshDown(null), and the row count stays at ten whatever data exists.
 */
package com.caldevo.adapter.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.ui.cart.OrderAfterMarketProgressDetailActivity;

public class OrderAfterMarketProgressAdapter extends BaseListViewAdapter {

    private int type;

    public OrderAfterMarketProgressAdapter (Activity context) {
        super(context, false);
    }

    public void setType(int type) {
        this.type = type;
        refreshDown(null);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public void request(int page) {

    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.after_market_progress_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init();

        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {

        private Activity context;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            // The holder itself is the click listener; registering it here, once per inflated
            // view, means a reused row keeps a single listener instead of gaining another on each
            // bind.
            convertView.findViewById(R.id.query_tv).setOnClickListener(this);
        }

        public void init() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.query_tv: {
                    Intent intent = new Intent(mContext, OrderAfterMarketProgressDetailActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            }
        }
    }
}
