/*
 * Lets the user pick an identity type and, for type "2", enter a company name and invitation code,
 * then posts the change to the modify-info endpoint. It starts from the type passed in the
 * is_company extra, and IdentityTypeDialog can replace that type before submit. On success it
 * saves the new type to preferences, sets result code 6 and posts a FilterEvent before finishing,
 * so both the opening screen and any event subscribers learn of the change.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.event.FilterEvent;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.ShakeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.common.util.IdentityTypeDialog;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class IdentityCompanyActivity extends BaseActivity implements View.OnClickListener {
    private TextView typeText;
    private RelativeLayout typeLayout;
    private TextView labelText;
    private EditText companyNameInput;
    private EditText companyCodeInput;

    /**
     * isCompany keeps the type this screen opened with; identityType follows the dialog's latest
     * choice and is the value submitted.
     */
    String isCompany;
    String identityType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_identity_type);
        initViews();
        showTitleWithRightText("身份类别", "提交", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyName = companyNameInput.getText().toString();
                String companyCode = companyCodeInput.getText().toString();

                // Company name and code are required only when the selected type is "2"; other
                // types submit straight away, with whatever the two fields hold.
                if (identityType.equals("2")) {
                    if (TextUtils.isEmpty(companyName)) {
                        ShakeUtils.shake(companyNameInput);
                        showToast("请填写公司名称");
                        return;
                    }
                    if (TextUtils.isEmpty(companyCode)) {
                        ShakeUtils.shake(companyCodeInput);
                        showToast("请填写公司邀请码");
                        return;
                    }
                }

                submitModifyInfo(identityType, companyName, companyCode);
            }
        });

        // Set after the title listener is attached, but the listener reads identityType only when
        // tapped, so it sees this value.
        isCompany = getIntent().getStringExtra("is_company");
        identityType = isCompany;
        typeText.setText(DisplayUtils.getIdentityName(isCompany));
    }

    private void initViews() {
        typeText = (TextView) findViewById(R.id.tv_ide_type);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_ide_type);
        typeLayout.setOnClickListener(this);
        labelText = (TextView) findViewById(R.id.textView2);
        companyNameInput = (EditText) findViewById(R.id.tv_ide_company_name);
        companyCodeInput = (EditText) findViewById(R.id.tv_ide_company_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ide_type:
                IdentityTypeDialog dialog = new IdentityTypeDialog();
                // The dialog opens on the current selection; choosing a type updates the label and
                // identityType but sends nothing until submit.
                dialog.show(this, identityType, new IdentityTypeDialog.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(String type) {
                        typeText.setText(DisplayUtils.getIdentityName(type));
                        identityType = type;
                    }
                });
                break;
        }
    }

    private void submitModifyInfo(final String type, String companyName, String companyCode) {

        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        // The first pair tells the server which field is being modified, is_company; the remaining
        // pairs carry the new type and the two company fields.
        Map<String, String> params = DisplayUtils.toParamMap("modify", "is_company",
                "is_company", type,
                "company_name", companyName,
                "company_code", companyCode);
        Map<String, String> header = DisplayUtils.toParamMap("token", token);

        OkHttpUtils.post()
                .url("https://api.example/v1/user/modify-info")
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
                        LogUtils.msg("response" + response);
                        // type is final so this callback can store it; saving it under is_company
                        // keeps IdentityTypeActivity's next read in step with the server. Result
                        // code 6 is the code IdentityTypeActivity watches for before closing
                        // itself too.
                        SPUtils.put("is_company", type);
                        setResult(6);
                        showToast("修改成功");

                        EventBus.getDefault().post(new FilterEvent(0));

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
