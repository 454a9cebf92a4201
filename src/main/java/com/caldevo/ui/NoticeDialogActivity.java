/*
 * Dialog-style screen that tells the user they were logged out by a push message, showing the
 * message's alert text and time. Both the close icon and the back key send the user to
 * LoginActivity with the "kick" extra, which makes that screen clear the session, and then finish
 * this one.
 */
package com.caldevo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.greendao.PushMessage;

/**
 * 提示下线界面
 */

public class NoticeDialogActivity extends Activity{

    private PushMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_dialog);

        message = (PushMessage) getIntent().getSerializableExtra("PushMessage");
        TextView noticeTitle = (TextView) findViewById(R.id.notice_title);
        TextView noticeContent = (TextView) findViewById(R.id.notice_content);
        TextView noticeDate = (TextView) findViewById(R.id.notice_date);

        // Without a PushMessage extra the three text views keep their layout text, but closing
        // still logs out.
        if(null != message){
            noticeTitle.setText("下线通知");
            noticeContent.setText(message.getAlertMessage());
            noticeDate.setText(message.getMessageTime());
        }

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back cannot just dismiss the dialog. It always goes through
        // logout.
        logout();
    }

    /*退出登陆*/
    private void logout(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("kick","kick");
        startActivity(intent);
        finish();
    }
}
