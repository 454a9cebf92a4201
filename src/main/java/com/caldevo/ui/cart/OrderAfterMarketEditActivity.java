/*
 * Screen for filling in an after-sales request; it sets its layout and a left-style header with a
 * fixed title, and initView adds no behaviour to the layout's views.
 */
package com.caldevo.ui.cart;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * Description:申请售后填写页面
 */
public class OrderAfterMarketEditActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_after_market_edit);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "申请售后");
    }

    @Override
    public void initView() {

    }
}
