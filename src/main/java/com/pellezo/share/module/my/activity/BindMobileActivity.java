/*
 * Finishes a third-party login by binding a mobile number and password to it. The oauth identity
 * (openid, oauth, nickname, avatar, sex) arrives as Intent extras in onCreate and is sent along
 * with the form. A Handler-driven countdown locks the code button for the SMS wait. On a
 * successful bind the user is cached, the login target screen is opened and FilterEvent(0) is
 * posted so listening screens such as MyFragment refresh.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.event.FilterEvent;
import com.app.base.util.IntentUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.PhoneUtils;
import com.app.base.util.ShakeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.callback.StringCallback;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.common.util.UserInfoCache;
import com.pellezo.share.module.my.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileInput, codeInput, passwordInput;
    private TextView getCodeButton;
    /**
     * Seconds left in the SMS wait; 90 is both the start value and the "no run started" marker
     * tested in updateCodeButton.
     */
    private int countdown = 90;
    private String headPic, nickname, openid, oauth;
    private int sex;
    private ImageView avatarImage;
    private Button registerButton;
    /**
     * Each delayed message with what -1000 is one countdown tick; handling it redraws the button
     * without resetting the count.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setCountdownState(true);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_bind_mobile);
        initViews();
        showTitle("绑定手机");
        // The sex extra is converted through DisplayUtils.getSexCode, and the numeric result is
        // later sent as text in the bind request.
        headPic = getIntent().getStringExtra("head_pic");
        nickname = getIntent().getStringExtra("nickname");
        String sexStr = getIntent().getStringExtra("sex");
        sex = DisplayUtils.getSexCode(sexStr);
        openid = getIntent().getStringExtra("openid");
        oauth = getIntent().getStringExtra("oauth");
    }


    private void initViews() {
        mobileInput = findViewById(R.id.et_bing_mobile);
        codeInput = findViewById(R.id.et_bing_code);
        getCodeButton = findViewById(R.id.bt_bing_get_code);
        getCodeButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_bing_password);
        registerButton = findViewById(R.id.bt_bing_register);
        registerButton.setOnClickListener(this);

        // Recolours the code button as the typed number becomes or stops being a valid mobile.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A running countdown keeps the button grey and locked until it ends.
                if (countdownHandler.hasMessages(-1000)) {
                    return;
                }
                String account = s.toString();
                if (PhoneUtils.isMobile(account)) {
                    getCodeButton.setTextColor(getResources().getColor(R.color.blue));
                    getCodeButton.setClickable(true);
                } else {
                    getCodeButton.setTextColor(getResources().getColor(R.color.gray_shallow));
                    getCodeButton.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, whichever view was tapped.
        String account = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();
        switch (v.getId()) {
            case R.id.et_bing_mobile:
                mobileInput.setCursorVisible(true);
                break;
            case R.id.bt_bing_get_code:
                boolean mobileOk = PhoneUtils.isMobile(account);
                if (!mobileOk) {
                    ShakeUtils.shake(mobileInput);
                    showToast("手机号格式不正确");
                    return;
                }
                // The countdown starts before the SMS request is sent, so the button stays locked
                // for the full wait even if the request fails.
                setCountdownState(false);
                sendSmsCode(account);
                break;
            // Checks run in order: mobile, then password, then code; the first failure shakes its
            // field and stops, and an empty code shakes without a toast.
            case R.id.bt_bing_register:
                boolean accountOk = PhoneUtils.isMobile(account);
                if (!accountOk) {
                    ShakeUtils.shake(mobileInput);
                    showToast("手机号格式不正确");
                    return;
                }
                if (!PhoneUtils.isPassword(password)) {
                    ShakeUtils.shake(passwordInput);
                    showToast("密码格式有误,必须为6-18位数字或字母组合");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ShakeUtils.shake(codeInput);
                    return;
                }

                bindMobile(account, code, password);

                break;
            default:
                break;
        }
    }


    private void setCountdownState(boolean isFirst) {
        updateCodeButton(isFirst, codeInput, getCodeButton);

    }

    /**
     * Example: a fresh start shows "90s", schedules a tick in 1000 ms and leaves countdown at 89;
     * ticks then show 89s down to 1s, and the tick 90 seconds after the start finds 0, restores
     * "获取验证码", and re-enables the button with no further tick scheduled.
     */
    private void updateCodeButton(boolean isFirst, EditText verCodeInput, TextView getCodeButton) {
        if (!isFirst) {
            // A count below 90 means a run may still be pending, so its tick is dropped before
            // restarting; a finished run leaves countdown at 89, so this branch also runs then and
            // simply finds nothing to remove.
            if (countdown < 90) {
                countdownHandler.removeMessages(-1000);
            }
            countdown = 90;
            verCodeInput.setText("");
            getCodeButton.setTextColor(getResources().getColor(R.color.gray_shallow));
            getCodeButton.setClickable(false);

        }
        if (countdown == 0) {
            getCodeButton.setText("获取验证码");
            countdown = 90;
            getCodeButton.setClickable(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.blue));

        } else {
            getCodeButton.setText(countdown + "s");
            countdownHandler.sendEmptyMessageDelayed(-1000, 1000);
        }
        // This decrement also runs after the reset above, leaving countdown at 89 once a run ends.
        countdown--;
    }


    //绑定手机
    private void bindMobile(String mobile, String code, String pwd) {
        // The typed fields plus the oauth identity from the Intent extras make up the bind
        // request.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sms_code", code);
        map.put("password", pwd);
        map.put("oauth", oauth);
        map.put("openid", openid);
        map.put("sex", sex + "");
        map.put("nickname", nickname);
        map.put("head_pic", headPic);
        OkHttpUtils
                .post()
                .url("https://b.test.app.example/v1/user/bind-tel")
                .params(map)
                .build()
                .execute(new f<UserBean>(UserBean.class) {
                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e e, int id) {
                        handleError(e);
                    }

                    @Override
                    public void onResponse(UserBean response, int id) {
                        // The user is saved before the event is posted, so subscribers that redraw
                        // read the new login data.
                        UserInfoCache.saveUser(response);
                        IntentUtils.startActivityByName(BindMobileActivity.this, LoginActivity.targetClassName, LoginActivity.loginIntentType);
                        EventBus.getDefault().post(new FilterEvent(0));
                    }
                });
    }

    /**
     * The reply body is only logged; success is shown as a toast and failures go to handleError.
     */
    private void sendSmsCode(String mobile) {
        Map<String, String> map = DisplayUtils.toParamMap("mobile", mobile);
        OkHttpUtils
                .post()
                .url("https://b.test.app.example/v1/code/sms")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e e, int id) {
                        handleError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showToast("短信已发送");
                        LogUtils.msg(response);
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
