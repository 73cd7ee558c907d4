/*
 * Edits the nickname. The title bar's submit action rejects an empty field; otherwise it posts the
 * text, with the saved token as a header, to the modify-info endpoint. On success the nickname is
 * stored in SPUtils, result code 4 is set, a FilterEvent(0) is posted on the default EventBus and
 * the screen closes.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.base.activity.BaseActivity;
import com.app.base.event.FilterEvent;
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

import org.greenrobot.eventbus.EventBus;

public class NickNameActivity extends BaseActivity{

    private EditText nickNameEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_nick_name);
        initViews();
        
        // The title is set after initViews, so nickNameEditText exists before any tap reaches the
        // listener.
        showTitleWithRightText("修改昵称", "提交", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickname = nickNameEditText.getText().toString();
                // Only an empty string is rejected; text made of spaces passes TextUtils.isEmpty
                // and is submitted.
                if (TextUtils.isEmpty(nickname)) {
                    ShakeUtils.shake(nickNameEditText);
                    showToast("昵称不能为空");
                    
                } else {
                    submitNickName(nickname);
                }
            }
        });
    }
    /**
     * nickname is final because onResponse stores it after the request succeeds.
     */
    private void submitNickName(final String nickname) {

        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        Map<String, String> param = DisplayUtils.toParamMap("modify", "nickname", "nickname", nickname);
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
                SPUtils.put("nickname", nickname);
                setResult(4);
                // Besides the result code for the caller, this notifies subscribers on the default
                // bus. The login screen posts the same FilterEvent(0) after sign-in.
                EventBus.getDefault().post(new FilterEvent(0));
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
    private void initViews() {
        nickNameEditText = (EditText) findViewById(R.id.et_register_nick_name);
    }

}
