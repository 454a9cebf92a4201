/*
 * Builds card rows inside vip_content_lt in code, followed by a footer whose button opens
 * MyMoreVIPActivity through onClick.
 */
package com.caldevo.ui.me.assets;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

public class MyVIPActivity extends TextHeaderActivity {

    private LinearLayout contentLayout;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_vip);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_vip));
    }

    @Override
    public void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.vip_content_lt);

        // setCardsView calls removeAllViews, which drops the footer added here, and then adds its
        // own footer. The final layout is five card rows followed by one footer.
        addFooterView();
        setCardsView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.receive_card_tv:
                Intent intent = new Intent(this, MyMoreVIPActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 添加底部"我要领卡"
     */
    private void addFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.receive_card_tv, null);
        footerView.findViewById(R.id.receive_card_tv).setOnClickListener(this);
        contentLayout.addView(footerView);
    }

    private void setCardsView() {
        contentLayout.removeAllViews();
        // Adds five rows. The count is fixed in the loop and does not come from any data.
        for (int i = 0; i < 5; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.vip_item_layout, null);
            TextView nameView = (TextView) view.findViewById(R.id.name_tv);
            contentLayout.addView(view);
        }
        // Added after the loop so the footer sits below the last card row.
        addFooterView();
    }
}
