/*
 * Supplies rows for an after-sales order list, each inflated from after_market_item_layout and
 * given a holder whose commit button opens OrderAfterMarketEditActivity. getView reuses a recycled
 * row's holder from its tag and calls init on every bind. setType stores a value and then calls
 * refreshDown(null). The row count is fixed at ten and no item data is read.
 */
package com.caldevo.adapter.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.ui.cart.OrderAfterMarketEditActivity;

public class OrderAfterMarketAdapter extends BaseListViewAdapter {

    private int type;

    public OrderAfterMarketAdapter (Activity context) {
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
        // Only a fresh row is inflated and wired; a recycled row already carries its holder in the
        // tag, so its click listener is not registered a second time.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.after_market_item_layout, null);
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
            convertView.findViewById(R.id.commit_tv).setOnClickListener(this);
        }

        public void init() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.commit_tv: {
                    Intent intent = new Intent(mContext, OrderAfterMarketEditActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            }
        }
    }
}
