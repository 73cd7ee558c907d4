/*
 * Shows the current identity type, read from the is_company preference, and lets the user change
 * it through IdentityTypeDialog. Choosing the same type closes with result code 6 at once, while
 * choosing another opens IdentityCompanyActivity, which does the upload. When that screen returns
 * result 6, this one passes the same code up and finishes, so the caller sees one result either
 * way.
 */
package com.pellezo.share.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.event.FilterEvent;
import com.app.base.util.SPUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.common.util.IdentityTypeDialog;

import org.greenrobot.eventbus.EventBus;

public class IdentityTypeActivity extends BaseActivity implements View.OnClickListener {
    private TextView typeText;
    private RelativeLayout typeLayout;
    private TextView labelText;
    private EditText companyNameInput;
    private EditText companyCodeInput;

    String isCompany;
    String identityType;
    private LinearLayout identityTypeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_identity_type);
        initViews();
        showTitle("身份类别");

        // identityType starts equal to the stored value, so the dialog opens on it and the
        // comparison in onSelected detects a re-pick of the same type.
        isCompany = (String) SPUtils.get("is_company", SPUtils.SpKeyType.String);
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
        identityTypeLayout = (LinearLayout) findViewById(R.id.ll_identity_type);

        // The ll_identity_type block of the layout shared with IdentityCompanyActivity is hidden
        // on this screen, which uses the type row and its label.
        identityTypeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ide_type:
                IdentityTypeDialog dialog = new IdentityTypeDialog();
                dialog.show(this, identityType, new IdentityTypeDialog.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(String type) {
                        //新填写的与原先的一致时不跳转修改页面，直接返回主界面
                        if (type.equals(identityType)) {
                            // Same result code and FilterEvent as a successful submit in
                            // IdentityCompanyActivity, so callers treat an unchanged pick like a
                            // saved one.
                            setResult(6);

                            EventBus.getDefault().post(new FilterEvent(0));
                            showToast("修改成功");
                            finish();
                        } else {
                            // IdentityCompanyActivity seeds its type from this extra, so it opens
                            // on the picked type; "2" needs name and code before submit.
                            Intent intent = new Intent(IdentityTypeActivity.this, IdentityCompanyActivity.class);
                            intent.putExtra("is_company", type);
                            // This screen stays open under the company screen and passes its
                            // result on.
                            startActivityForResult(intent, 6);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as pressing back on the company screen, keeps this screen open
        // for another choice.
        if (resultCode == 6) {
            setResult(6);
            finish();
        }
    }
}
