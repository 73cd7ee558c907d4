/*
 * Runs a password reset form: the user enters a mobile number, requests an SMS code, and then
 * submits that code with a new password typed twice. Tapping the code button on a valid number
 * resets and starts a 90-second countdown and sends the SMS request at the same moment. A Handler
 * keeps the countdown going by reposting a delayed message with what -1000 each second. The mobile
 * watcher checks for that pending message, and onDestroy removes it. Submit checks the fields in a
 * fixed order, stops at the first failure with a shake and a toast, and only then posts the reset
 * request, closing the screen on success.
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
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.LogUtils;
import com.app.base.util.PhoneUtils;
import com.app.base.util.ShakeUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 找回密码
 */

public class PasswordRetrievalActivity extends BaseActivity implements View.OnClickListener {
    //验证码
    private TextView getCodeView;

    //手机号
    private EditText mobileInput;

    //短信验证码
    private EditText codeInput;

    //新密码
    private EditText newPasswordInput;

    //确认密码
    private EditText confirmPasswordInput;

    //提交
    private Button submitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_password_retrieval);
        initViews();
        showTitle("找回密码");
    }

    /**
     * Binds the form views and sends clicks from the code button and the submit button to onClick.
     * It also attaches a watcher that recolours the code button whenever the mobile text changes.
     */
    private void initViews(){
        mobileInput=(EditText) findViewById(R.id.et_register_pa_mobile);
        codeInput=(EditText) findViewById(R.id.et_retrieval_pa_code);
        getCodeView=(TextView) findViewById(R.id.bt_retrieval_pa_get_code);
        getCodeView.setOnClickListener(this);
        newPasswordInput=(EditText) findViewById(R.id.et_register_pa_psw);
        confirmPasswordInput=(EditText)findViewById(R.id.et_register_pa_new_psw);
        submitButton=(Button) findViewById(R.id.bt_pa_submit);
        submitButton.setOnClickListener(this);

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
                    getCodeView.setTextColor(PasswordRetrievalActivity.this.getResources().getColor(R.color.blue));
                    getCodeView.setClickable(true);
                }else {
                    getCodeView.setTextColor(PasswordRetrievalActivity.this.getResources().getColor(R.color.gray_shallow));
                    getCodeView.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mobileInput.addTextChangedListener(mobileWatcher);
    }

    //倒计时时间，单位：秒
    private int countdown=90;

    /**
     * 获取验证码倒计时处理
     */
    private Handler countdownHandler=new Handler(){
        // Each delivered tick moves the countdown one step. updateCountdownView posts the next
        // tick itself, so the chain keeps running until countdown reaches 0.
        @Override
        public void handleMessage(Message msg) {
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
        // A reset (false) cancels any pending tick so that two chains cannot run at once. It then
        // restores 90, clears the code field and locks the button. It falls through to the display
        // step below, which shows "90s" and schedules the first tick.
        if (!updateCountdown){
            // A value below 90 means a chain has run at some point. After a full run countdown is
            // left at 89, so this removal also runs then, with nothing pending.
            if(countdown<90)
                countdownHandler.removeMessages(-1000);
            countdown=90;
            codeInput.setText("");
            getCode.setTextColor(this.getResources().getColor(R.color.gray_shallow));
            getCode.setClickable(false);
        }

        // At 0 the run is over: the label and the blue colour come back, countdown returns to 90,
        // and no tick is posted, which ends the chain.
        if (countdown==0){
            getCode.setText("获取验证码");
            countdown=90;
            getCode.setClickable(true);
            getCode.setTextColor(this.getResources().getColor(R.color.blue));
        }else {
            // Trace from a reset: the tap shows "90s", and each following second shows 89s, 88s,
            // and so on down to 1s. The tick after "1s" finds 0 and restores the label, about 90
            // seconds in all.
            getCode.setText(countdown+"s");
            //发送延迟消息
            countdownHandler.sendEmptyMessageDelayed(-1000,1000L);
        }
        // Runs on every path, so after the 0 branch countdown rests at 89 rather than 90.
        countdown--;
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        // All four fields are read on every click, even though the code button uses only the
        // mobile.
        String mobile=mobileInput.getText().toString();
        String code=codeInput.getText().toString();
        String newPassword=newPasswordInput.getText().toString();
        String confirmPassword=confirmPasswordInput.getText().toString();
        switch (v.getId()){
            case R.id.bt_retrieval_pa_get_code: //获取验证码
                if (!PhoneUtils.isMobile(mobile)){
                    ShakeUtils.shake(mobileInput);
                    showToast("手机号格式不正确");
                }else {
                    // The countdown is reset before the request is sent, whatever the request's
                    // outcome turns out to be.
                    refreshCountdown(false);
                    requestSmsCode(mobile);
                }
                break;
            case R.id.bt_pa_submit:     //提交
                // Checks run in this order and stop at the first failing field: mobile format,
                // code present, new password present, confirmation present, then both passwords
                // equal.
                if (!PhoneUtils.isMobile(mobile)){
                    ShakeUtils.shake(mobileInput);
                    showToast("手机号格式不正确");
                }else if (TextUtils.isEmpty(code)){
                    ShakeUtils.shake(codeInput);
                    showToast("验证码不能为空");
                }else if (TextUtils.isEmpty(newPassword)){
                    ShakeUtils.shake(newPasswordInput);
                    showToast("新密码格式不正确");
                }else if (TextUtils.isEmpty(confirmPassword)){
                    ShakeUtils.shake(confirmPasswordInput);
                    showToast("确认密码格式不正确");
                }else if (!newPassword.equals(confirmPassword)){
                    // On a mismatch only the confirmation is cleared, and the new password is
                    // kept.
                    confirmPasswordInput.setText("");
                    ShakeUtils.shake(confirmPasswordInput);
                    showToast("两次密码不一致");
                }else {
                    requestModifyPassword(mobile,code,newPassword,confirmPassword);
                }
                break;
        }
    }

    /*
    短信
     */
    private void requestSmsCode(String mobile){
        // Only the mobile number is sent. Success just shows a toast and logs the raw response
        // body.
        Map<String,String> params= DisplayUtils.toParamMap("mobile",mobile);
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

    /*
    修改密码请求
     */
    private void requestModifyPassword(String mobile,String code,String newPassword,String modifyPassword){
        // Both password fields are sent, with the confirmation under the key modify_password.
        Map<String,String> params=DisplayUtils.toParamMap("mobile",mobile,"sms_code",code,"new_password",newPassword,"modify_password",modifyPassword);
        OkHttpUtils.post()
                .url("https://b.test.app.example/v1/login/modify-password")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog shown here is dismissed in the onAfter override below.
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int i) {
                        // Errors here are shown directly as a toast built from the error object,
                        // instead of going through the inherited handleError.
                        showToast(codeMessage.b());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        showToast("修改密码成功");
                        // Success closes the screen, and the loading dialog is still dismissed in
                        // onAfter.
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick, so no tick outlives this screen.
        countdownHandler.removeMessages(-1000);
    }
}
