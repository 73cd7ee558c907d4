/*
 * Lets the user bind an Alipay payee account for withdrawals. The user enters a name, account,
 * phone and SMS code; these are validated on submit and posted with the stored token. The code
 * button checks the phone format, starts a 90-second countdown on the handler and requests an SMS,
 * and the button stays disabled until the countdown ends. A successful bind writes the returned
 * account and name into SPUtils and hands them back to the caller as result extras.
 */
package com.pellezo.share.module.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.LogUtils;
import com.app.base.util.PhoneUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.ShakeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.utils.e;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.integral.bean.BindingBean;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class BindingZfbActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText mobileEdit;
    private EditText nameEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private Button submitButton;
    /**
     * Seconds shown next on the code button. It resets to 90 on each new request and when it
     * reaches 0, and drops by one after every display.
     */
    private int countdown = 90;
    // Advances the SMS code countdown once per second
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message counts as one tick whatever its what value. -1000 is only the tag used
            // to post and remove ticks.
            refreshCountdown(true);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("绑定支付宝");
        setContentView(R.layout.integral_activity_binding_zfb);
        initViews();
    }

    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.et_binding_account);
        mobileEdit = (EditText) findViewById(R.id.et_binding_mobile);
        nameEdit = (EditText) findViewById(R.id.et_binding_name);
        codeEdit = (EditText) findViewById(R.id.et_binding_code);
        codeButton = (TextView) findViewById(R.id.bt_binding_code);
        codeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.bt_binding);
        submitButton.setOnClickListener(this);

        // Prefill comes from SPUtils, which is written after a successful bind here and by
        // IntegralActivity.fillBindInfo. The phone and code fields always start empty.
        String extract_account = (String) SPUtils.get("extract_account", SPUtils.SpKeyType.String);
        String extract_name = (String) SPUtils.get("extract_name", SPUtils.SpKeyType.String);

        accountEdit.setText(extract_account);
        nameEdit.setText(extract_name);
    }

    @Override
    public void onClick(View view) {
        // All four inputs are read on every click, though only the branch for the clicked view
        // uses them.
        String name = nameEdit.getText().toString();
        String account = accountEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String alicode = codeEdit.getText().toString();
        switch (view.getId()) {
            case R.id.bt_binding_code:
                if (PhoneUtils.isMobile(mobile)) {
                    // The countdown starts before the request is sent, and handleError does not
                    // undo it, so a failed send still locks the button for the full period.
                    refreshCountdown(false);
                    sendSmsCode(mobile);
                } else {
                    ShakeUtils.shake(mobileEdit);
                    showToast("手机号格式不正确");
                }
                break;
            case R.id.bt_binding:
                // Checks run in the order name, account, phone, code. The first failure shakes
                // that field, shows a toast and stops, so each tap reports one problem.
                if (TextUtils.isEmpty(name)) {
                    ShakeUtils.shake(nameEdit);
                    showToast("请填写支付宝绑定的姓名");
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    ShakeUtils.shake(accountEdit);
                    showToast("请填写支付宝号");
                    return;
                }
                if (!PhoneUtils.isMobile(mobile)) {
                    ShakeUtils.shake(mobileEdit);
                    showToast("手机号格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(alicode)) {
                    ShakeUtils.shake(codeEdit);
                    showToast("验证码不能为空");
                    return;
                }
                bindAccount(account, name, mobile, alicode);
                break;
        }
    }


    /**
     * Posts the form with the token as a header; the loading dialog spans onBefore to onAfter. On
     * success it takes the account and name echoed by the server rather than the typed ones. It
     * caches them in SPUtils for later prefill and returns them to the caller.
     */
    private void bindAccount(String account, String name, String mobile, String alicode) {
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        Map<String, String> map = DisplayUtils.toParamMap(
                "extract_account", account,
                "extract_name", name,
                "extract_tel", mobile,
                "sms_code", alicode
        );
        Map<String, String> head = DisplayUtils.toParamMap("token", token);
        OkHttpUtils.post()
                .url("https://api.example/v1/user/bind-pay")
                .params(map)
                .headers(head)
                .build()
                .execute(new f<BindingBean>(BindingBean.class) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, e codeMessage, int id) {
                        handleError(codeMessage);
                    }

                    @Override
                    public void onResponse(BindingBean bindingBean, int id) {

                        SPUtils.put("extract_account", bindingBean.getData().getExtract_account());
                        SPUtils.put("extract_name", bindingBean.getData().getExtract_name());

                        showToast("绑定成功");
                        Intent intent = new Intent();
                        intent.putExtra("extract_account", bindingBean.getData().getExtract_account());
                        intent.putExtra("extract_name", bindingBean.getData().getExtract_name());
                        // Result code 8 hands the bound account back to the caller
                        setResult(8, intent);
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Unlike bindAccount, this sends no token header; only the phone goes in the body. On success
     * it just shows a toast and logs the raw reply.
     */
    private void sendSmsCode(String phone) {
        Map<String, String> map = DisplayUtils.toParamMap("mobile", phone);
        OkHttpUtils.post()
                .url("https://api.example/v1/code/sms")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, e codeMessage, int id) {
                        handleError(codeMessage);
                    }

                    @Override
                    public void onResponse(String string, int id) {
                        showToast("短信已发送");
                        LogUtils.msg(string);
                    }
                });
    }

    private void refreshCountdown(boolean isTime) {
        updateCountdown(isTime, codeEdit, codeButton);
    }

    /**
     * isTime false starts a countdown: it removes any pending tick, resets countdown to 90, clears
     * the code field, and greys out the button and makes it unclickable. Each call then shows the
     * current value and schedules the next tick one second later, or at 0 restores the button.
     * Example: a click shows 90s and leaves 89; ticks show 89s down to 1s. The tick about 90
     * seconds after the click finds 0, re-enables the button and leaves countdown at 89.
     */
    private void updateCountdown(boolean isTime, EditText editText, TextView textView) {
        if (!isTime) {
            if (countdown < 90) {
                // A pending tick can exist only once countdown has dropped below 90. Removing it
                // stops a restart from running two tick chains that would count down two seconds
                // at a time.
                handler.removeMessages(-1000);
            }
            countdown = 90;
            editText.setText("");
            textView.setTextColor(getResources().getColor(R.color.gray_shallow));
            textView.setClickable(false);
        }
        if (countdown == 0) {
            textView.setText("获取验证码");
            countdown = 90;
            textView.setClickable(true);
            textView.setTextColor(getResources().getColor(R.color.blue));
        } else {
            textView.setText(countdown + "s");
            handler.sendEmptyMessageDelayed(-1000, 1000);
        }
        // The decrement runs after both branches, so after a reset at 0 the value is 89, not 90.
        countdown--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick, so no tick outlives this screen.
        handler.removeMessages(-1000);
    }
}
