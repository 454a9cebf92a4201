/*
 * Builds a fixed list of two coupon card rows that carry no item data. getCount returns 2, request
 * loads nothing, and getView only makes each row's receive label visible. The pager creates one
 * instance per page and passes the page index as type.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.Coupon;

public class MyVIPCardListAdapter extends BaseListViewAdapter<Coupon> {
    private int type;

    public MyVIPCardListAdapter(Activity context, int type) {
        super(context, false);
        this.type = type;
        // The first refresh starts in the constructor, with null because no pull-to-refresh view
        // exists yet.
        refreshDown(null);
    }

    @Override
    public int getCount() {
        // Always two rows, whatever data is loaded; getView never reads an item, so no Coupon is
        // needed to draw a row.
        return 2;
    }

    @Override
    public void request(int page) {

    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.vip_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // init only sets visibility, so a recycled row needs no per-position data.
        holder.init();
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private Activity context;
        private ImageView avatarView;
        private TextView receiveView;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            receiveView = (TextView) convertView.findViewById(R.id.receive_tv);
        }

        public void init() {
            receiveView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
