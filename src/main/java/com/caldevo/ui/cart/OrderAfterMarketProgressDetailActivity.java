/*
 * Builds a vertical list of three progress rows in progress_lt, each inflated from
 * progress_item_layout and filled with the same fixed date, status and handler texts. The first
 * row hides its top view and sets its three texts selected. The last row hides its bottom view,
 * and the other rows set their texts unselected. Rows are added in loop order, so the selected row
 * is the topmost.
 */
package com.caldevo.ui.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * Description:售后进度详情页面
 */
public class OrderAfterMarketProgressDetailActivity extends TextHeaderActivity {

    private LinearLayout progressLayout;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_aftermarket_progress_detail);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_aftermarket_progress_text));
    }

    @Override
    public void initView() {
        progressLayout = (LinearLayout) findViewById(R.id.progress_lt);
        // The count is fixed at 3; changing it means updating the i == 2 test so the last row
        // still hides its bottom view.
        for (int i = 0; i < 3; i++) {
            // Inflating with a null parent drops the root's layout attributes from the XML;
            // addView then gives the row default LinearLayout params.
            View convertView = LayoutInflater.from(this).inflate(R.layout.progress_item_layout, null);
            TextView dateTextView = (TextView) convertView.findViewById(R.id.date_tv);
            TextView progressTextView = (TextView) convertView.findViewById(R.id.progress_tv);
            TextView operatorTextView = (TextView) convertView.findViewById(R.id.operator_tv);
            View topView = convertView.findViewById(R.id.top);
            View bottomView = convertView.findViewById(R.id.bottom);
            dateTextView.setText("2016-01-12 12：00");
            progressTextView.setText("您的服务单正在审核中");
            operatorTextView.setText("经办：系统");
            // Traced: i = 0 hides top and selects; i = 1 hides nothing and unselects; i = 2 hides
            // bottom and unselects.
            if (i == 0) {
                topView.setVisibility(View.INVISIBLE);
                dateTextView.setSelected(true);
                progressTextView.setSelected(true);
                operatorTextView.setSelected(true);
            } else {
                dateTextView.setSelected(false);
                progressTextView.setSelected(false);
                operatorTextView.setSelected(false);
                if (i == 2) {
                    bottomView.setVisibility(View.INVISIBLE);
                }
            }
            progressLayout.addView(convertView);
        }

    }
}
