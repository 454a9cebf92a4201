/*
 * Second registration step: takes the verified phone number from the STRING_EXTRA extra, collects
 * a password, the repeated password and a nickname, and requires the protocol checkbox. It then
 * sends a SOAP register request on a worker thread. The reply is stored in bo, and message 0 makes
 * myHandler call setSuccess on the main thread. setSuccess closes the screen on success or shows a
 * toast for each known failure code.
 */
package com.caldevo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.caldevo.R;
import com.caldevo.module.Constant;
import com.caldevo.network.BaseObject;
import com.caldevo.network.NewWorks;
import com.caldevo.network.Tools;

/**
 * 注册界面
 */
public class RegisterStartActivity extends TextHeaderActivity implements TextWatcher ,
        CompoundButton.OnCheckedChangeListener {
    private EditText passwordView,repeatView,nickNameView;
    private Button commitBtn;

    private BaseObject bo;
    private CheckBox protocolView;
    /**
     * Set from STRING_EXTRA in initTitleBar and sent as the mobile element. This screen has no
     * field for editing it.
     */
    private String phone="";


    public void setContentLayout() {
        setContentView(R.layout.activity_register);
    }
    public void initTitleBar() {
        phone=getIntent().getStringExtra("STRING_EXTRA");
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_register));
        setLeftImg(R.mipmap.back_white_icon);
    }
    public void initView() {
        protocolView = (CheckBox) findViewById(R.id.register_protocol_cb);
        commitBtn = (Button) findViewById(R.id.commit_btn);
        passwordView = (EditText) findViewById(R.id.password_et);
        repeatView = (EditText) findViewById(R.id.repeat_password_et);
        nickNameView = (EditText) findViewById(R.id.nick_name_et);

        commitBtn.setOnClickListener(this);
        passwordView.addTextChangedListener(this);
        repeatView.addTextChangedListener(this);
        nickNameView.addTextChangedListener(this);
        protocolView.setOnCheckedChangeListener(this);
        findViewById(R.id.protocol_tv).setOnClickListener(this);

    }
    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.commit_btn:
                register();
                break;
            case R.id.protocol_tv:
                Intent intent = new Intent(this, WebActivity.class);
                // Opens WebActivity with the ordinal of the REGISTER web type as the TYPE extra.
                intent.putExtra("TYPE", Constant.WebType.REGISTER.ordinal());
                startActivity(intent);
                break;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        checkEnable();
    }
    /**
     * 判断是否可用
     */
    private void checkEnable() {
        String password = passwordView.getText().toString();
        String repeat = repeatView.getText().toString();
        String nickname = nickNameView.getText().toString();
        // Runs on every text edit and every checkbox change. Commit is enabled only when the box
        // is ticked and all three fields are non-empty.
        if (protocolView.isChecked() &&
                !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(repeat) &&
                !TextUtils.isEmpty(nickname)
                ) {
            commitBtn.setEnabled(true);
        } else {
            commitBtn.setEnabled(false);
        }
    }

    /**
     * 处理注册
     */
    private void register() {
        // Checks run in order: network, empty password, length of at least 6 (for example "abc12",
        // five characters, is rejected), empty repeat, matching passwords, ticked box. The
        // nickname is not checked again here, but checkEnable keeps the button disabled while it
        // is empty.
        if (Tools.checkNetwork(this) == false) {
            showShortToast("当前网络不可用");
        } else {
            final String password = passwordView.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showShortToast(getString(R.string.hint_update_password_text));
            } else if (password.length() < 6) {
                showShortToast(getString(R.string.tips_password_length_text));
            } else {
                final String repeat = repeatView.getText().toString();
                final String nickname = nickNameView.getText().toString();
                if (TextUtils.isEmpty(repeat)) {
                    showShortToast(getString(R.string.hint_repeat_password_text));
                } else if (!TextUtils.equals(password, repeat)) {
                    showShortToast(getString(R.string.tips_password_different_text));
                } else if (!protocolView.isChecked()) {
                    showShortToast(getString(R.string.hint_protocol_text));
                } else {
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // The nickname and password go through htmlEncode. The phone is
                                // taken from the extra as it is.
                                String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                                        "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                                        "xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                                        "  <soap12:Body>\n" +
                                        "    <user_register xmlns=\"http://tempuri.org/\">\n" +
                                        "      <nick_name>"+TextUtils.htmlEncode(nickname)+"</nick_name>\n" +
                                        "      <mobile>"+phone+"</mobile>\n" +
                                        "      <password>"+TextUtils.htmlEncode(password)+"</password>\n" +
                                        "      <token>YOUR_API_TOKEN</token>\n" +
                                        "    </user_register>\n" +
                                        "  </soap12:Body>\n" +
                                        "</soap12:Envelope>";
                                bo= NewWorks.ConnectNetWorksBaseObject(soap);
                                // Message 0 is posted only after a successful call. On an
                                // exception nothing is posted, so setSuccess does not run and no
                                // toast appears.
                                myHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

            }
        }
    }
    /**
     * "1" shows success and finishes this screen. "0" to "4" each show their own toast, and any
     * other code shows nothing. A null bo is only logged.
     */
    public void setSuccess(BaseObject bo){
        if(bo==null){
            Log.e("HomeFramentFails","BaseObject->null");
        }else{
            if(bo.getCode().equals("1")){
                showShortToast("注册成功");
                finish();
            }else{
                if(bo.getCode().equals("0")){
                    showShortToast("系统暂未开放新用户注册");
                }if(bo.getCode().equals("2")){
                    showShortToast("该手机号码已被使用");
                }if(bo.getCode().equals("3")){
                    showShortToast("手机号码不能为空");
                }if(bo.getCode().equals("4")){
                    showShortToast("系统故障");
                }
            }
        }
    }
    /**
     * Bound to the main thread's looper, so setSuccess can show toasts and finish the activity.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setSuccess(bo);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkEnable();
    }
}
