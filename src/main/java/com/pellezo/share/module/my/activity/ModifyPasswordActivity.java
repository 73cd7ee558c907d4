/*
 * Changes the account password. The title bar's submit action checks that both fields are filled
 * and posts them, with the saved token as a header, to the modify-info endpoint the other profile
 * screens use. On success it shows a toast and closes; it stores nothing locally and sets no
 * result.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.base.activity.BaseActivity;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.ShakeUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class ModifyPasswordActivity extends BaseActivity {
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_modify_password);
        initViews();
        showTitleWithRightText("修改密码", "提交", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordEditText.getText().toString();
                String newPassword = newPasswordEditText.getText().toString();
                // Only emptiness is checked, old password first. The failing field shakes, a toast
                // is shown and no request is sent.
                if (TextUtils.isEmpty(oldPassword)) {
                    ShakeUtils.shake(oldPasswordEditText);
                    showToast("密码格式不正确");
                } else if (TextUtils.isEmpty(newPassword)) {
                    ShakeUtils.shake(newPasswordEditText);
                    showToast("确认密码格式不正确");
                } else {
                    submitPasswordChange(oldPassword, newPassword);
                }
            }
        });
    }

    private void initViews() {
        oldPasswordEditText = (EditText) findViewById(R.id.et_pas);
        newPasswordEditText = (EditText) findViewById(R.id.et_new_pas);
    }
    private void submitPasswordChange(String oldPassword,String newPassword) {

        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        // The current password goes out as "password" and the new one as "new_password", with
        // "modify" set to "password" to select the field.
        Map<String, String> param = DisplayUtils.toParamMap("modify", "password", "password", oldPassword, "new_password",newPassword);
        Map<String, String> headerParam = DisplayUtils.toParamMap("token", token);
        // showLoadingDialog in the onBefore override is paired with dismissLoadingDialog in
        // onAfter.
        OkHttpUtils.post().url("https://api.example/v1/user/modify-info")
                .params(param).headers(headerParam).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int id) {
                // On error, handleError receives the codeMessage and the screen stays open.
                handleError(codeMessage);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.msg("response" + response);
                showToast("修改成功");
                // finish runs inside onResponse, so the screen closes only after the server
                // accepts the change.
                finish();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoadingDialog();
            }
        });

    }
}
