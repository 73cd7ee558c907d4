/*
 * Lets a signed-in user change the stored phone number with an SMS code. The text button requests
 * a code for whatever is typed in the phone field. The title bar's submit action validates both
 * fields and posts them, with the saved token as a header. On success the new number is written to
 * SPUtils, result code 5 is set for the caller and the screen closes.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.LogUtils;
import com.app.base.util.PhoneUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.ShakeUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEditText;
    private EditText codeEditText;
    private TextView getCodeButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_modify_mobile);
        initViews();
        showTitleWithRightText("修改手机号", "提交", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEditText.getText().toString();
                String code = codeEditText.getText().toString();
                // Validation stops at the first problem: the number must pass PhoneUtils.isMobile,
                // then the code must be non-empty. A request is made only after both pass.
                if (!PhoneUtils.isMobile(mobile)) {
                    ShakeUtils.shake(mobileEditText);
                    showToast("手机号格式不正确");
                } else if (TextUtils.isEmpty(code)) {
                    ShakeUtils.shake(codeEditText);
                    showToast("验证码不能为空");
                } else {
                    submitMobileChange(mobile, code);
                }
            }
        });
    }

    private void initViews() {
        mobileEditText = (EditText) findViewById(R.id.et_mod_mobile);
        codeEditText = (EditText) findViewById(R.id.et_mod_code);
        getCodeButton = (TextView) findViewById(R.id.bt_mod_get_code);

        getCodeButton.setOnClickListener(this);


    }

    private void submitMobileChange(final String mobile, String code) {

        // The token is read from SPUtils and sent as a header. "modify" names which profile field
        // the shared modify-info endpoint changes; the password, sex and nickname screens post to
        // the same URL with other values.
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        Map<String, String> param = DisplayUtils.toParamMap("modify", "mobile", "mobile", mobile, "sms_code", code);
        Map<String, String> headerParam = DisplayUtils.toParamMap("token", token);
        OkHttpUtils.post().url("https://api.example/v1/user/modify-info")
                .params(param).headers(headerParam).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int id) {
                handleError(codeMessage);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.msg("response" + response);
                // The number is stored locally only after the server accepts it. Result 5 is set
                // before finish so the caller receives it.
                SPUtils.put("mobile", mobile);
                setResult(5);
                showToast("修改成功");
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
     * Sends the phone field's text as it is, with no format check and no loading dialog. The toast
     * appears only when the server responds without error.
     */
    private void requestSmsCode(String mobile) {
        Map<String, String> param = DisplayUtils.toParamMap("mobile", mobile);
        OkHttpUtils.post().url("https://api.example/v1/code/sms")
                .params(param).build().execute(new StringCallback() {


            @Override
            public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int id) {
                handleError(codeMessage);
            }

            @Override
            public void onResponse(String response, int id) {
                showToast("短信已发送");
                LogUtils.msg(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the get-code button is routed here.
        switch (v.getId()) {
            case R.id.bt_mod_get_code:
                requestSmsCode(mobileEditText.getText().toString());

        }
    }


}
