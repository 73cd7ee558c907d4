/*
 * Sends a feedback message and an optional contact to the server as a POST, with the stored token
 * in a header, and closes the screen on success. A text watcher on the message field keeps a
 * remaining-characters counter beside it.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class FeedBackActivity extends BaseActivity {
    private EditText contentInput;
    private TextView sizeText;
    private EditText contactInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_feedback);
        initViews();
        showTitleWithRightText("问题反馈", "提交", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = contentInput.getText().toString();
                String contact = contactInput.getText().toString();

                // Only the message is required; the contact may be empty and is still sent, under
                // the key type.
                if (TextUtils.isEmpty(content)) {
                    showToast("请填写反馈信息");
                } else {
                    submitFeedback(content, contact);
                }

            }
        });
    }

    private void initViews() {
        contentInput = (EditText) findViewById(R.id.et_question_context);
        sizeText = (TextView) findViewById(R.id.tv_feedback_size);
        contactInput = (EditText) findViewById(R.id.et_contact_type);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from 180 using the current text length; for example, a 30-character
                // message shows 150/180. The counter updates on every change, deletions included.
                int size = 180 - s.toString().length();
                sizeText.setText(size + "/180");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void submitFeedback(String content, String contact) {
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        // The contact field goes out under the parameter name type, alongside content.
        Map<String, String> params = DisplayUtils.toParamMap("content", content, "type", contact);
        Map<String, String> header = DisplayUtils.toParamMap("token", token);

        OkHttpUtils.post()
                .url("https://api.example/v1/opinion/say")
                .params(params)
                .headers(header)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e code, int id) {
                        handleError(code);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response body is not inspected; any success callback closes the
                        // screen.
                        FeedBackActivity.this.finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });

    }
}
