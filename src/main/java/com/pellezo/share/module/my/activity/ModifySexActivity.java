/*
 * Shows the stored gender as two radio buttons and submits the choice to the modify-info endpoint.
 * A saved "sex" value of "1" selects man and any other value selects woman. On submit, man sends
 * "1" and anything else sends "2". After the server accepts, the value is saved to SPUtils and
 * result code 2 is returned.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;

import com.app.base.activity.BaseActivity;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class ModifySexActivity extends BaseActivity {

    private RadioButton manRadio;
    private RadioButton womanRadio;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_modify_sex);
        // The listener is set before initViews. This works because it reads manRadio only when
        // tapped, after onCreate has finished.
        showTitleWithRightText("设置性别", "提交", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manRadio.isChecked()) {
                    submitSex("1");
                } else {
                    submitSex("2");
                }

            }
        });
        
        initViews();
        
        String sex = (String) SPUtils.get("sex", SPUtils.SpKeyType.String);
        // Both buttons are set in each branch, so the initial state comes only from the stored
        // value.
        if (sex.equals("1")) {
            //男
            manRadio.setChecked(true);
            womanRadio.setChecked(false);
        } else {
            manRadio.setChecked(false);
            womanRadio.setChecked(true);
        }
    }


    private void initViews() {
        manRadio = (RadioButton) findViewById(R.id.rb_sex_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_sex_woman);
    }

    private void submitSex(final String sex) {

        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        Map<String, String> param = DisplayUtils.toParamMap("modify", "sex", "sex", sex);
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
                // The local copy is updated only on success, so after a failed request the old
                // value is shown the next time this screen opens.
                SPUtils.put("sex", sex);
                setResult(2);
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


}
