/*
 * Order refund screen that inflates activity_order_refund under a left-style header with the
 * refund title; initView adds no views or listeners.
 */
package com.caldevo.ui.cart;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 订单退款
 */
public class OrderRefundActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_refund);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_order_refund));
    }

    @Override
    public void initView() {

    }
}
