/*
 * Runs the sign-up form: nickname, mobile, SMS code, optional invitation code and password, plus a
 * service-terms checkbox. The SMS button runs a 90-second countdown driven by a Handler that
 * reposts a delayed message with what -1000 every second. The mobile watcher checks for that
 * pending message, and onDestroy removes it. Register checks the fields in a fixed order, then
 * posts the sign-up request. On success it caches the token, nickname, mobile and an is_company
 * flag derived from the invitation code, posts a FilterEvent, and starts the login screen.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.event.FilterEvent;
import com.app.base.util.GsonUtils;
import com.app.base.util.IntentUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.PhoneUtils;
import com.app.base.util.ShakeUtils;
import com.app.base.util.SPUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    //昵称
    private EditText nicknameInput;

    //手机号
    private EditText mobileInput;

    //清空手机号的按钮
    private ImageView cleanMobileButton;

    //短信验证码
    private EditText codeInput;

    //验证码
    private TextView getCodeView;

    //邀请码
    private EditText invitationInput;

    //密码
    private EditText passwordInput;

    //清空密码的按钮
    private ImageView cleanPasswordButton;

    //服务协议
    private CheckBox serviceCheckBox;

    //注册按钮
    private Button registerButton;

    //已注册请前往登录
    private TextView loginLinkView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_register);
        initViews();
        showTitle("注册");
    }

    /**
     * Clicks from the terms checkbox, the code button, the register button and the login link are
     * all routed to onClick.
     */
    private void initViews(){
        nicknameInput=(EditText) findViewById(R.id.et_register_nickname);
        mobileInput=(EditText)findViewById(R.id.et_register_mobile);
        cleanMobileButton=(ImageView)findViewById(R.id.iv_register_mobil_clean);
        codeInput=(EditText) findViewById(R.id.et_retrieval_code);
        getCodeView=(TextView) findViewById(R.id.bt_retrieval_get_code);
        getCodeView.setOnClickListener(this);
        invitationInput=(EditText)findViewById(R.id.et_register_invitation);
        passwordInput=(EditText)findViewById(R.id.et_register_password);
        cleanPasswordButton=(ImageView)findViewById(R.id.et_register_clean_password);
        serviceCheckBox=(CheckBox) findViewById(R.id.cb_register_service);
        serviceCheckBox.setOnClickListener(this);
        registerButton=(Button) findViewById(R.id.bt_register);
        registerButton.setOnClickListener(this);
        loginLinkView=(TextView)findViewById(R.id.tv_re_to_login);
        loginLinkView.setOnClickListener(this);

        //手机号监听器
        TextWatcher mobileWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A running countdown keeps the button grey and locked until it ends.
                if (countdownHandler.hasMessages(-1000)){
                    return;
                }
                // Text that passes PhoneUtils.isMobile turns the button blue, and any other text
                // turns it grey.
                if (PhoneUtils.isMobile(s.toString())){
                    getCodeView.setTextColor(RegisterActivity.this.getResources().getColor(R.color.blue));
                    getCodeView.setClickable(true);
                }else {
                    getCodeView.setTextColor(RegisterActivity.this.getResources().getColor(R.color.gray_shallow));
                    getCodeView.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mobileInput.addTextChangedListener(mobileWatcher);

    }

    @Override
    public void onClick(View v) {
        // Every field is read on each click, whichever view was tapped.
        String nickname=nicknameInput.getText().toString();
        String mobile=mobileInput.getText().toString();
        String code=codeInput.getText().toString();
        String invitation=invitationInput.getText().toString();
        String password=passwordInput.getText().toString();
        switch (v.getId()){
            case R.id.bt_retrieval_get_code:
                //获取验证码
                if (!PhoneUtils.isMobile(mobile)){
                    ShakeUtils.shake(mobileInput);
                    showToast("手机号格式不正确");
                }else {
                    // The reset clears the code field and starts the countdown before the SMS
                    // request goes out, whatever the request's outcome turns out to be.
                    refreshCountdown(false);
                    requestSmsCode(mobile);
                }
                break;
            case R.id.bt_register:
                //注册
                if (TextUtils.isEmpty(nickname)){
                    ShakeUtils.shake(nicknameInput);
                    showToast("昵称不能为空");
                }else if (!PhoneUtils.isMobile(mobile)){
                    ShakeUtils.shake(mobileInput);
                    showToast("手机号格式不正确");
                }else if (TextUtils.isEmpty(code)){
                    ShakeUtils.shake(codeInput);
                    showToast("验证码不能为空");
                }else if (TextUtils.isEmpty(password)){
                    ShakeUtils.shake(passwordInput);
                    showToast("密码格式不正确");
                }else if (!serviceCheckBox.isChecked()){
                    showToast("请同意服务条款");
                }else {
                    //需要发请求
                    requestRegister(nickname,mobile,code,invitation,password);
                }

                break;
            case R.id.tv_re_to_login:
                //已注册，请前往登录
                finish();
                break;
        }
    }

    /**
     * 短信请求
     */
    private void requestSmsCode(String mobile) {
        //参数
        Map<String,String> params= DisplayUtils.toParamMap("mobile",mobile);
        // Only the mobile number is sent. Success shows a toast and logs the raw body, and
        // failures go to the inherited handleError.
        OkHttpUtils.post()
                .url("https://b.test.app.example/v1/code/sms")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int i) {
                        handleError(codeMessage);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        showToast("短信已发送");
                        LogUtils.msg(response);
                    }
                });
    }

    /**
     * 注册请求
     */
    private void requestRegister(final String nickname, final String mobile, String code, final String companyCode, String password){
        //参数
        Map<String,String> params=DisplayUtils.toParamMap("nickname",nickname,
                "mobile",mobile,
                "sms_code",code,
                "company_code",companyCode,
                "password",password);
        // The invitation field is sent as company_code. nickname, mobile and companyCode are final
        // so that the callback below can cache them.
        OkHttpUtils.post()
                .url("https://b.test.app.example/v1/sign/sign")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog stays up until onAfter, which runs after success or
                        // failure.
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int i) {
                        handleError(codeMessage);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // The token is pulled from the JSON body through GsonUtils. nickname and
                        // mobile are cached from the form values, not from the response.
                        SPUtils.put("token", GsonUtils.getStringValue(response,"token"));
                        SPUtils.put("nickname", nickname);
                        SPUtils.put("mobile", mobile);
                        // Example: invitation "ABC" stores is_company "2", and an empty invitation
                        // stores "1". The profile screen reads this flag to choose which identity
                        // screen to open.
                        if (!TextUtils.isEmpty(companyCode)){
                            SPUtils.put("is_company","2");
                        }else {
                            SPUtils.put("is_company","1");
                        }
                        // Posts FilterEvent(0) on the default EventBus once the cache holds the
                        // new user's values.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FilterEvent(0));
                        // The login screen is opened by class name through IntentUtils, using
                        // LoginActivity's intent type. This screen is not finished here.
                        IntentUtils.startActivityByName(RegisterActivity.this, LoginActivity.targetClassName,LoginActivity.loginIntentType);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });
    }

    //倒计时时间，单位：秒
    private int countdown=90;

    /**
     * 获取验证码倒计时处理
     */
    private Handler countdownHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick advances the countdown one step, and updateCountdownView posts the next
            // one until the count reaches 0.
            refreshCountdown(true);
        }
    };

    /**
     * 刷新倒计时
     */
    private void refreshCountdown(boolean updateCountdown){
        updateCountdownView(updateCountdown,codeInput,getCodeView);
    }

    //updateCountdown为false时重置倒计时、清空验证码并禁用获取按钮
    private void updateCountdownView(boolean updateCountdown,EditText codeInput,TextView getCode){
        // A reset cancels any pending tick so that only one chain runs at a time. It then restores
        // 90, clears the code and locks the button before the display step below.
        if (!updateCountdown){
            if(countdown<90)
                countdownHandler.removeMessages(-1000);
            countdown=90;
            codeInput.setText("");
            getCode.setTextColor(this.getResources().getColor(R.color.gray_shallow));
            getCode.setClickable(false);
        }

        // Reaching 0 restores the button label and its blue colour and posts no further tick,
        // which ends the countdown.
        if (countdown==0){
            getCode.setText("获取验证码");
            countdown=90;
            getCode.setClickable(true);
            getCode.setTextColor(this.getResources().getColor(R.color.blue));
        }else {
            // From a reset the label goes "90s", "89s" and so on, one step per second, down to
            // "1s"; the next tick finds 0.
            getCode.setText(countdown+"s");
            //发送延迟消息
            countdownHandler.sendEmptyMessageDelayed(-1000,1000L);
        }
        // Runs on every path, so after the 0 branch countdown rests at 89.
        countdown--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick, so no tick outlives this screen.
        countdownHandler.removeMessages(-1000);
    }
}
