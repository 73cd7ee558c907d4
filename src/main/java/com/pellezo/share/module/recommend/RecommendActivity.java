/*
 * Screen for recommending a customer, collecting a name, a mobile number, a gender and a
 * recommended item type. The item can come preset through the launching intent's extras. Tapping
 * the content row opens RecommendListActivity for a result, and its result code 7 carries
 * item_type and name back into type and tv_re_type. Submit checks the fields in order, then posts
 * them with the stored token as a header, shows a loading dialog around the request and closes the
 * screen on success. Every finish, including back, plays the slide-out transition.
 */
package com.pellezo.share.module.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.pellezo.share.module.recommend.activity.RecommendListActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_re_name;
    private EditText et_re_mobile;
    private TextView tv_re_type;
    /**
     * Item type id sent as item_type. It stays null until an extra or the picker sets it, and
     * while it is empty submission is refused.
     */
    private String type;
    private RelativeLayout rl_re_content;
    private TextView tv_mobile;
    private TextView tv_name;
    private CheckBox rb_re_message;
    private LinearLayout ll_re_message;
    private Button bt_re_submit;
    private RadioButton rb_re_man;
    /**
     * Display name of the chosen item, shown in tv_re_type.
     */
    private String name;
    private RadioButton rb_re_woman;
    private LinearLayout ll_message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("推荐");
        setContentView(R.layout.recommend_activity_recommend);
        initViews();
        //如果有传入参数
        type = getIntent().getStringExtra("item_type");
        name = getIntent().getStringExtra("name");
        tv_re_type.setText(name);
    }

    private void initViews() {
        et_re_name = (EditText) findViewById(R.id.et_re_name);
        et_re_mobile = (EditText) findViewById(R.id.et_re_mobile);
        tv_re_type = (TextView) findViewById(R.id.tv_re_type);
        rl_re_content = (RelativeLayout) findViewById(R.id.rl_re_content);
        rl_re_content.setOnClickListener(this);
        rb_re_message = (CheckBox) findViewById(R.id.rb_re_message);
        ll_re_message = (LinearLayout) findViewById(R.id.ll_re_message);
        ll_re_message.setOnClickListener(this);
        bt_re_submit = (Button) findViewById(R.id.bt_re_submit);
        bt_re_submit.setOnClickListener(this);
        rb_re_man = (RadioButton) findViewById(R.id.rb_re_man);
        rb_re_woman = (RadioButton) findViewById(R.id.rb_re_woman);
        tv_re_type.setOnClickListener(this);
        ll_message = (LinearLayout) findViewById(R.id.ll_re_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_re_content:


                // Request code 7 is used here, but onActivityResult switches on the result code,
                // which the picker also sets to 7.
                startActivityForResult(new Intent(this, RecommendListActivity.class), 7);
                break;
            case R.id.ll_re_message:
                // Tapping the whole row flips the checkbox, so the row works as a larger touch
                // target.
                if (rb_re_message.isChecked()) {
                    rb_re_message.setChecked(false);
                } else {
                    rb_re_message.setChecked(true);
                }
                break;
            case R.id.bt_re_submit:
                String name = et_re_name.getText().toString();
                String mobile = et_re_mobile.getText().toString();
                // If neither radio button is checked, sex is also "2".
                String sex = rb_re_man.isChecked() ? "1" : "2";


                // Checks run in this order and stop at the first failure, which gets a toast and a
                // shake of its own view. For example, an empty name with a bad mobile reports only
                // the name.
                if (TextUtils.isEmpty(name)) {
                    showToast("请填写客户姓名");
                    ShakeUtils.shake(et_re_name);
                } else if (!PhoneUtils.isMobile(mobile)) {
                    showToast("手机号格式不正确");
                    ShakeUtils.shake(et_re_mobile);
                } else if (TextUtils.isEmpty(type)) {
                    showToast("请选择推荐内容");
                    ShakeUtils.shake(tv_re_type);
                } else {
                    // The message argument is always empty here; the checkbox state is not read.
                    submitRecommend(name, sex, mobile, type, "");
                }
                break;
        }
    }

    /*
    * param1 custom_name 客户姓名
    * param2 sex 客户性别（1男 2女）
    * param3 tel 客户手机号
    * param4 item_type 推荐项目类型
    * param5 客户留言
    * */
    private void submitRecommend(String name, String sex, String phone, String itemtype, String message) {
        // The token is read from SPUtils and sent as a header rather than as a form field.
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);

        // Keys and values are passed alternately and match the param list in the comment above.
        Map<String, String> params = DisplayUtils.toParamMap(
                "custom_name", name,
                "sex", sex,
                "tel", phone,
                "item_type", itemtype,
                "sms", message);
        Map<String, String> headers = DisplayUtils.toParamMap(
                "token", token
        );
        OkHttpUtils.post().url("https://b.test.server.example/v1/recommend/input-submit")
                .params(params)
                .headers(headers)
                .build().execute(new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, com.zhy.http.okhttp.utils.e error, int id) {
                handleError(error);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.msg("response" + response);
                // Any response that reaches onResponse counts as success; the body is only logged.
                showToast("推荐成功");
                RecommendActivity.this.finish();
                overridePendingTransition(R.anim.fake_anim, R.anim.out_from_below);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoadingDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode. The picker's confirm returns 7 with both extras; backing out
        // gives RESULT_CANCELED and leaves type and name unchanged.
        switch (resultCode) {
            case 7:
                type = data.getStringExtra("item_type");
                name = data.getStringExtra("name");
                tv_re_type.setText(name);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.out_from_below);
    }
}
