/*
 * Shows the verification status stored under check_status: "0" reveals auditingLayout, "1" reveals
 * adoptLayout, and "2" reveals noAdoptLayout together with the stored refuse_reason and a resubmit
 * action. Any other value leaves the three layouts as the layout file set them.
 */
package com.pellezo.share.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.SPUtils;
import com.pellezo.share.R;

public class CertificationResultActivity extends BaseActivity {
    private LinearLayout noAdoptLayout;
    private LinearLayout auditingLayout;
    private TextView nameText;
    private TextView cardText;
    private LinearLayout adoptLayout;
    private TextView refuseReasonText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_certification_result);
        initViews();
        showTitle("实名认证");

        // Both values come from shared preferences; CertificationActivity writes "0" here after a
        // successful upload.
        String status = (String) SPUtils.get("check_status", SPUtils.SpKeyType.String);
        String refuseReason = (String) SPUtils.get("refuse_reason", SPUtils.SpKeyType.String);

        if (status.equals("0")) {
            auditingLayout.setVisibility(View.VISIBLE);
        } else if (status.equals("1")) {
            adoptLayout.setVisibility(View.VISIBLE);
        } else if (status.equals("2")) {
            noAdoptLayout.setVisibility(View.VISIBLE);
            // Replaces the plain title with one whose right-hand action reopens
            // CertificationActivity and closes this screen, so going back from the new form does
            // not return here.
            showTitleWithRightText("实名认证", "重新提交", R.color.tab_select_color, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CertificationResultActivity.this,CertificationActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            refuseReasonText.setText(refuseReason);
        }
    }

    private void initViews() {
        noAdoptLayout = (LinearLayout) findViewById(R.id.ll_no_adopt);
        auditingLayout = (LinearLayout) findViewById(R.id.ll_auditing);
        nameText = (TextView) findViewById(R.id.et_cer_name);
        cardText = (TextView) findViewById(R.id.et_cer_card);
        adoptLayout = (LinearLayout) findViewById(R.id.ll_adopt);
        refuseReasonText = (TextView) findViewById(R.id.tv_no_adopt);
    }
}
