/*
 * Binds one CheckBox to a stored boolean: its state is read when the screen opens, and every
 * change is written back at once.
 */
package com.caldevo.ui.me;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.SharePreHelper;

/**
 * 消息通知设置：是否接收推送消息，记在 SharePreHelper 的 "_notification" 中（没存过时为接收）
 */
public class MyNotificationActivity extends TextHeaderActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_notification);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_notification));
    }

    @Override
    public void initView() {
        CheckBox toggleView = (CheckBox) findViewById(R.id.notification_toogle_cb);
        // The state is set before the listener is attached, so loading it does not write the same
        // value back.
        toggleView.setChecked(SharePreHelper.getIns().getBooleanData("_notification", true));
        toggleView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharePreHelper.getIns().setBooleanData("_notification", isChecked);
    }
}
