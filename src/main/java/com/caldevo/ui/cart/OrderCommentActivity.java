/*
 * Comment-entry screen whose header has a left part and a right label for submitting
 * (HeaderStyle.BOTH); initView adds no behaviour, so nothing here reacts to that label.
 */
package com.caldevo.ui.cart;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * Description:填写评价
 */
public class OrderCommentActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_comment);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "评价", "提交");
    }

    @Override
    public void initView() {
    }
}
