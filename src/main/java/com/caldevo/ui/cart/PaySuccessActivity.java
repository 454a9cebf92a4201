/*
 * Payment-success screen whose one action, tapping order_tv, opens the order list and closes this
 * screen so Back does not return to it.
 */
package com.caldevo.ui.cart;

import android.content.Intent;
import android.view.View;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 支付成功
 */
public class PaySuccessActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "支付成功");
    }

    @Override
    public void initView() {
        findViewById(R.id.order_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class see every click before order_tv is handled here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.order_tv:
                // No TYPE extra is sent, so the order list opens on its first tab.
                Intent intent = new Intent(PaySuccessActivity.this, OrderListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
