/*
 * Order detail screen that only sets its layout and a left-style header titled from resources;
 * initView wires nothing, so what it shows comes from the layout alone.
 */
package com.caldevo.ui.cart;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * Description:订单详情
 */
public class OrderDetailActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_order_detail));
    }

    @Override
    public void initView() {

    }
}
