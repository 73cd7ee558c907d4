/*
 * Withdrawal form for points. It shows the balance handed over by IntegralFragment and lets the
 * user choose a count in steps of 1, each worth 100 in the money field. It requests an SMS code
 * for the phone stored in SPUtils and submits the request with the token. The payee account and
 * name come first from SPUtils, then from the show-pick response. They can also be replaced by
 * binding a new account in BindingZfbActivity, whose result-code-8 reply is read in
 * onActivityResult. The SMS countdown uses a main-thread handler whose pending tick is removed in
 * onDestroy.
 */
package com.pellezo.share.module.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.ShakeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.utils.e;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.integral.bean.ShowPickBean;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class IntegralActivity extends BaseActivity implements View.OnClickListener {

    private TextView accountText;
    private LinearLayout accountLayout;
    private TextView paymentText;
    private LinearLayout paymentLayout;
    private TextView nameText;
    private TextView numberText;
    private TextView moneyText;
    private EditText messageEdit;
    private TextView sendCodeText;
    private TextView inLabel;
    private TextView integralText;
    private LinearLayout submitLayout;
    /**
     * Balance text from the "integral" extra. It is null when the caller had no response yet, and
     * it is only displayed.
     */
    private String integral;
    private TextView reduceText;
    private TextView plusText;
    /**
     * Number of units to withdraw. The minus button keeps it at 1 or more, and each change also
     * writes count × 100 into the money view.
     */
    private int count;
    private CheckBox agreeCheckBox;
    private int countdown = 90;
    // Advances the SMS code countdown once per second
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshCountdown(true);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_activity_integral);
        integral = getIntent().getStringExtra("integral");
        initViews();
        showTitle("提取积分");

        // count is seeded from the number view's layout text. That text must parse as an int, and
        // this must run after initViews.
        count = Integer.valueOf(numberText.getText().toString());
        // The local prefill runs first so the form is filled even if the show-pick request fails,
        // since that request's onError does nothing. A successful response overwrites these
        // values.
        String extract_account = (String) SPUtils.get("extract_account", SPUtils.SpKeyType.String);
        String extract_name = (String) SPUtils.get("extract_name", SPUtils.SpKeyType.String);
        if (!TextUtils.isEmpty(extract_account)) {
            accountText.setText(extract_account);
            nameText.setText(extract_name);
        }
        loadShowPick();
    }

    private void initViews() {
        accountText = (TextView) findViewById(R.id.tv_integral_account);
        accountLayout = (LinearLayout) findViewById(R.id.ll_integral_account);
        accountLayout.setOnClickListener(this);
        paymentText = (TextView) findViewById(R.id.et_integral_payment);
        paymentLayout = (LinearLayout) findViewById(R.id.ll_integral_payment);
        nameText = (TextView) findViewById(R.id.et_integral_name);
        numberText = (TextView) findViewById(R.id.et_integral_number);
        moneyText = (TextView) findViewById(R.id.et_integral_money);
        messageEdit = (EditText) findViewById(R.id.et_integral_message);
        sendCodeText = (TextView) findViewById(R.id.tv_integral_message);
        sendCodeText.setOnClickListener(this);
        inLabel = (TextView) findViewById(R.id.tv_in);
        integralText = (TextView) findViewById(R.id.tv_integral_integral);
        submitLayout = (LinearLayout) findViewById(R.id.ll_integral_submit);
        submitLayout.setOnClickListener(this);

        // integral must be read from the intent before initViews runs, or this sets null.
        integralText.setText(integral);

        reduceText = (TextView) findViewById(R.id.tv_integral_reduce);
        plusText = (TextView) findViewById(R.id.tv_integral_plus);

        plusText.setOnClickListener(this);
        reduceText.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_integral_service);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_integral_account:
                // Request code 8 matches the result code BindingZfbActivity sets, but
                // onActivityResult switches on the result code alone.
                Intent intent = new Intent(this, BindingZfbActivity.class);
                startActivityForResult(intent, 8);
                break;
            case R.id.tv_integral_reduce:
                // Floor of 1: from count 2 a tap gives 1 and money 100; at 1 the tap is ignored.
                // The plus button has no upper limit.
                if (count != 1) {
                    count--;
                    numberText.setText(count + "");
                    moneyText.setText(count * 100 + "");
                }
                break;
            case R.id.tv_integral_plus:
                count++;
                numberText.setText(count + "");
                moneyText.setText(count * 100 + "");
                break;
            case R.id.tv_integral_message:
                // Uses the phone saved in SPUtils with no format check here. The countdown starts
                // before the request is sent.
                String mobile = (String) SPUtils.get("mobile", SPUtils.SpKeyType.String);
                refreshCountdown(false);
                sendSmsCode(mobile);
                break;
            case R.id.ll_integral_submit:
                String account = accountText.getText().toString();
                String name = nameText.getText().toString();
                String money = moneyText.getText().toString();
                String messageCode = messageEdit.getText().toString();

                // Checks run in the order account, name, code, terms checkbox, and the first
                // failure stops the submit. The money view's text is sent as the amount, and num
                // is the count field.
                if (TextUtils.isEmpty(account)) {
                    ShakeUtils.shake(accountText);
                    showToast("支付宝账户不能为空");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ShakeUtils.shake(nameText);
                    showToast("请填写真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(messageCode)) {
                    ShakeUtils.shake(messageEdit);
                    showToast("验证码不能为空");
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    showToast("请同意服务条款");
                    return;
                }
                submitPickUp(account, "1", name, count + "", money, messageCode);
                break;
        }
    }


    /**
     * Posts the pick-up request with the token as a header. On success it logs the reply, shows a
     * toast that the request awaits review and closes the screen. Errors go to handleError and
     * leave the form as it was.
     */
    private void submitPickUp(String account_id, String type, String name, String num,
                              String money, String sms_code) {
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);

        Map<String, String> map = DisplayUtils.toParamMap(
                "account", account_id,
                "type", type,
                "name", name,
                "num", num,
                "money", money,
                "sms_code", sms_code

        );
        Map<String, String> head = DisplayUtils.toParamMap("token", token);
        OkHttpUtils.post()
                .url("https://api.example/v1/point/pick-up")
                .params(map)
                .headers(head)
                .build()
                .execute(new StringCallback() {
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
                    public void onResponse(String string, int id) {
                        LogUtils.msg("response" + string);
                        showToast("提交成功，请等待审核");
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
     * Sends only the phone, with no token header. On success it shows a toast and logs the reply.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode. A cancelled return carries no data and
        // falls through, so data is dereferenced only when BindingZfbActivity set result 8 with
        // its extras.
        switch (resultCode) {
            case 8:
                String extract_account = data.getStringExtra("extract_account");
                String extract_name = data.getStringExtra("extract_name");
                accountText.setText(extract_account);
                nameText.setText(extract_name);
                break;
        }
    }

    private void refreshCountdown(boolean isTime) {
        updateCountdown(isTime, messageEdit, sendCodeText);
    }

    /**
     * Same countdown as BindingZfbActivity. false removes any pending tick, clears the code field
     * and restarts at 90. Each call shows the value and posts a tick one second later, and at 0
     * the button becomes clickable and blue again with "获取验证码". The decrement after both branches
     * leaves 89 after a reset.
     */
    private void updateCountdown(boolean isTime, EditText editText, TextView textView) {
        if (!isTime) {
            if (countdown < 90) {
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
        countdown--;
    }

    /**
     * Sends only the token header and no body parameters. Errors are ignored, leaving the SPUtils
     * prefill in place; on success fillBindInfo may overwrite it.
     */
    private void loadShowPick() {
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);

        Map<String, String> map = DisplayUtils.toParamMap("token", token);
        OkHttpUtils.post()
                .url("https://api.example/v1/point/show-pick")
                .headers(map)
                .build()
                .execute(new f<ShowPickBean>(ShowPickBean.class) {
                    @Override
                    public void onError(Call call, e codeMessage, int id) {

                    }

                    @Override
                    public void onResponse(ShowPickBean showPickBean, int id) {
                        fillBindInfo(showPickBean);
                    }
                });
    }

    // is_bind 1: account already bound; 2: use the first stored pick-up record
    private void fillBindInfo(ShowPickBean showPickBean) {
        // Both branches also cache the pair in SPUtils, so BindingZfbActivity and the next
        // onCreate prefill with it. Any other is_bind value leaves the fields unchanged. Case 2
        // needs a non-empty info list, since index 0 is read.
        if (showPickBean.getData().getIs_bind() == 1) {
            accountText.setText(showPickBean.getData().getBind_info().getAccount());
            nameText.setText(showPickBean.getData().getBind_info().getName());
            SPUtils.put("extract_account", showPickBean.getData().getBind_info().getAccount());
            SPUtils.put("extract_name", showPickBean.getData().getBind_info().getName());
        } else if (showPickBean.getData().getIs_bind() == 2) {
            accountText.setText(showPickBean.getData().getInfo().get(0).getAccount());
            nameText.setText(showPickBean.getData().getInfo().get(0).getName());

            SPUtils.put("extract_account", showPickBean.getData().getInfo().get(0).getAccount());
            SPUtils.put("extract_name", showPickBean.getData().getInfo().get(0).getName());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick, so no tick outlives this screen.
        handler.removeMessages(-1000);
    }
}
