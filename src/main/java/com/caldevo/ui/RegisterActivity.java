/*
 * First registration step: the user enters a phone number, requests an SMS code, then submits the
 * code for checking. Both requests are SOAP envelopes sent on worker threads. Each stores its
 * reply in its own BaseObject field and posts message 1 (send code) or 2 (verify code) to
 * myHandler, which reads that field on the main thread. A verified code passes the phone number to
 * RegisterStartActivity as STRING_EXTRA and closes this screen.
 */
package com.caldevo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.caldevo.R;
import com.caldevo.network.BaseObject;
import com.caldevo.network.NewWorks;
import com.caldevo.network.Tools;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.TimingView;

/**注册界面*/
public class RegisterActivity extends TextHeaderActivity implements TextWatcher ,
        CompoundButton.OnCheckedChangeListener {
    private EditText telephoneView, codeView;
    private Button commitBtn;
    /**
     * Tapping it requests a code. Its countdown starts only after the server reports that the code
     * was sent.
     */
    private TimingView timeView;
    /**
     * codeBo holds the send-code reply and verifyCodeBo the verify reply. Each is set to null when
     * its request throws, so the handler shows the network error toast.
     */
    private BaseObject codeBo,verifyCodeBo;

    public void setContentLayout() {
        setContentView(R.layout.activity_registers);
    }
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_register));
        setLeftImg(R.mipmap.back_white_icon);
    }
    public void initView() {
        commitBtn = (Button) findViewById(R.id.commit_btn);
        telephoneView = (EditText) findViewById(R.id.telephone_et);
        codeView = (EditText) findViewById(R.id.telephone_code_et);
        timeView = (TimingView) findViewById(R.id.time_tv);

        timeView.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        telephoneView.addTextChangedListener(this);
        codeView.addTextChangedListener(this);
    }
    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.commit_btn:
                verifyCode();
                break;
            case R.id.time_tv:
                sendVerifyCode();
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
        String phone = telephoneView.getText().toString();
        String code = codeView.getText().toString();

        // Runs after each edit of either field. Commit stays disabled until both the phone and the
        // code are non-empty.
        if (!TextUtils.isEmpty(phone) &&
                !TextUtils.isEmpty(code)
                ) {
            commitBtn.setEnabled(true);
        } else {
            commitBtn.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sets the commit button straight from the checked state, without the non-empty field
        // check that checkEnable applies.
        commitBtn.setEnabled(isChecked);
    }
    /**
     * 验证验证码
     */
    public void verifyCode(){
        final String phone = telephoneView.getText().toString();
        // The phone format is checked before the code's emptiness. Unlike sendVerifyCode, this
        // method does no connectivity check.
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
        }else{
            final String code = codeView.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showShortToast(getString(R.string.hint_telephone_code_text));
            }
            else{
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The code is passed through htmlEncode for the XML. The phone has
                            // already passed isMobileNO.
                            String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                                    "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                                    "xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                                    "  <soap12:Body>\n" +
                                    "    <verify_code xmlns=\"http://tempuri.org/\">\n" +
                                    "      <mobile>"+phone+"</mobile>\n" +
                                    "      <code>"+TextUtils.htmlEncode(code)+"</code>\n" +
                                    "      <token>YOUR_API_TOKEN</token>\n" +
                                    "    </verify_code>\n" +
                                    "  </soap12:Body>\n" +
                                    "</soap12:Envelope>";
                            verifyCodeBo= NewWorks.ConnectNetWorksBaseObject(soap);
                            // Message 2 is posted after both success and an exception, so every
                            // submit gets a toast or moves to the next screen.
                            myHandler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            verifyCodeBo = null;
                            myHandler.sendEmptyMessage(2);
                        }
                    }
                }.start();
            }
        }
    }
    /**
     * 发送验证码
     */
    public void sendVerifyCode(){
        // Checks run in order: connectivity, then phone format. The worker thread starts only when
        // both pass.
        if (Tools.checkNetwork(this) == false) {
            showShortToast("当前网络不可用");
        }else{
            final String phone = telephoneView.getText().toString();
            if (!StringUtils.isMobileNO(phone)) {
                showShortToast(getString(R.string.hint_valid_telephone_text));
            }else{
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                                    "  <soap12:Body>\n" +
                                    "    <send_verify_code xmlns=\"http://tempuri.org/\">\n" +
                                    "      <mobile>"+phone+"</mobile>\n" +
                                    "      <token>YOUR_API_TOKEN</token>\n" +
                                    "    </send_verify_code>\n" +
                                    "  </soap12:Body>\n" +
                                    "</soap12:Envelope>";
                            codeBo= NewWorks.ConnectNetWorksBaseObject(soap);
                            // Message 1 is posted on both paths, so the handler always reports the
                            // outcome of a send request.
                            myHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            codeBo = null;
                            myHandler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        }
    }

    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Maps the send reply: "1" shows success and starts the countdown, while "0",
                    // "2" and "3" each show their own toast. Any other code shows nothing.
                    if(null!=codeBo){
                        if(codeBo.getCode().equals("1")){
                            showShortToast("验证码发送成功");
                            timeView.startTiming();
                        }if(codeBo.getCode().equals("0")){
                            showShortToast("验证码发送失败");
                        }if(codeBo.getCode().equals("2")){
                            showShortToast("验证码短信模版不存在");
                        }if(codeBo.getCode().equals("3")){
                            showShortToast("非法参数");
                        }
                    }else{
                        showShortToast("网络异常");
                    }
                    break;
                case 2:
                    if(verifyCodeBo!=null){
                        // Only "1" moves on, passing the phone field's current text. finish keeps
                        // the back key on the next step from returning here.
                        if(verifyCodeBo.getCode().equals("1")){
                            //验证码正确，转向下一页
                            Intent intent = new Intent(RegisterActivity.this, RegisterStartActivity.class);
                            intent.putExtra("STRING_EXTRA", telephoneView.getText().toString());
                            startActivity(intent);
                            finish();
                        }if(verifyCodeBo.getCode().equals("2")){
                            showShortToast("验证码不正确");
                        }if(verifyCodeBo.getCode().equals("3")){
                            showShortToast("写入数据库出错");
                        }if(verifyCodeBo.getCode().equals("0")){
                            showShortToast("请求失败");
                        }
                    }else{
                        showShortToast("网络异常");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
