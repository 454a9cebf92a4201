/*
 * Login screen that checks the phone and password fields and then runs three requests in a chain:
 * a SOAP login on a worker thread, a SOAP user-info lookup on another worker thread, and finally a
 * Retrofit login whose success sets the activity result. Each worker thread stores its result in a
 * field (bo or userInfo) before posting a message to myHandler. myHandler runs on the main thread
 * and picks the next step from the message. The register header button and the forgot-password
 * link both open RegisterActivity with request code 100, and a RESULT_OK reply from it leads
 * straight to HomeActivity.
 */
package com.caldevo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldevo.R;
import com.caldevo.module.MUser;
import com.caldevo.module.myant.UserInfo;
import com.caldevo.network.BaseObject;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.NewWorks;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.NewAccountManagerUtils;
import com.caldevo.utils.SharePreHelper;
import com.caldevo.utils.ShareSdk;
import com.caldevo.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录界面
 */
public class LoginActivity extends TextHeaderActivity implements TextWatcher{

    private EditText accountView,passwordView;
    private Button loginBtn;
    /**
     * Written by the user-info worker thread and read by myHandler case 1, so it only holds a
     * usable value once message 1 has arrived.
     */
    private UserInfo userInfo;
    /**
     * Result of the SOAP login. It is set to null when the request throws, so myHandler case 0
     * shows the network error toast instead of acting on an older reply.
     */
    private BaseObject bo;
    public void setContentLayout() {
        setContentView(R.layout.activity_login);
    }

    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.title_login), getString(R.string.title_register));
        setLeftImg(R.mipmap.back_white_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSdk.getInstance().initSDK(this);
    }

    public void initView() {
        findViewById(R.id.forget_tv).setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        accountView = (EditText) findViewById(R.id.login_account_et);
        passwordView = (EditText) findViewById(R.id.login_password_et);
        accountView.addTextChangedListener(this);
        passwordView.addTextChangedListener(this);
        // An intent whose "kick" extra equals "kick" makes the application object log out before
        // the user signs in again. NoticeDialogActivity sends exactly this extra.
        if (TextUtils.equals(getIntent().getStringExtra("kick"), "kick")) {
            MApplication.getInstance().logout();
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

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()){
            case R.id.forget_tv:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Request code 100 is the only code onActivityResult reacts to.
                startActivityForResult(intent, 100);
                break;
            case R.id.login_btn:
                login();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 100 opens HomeActivity. Calling finish afterwards takes
        // this login screen off the back stack.
        if(resultCode== RESULT_OK && requestCode == 100){
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 判断是否可用
     */
    private void checkEnable(){
        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();

        // Runs from afterTextChanged on every edit of either field, so the button stays disabled
        // while either field is empty.
        if (!TextUtils.isEmpty(account) &&
                !TextUtils.isEmpty(password)
                ){
            loginBtn.setEnabled(true);
        }else{
            loginBtn.setEnabled(false);
        }
    }

    /**
     * 获取服务端登录数据
     * 登录成功后获取个人信息
     */
    private void login(){
        final String phone = accountView.getText().toString();
        final String password = passwordView.getText().toString();

        // The phone is saved and the remember flag is set before validation, so a number that
        // fails isMobileNO is still stored.
        SharePreHelper.getIns().setTextData("_name",phone);
        SharePreHelper.getIns().setBooleanData("_remenber_psw",true);

        // Checks run in order: phone format first, then an empty password. The request is sent
        // only when both checks pass.
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
        } else if (TextUtils.isEmpty(password)) {
            showShortToast(getString(R.string.hint_update_password_text));
        } else {
            // The request runs on a worker thread because Android does not allow network calls on
            // the main thread.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        // The password goes through htmlEncode so characters such as < or & do not
                        // break the XML. The phone has already passed isMobileNO and is inserted
                        // as it is.
                        String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                                "  <soap12:Body>\n" +
                                "    <user_login xmlns=\"http://tempuri.org/\">\n" +
                                "      <mobile>"+phone+"</mobile>\n" +
                                "      <password>"+TextUtils.htmlEncode(password)+"</password>\n" +
                                "      <token>YOUR_API_TOKEN</token>\n" +
                                "    </user_login>\n" +
                                "  </soap12:Body>\n" +
                                "</soap12:Envelope>";
                        bo = NewWorks.ConnectNetWorksBaseObject(soap);
                        // Message 0 is sent after success and after an exception alike, so the UI
                        // always gets a reply to the login attempt.
                        myHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bo = null;
                        myHandler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }
    }
    /**
     * Maps the server code: "1" shows success and moves on to loginInfo, while "0", "2" and "3"
     * each show their own toast. Any other code shows nothing, and a null bo is only logged. The
     * codes are distinct, so at most one of the separate ifs matches.
     */
    public void setSuccess(BaseObject bo){
        if(bo==null){
            Log.e("HomeFramentFails","BaseObject->null");
        }else{
            if(bo.getCode().equals("1")){
                showShortToast("登录成功");
                loginInfo();
            }else{
                if(bo.getCode().equals("0")){
                    showShortToast("登录失败");
                }if(bo.getCode().equals("2")){
                    showShortToast("尚未通过验证");
                }if(bo.getCode().equals("3")){
                    showShortToast("注册用户组未创建");
                }
            }
        }
    }

    /**
     * 根据手机号获取用户信息
     */
    private void loginInfo(){
        // Reads the account field again instead of reusing the phone from login, then repeats the
        // format check before sending.
        final String phone = accountView.getText().toString();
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
                                "    <get_user_info xmlns=\"http://tempuri.org/\">\n" +
                                "      <user_name>"+phone+"</user_name>\n" +
                                "      <token>YOUR_API_TOKEN</token>\n" +
                                "    </get_user_info>\n" +
                                "  </soap12:Body>\n" +
                                "</soap12:Envelope>";
                        userInfo = NewWorks.ConnectNetWorksUserInfo(soap);
                        // Message 1 is sent only after a successful call. On an exception no
                        // message is posted, so the chain stops after the stack trace.
                        myHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 商城登录：设置会员信息，返回 RESULT_OK
     */
    private void memberLogin(){
        // Sends the current field text through the Retrofit client. The progress callback is given
        // this activity as its context.
        Call<BaseObjectType<MUser>> call = NetworkRequest.getInstance().login(accountView.getText().toString(), passwordView.getText().toString());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                BaseObjectType<MUser> entity = response.body();
                // Here success is api_code "0", unlike the SOAP calls, which use "1". Only on
                // success is the user stored and RESULT_OK set. The activity finishes on every
                // response and on failure, so the caller gets the default RESULT_CANCELED unless
                // success was reached.
                if (entity != null && TextUtils.equals(entity.api_code, "0")) {
                    AccountManagerUtils.getInstance().setUser(entity.getObject());
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<MUser>> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the activity, the main thread. That lets it show toasts and start the next request. what 0
     * carries the login result and what 1 means the user info is ready.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (bo != null) {
                        setSuccess(bo);
                    } else {
                        showShortToast("网络异常");
                    }
                    break;
                case 1:
                    //设置用户登陆信息
                    NewAccountManagerUtils.getInstance().setUser(userInfo);
                    Log.e("LoginActivity",userInfo.toString());
                    memberLogin();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
