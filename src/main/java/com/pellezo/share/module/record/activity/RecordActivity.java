/*
 * Shows one recommendation record. onCreate inflates the layout, binds the seven TextViews, then
 * posts the record id with the stored token. The single record in the response fills the views
 * through showRecord, which maps the sex and status codes to labels via DisplayUtils and formats
 * both timestamps. A loading dialog stays up from onBefore until onAfter.
 */
package com.pellezo.share.module.record.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.DateFormatUtils;
import com.app.base.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.utils.e;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.record.bean.RecordBean;
import com.pellezo.share.module.record.bean.RecordDetailBean;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 推荐记录详情，记录 id 由 extra "id" 传入
 */
public class RecordActivity extends BaseActivity {
    private TextView nameText;
    private TextView sexText;
    private TextView mobileText;
    private TextView itemText;
    private TextView statusText;
    private TextView createTimeText;
    private TextView endTimeText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_record);
        showTitle("记录详情");
        initViews();
        // initViews must run first, because showRecord writes into the fields it assigns; if the
        // "id" extra is missing, null reaches loadRecord.
        loadRecord(getIntent().getStringExtra("id"));
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_record_detail_name);
        sexText = (TextView) findViewById(R.id.tv_record_detail_sex);
        mobileText = (TextView) findViewById(R.id.tv_record_detail_mobile);
        itemText = (TextView) findViewById(R.id.tv_record_detail_item);
        statusText = (TextView) findViewById(R.id.tv_record_detail_status);
        createTimeText = (TextView) findViewById(R.id.tv_record_detail_create_time);
        endTimeText = (TextView) findViewById(R.id.tv_record_detail_end_time);
    }

    private void loadRecord(String recordId) {
        // The token is read from the key UserInfoCache.saveUser writes and is sent as a header,
        // while the record id goes as a form parameter.
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        Map<String, String> params = DisplayUtils.toParamMap("id", recordId);
        Map<String, String> headers = DisplayUtils.toParamMap("token", token);
        // The call is tagged with this activity so that it can be cancelled by tag through
        // OkHttpUtils.
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://b.test.server.example/v1/recommend/detail")
                .params(params)
                .headers(headers)
                .build()
                .execute(new f<RecordDetailBean>(RecordDetailBean.class) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, e error, int id) {
                        // On failure no view is filled, and the dialog is still closed in onAfter.
                        handleError(error);
                    }

                    @Override
                    public void onResponse(RecordDetailBean bean, int id) {
                        // getData() must be non-null, because showRecord dereferences it for every
                        // field.
                        showRecord(bean.getData());
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });
    }

    private void showRecord(RecordBean.DataBean record) {
        nameText.setText(record.getCustom_name());
        // Sex and status arrive as code strings, and DisplayUtils turns them into the labels
        // shown.
        sexText.setText(DisplayUtils.getSexName(record.getSex()));
        mobileText.setText(record.getTel());
        itemText.setText(record.getItem_name());
        statusText.setText(DisplayUtils.getStatusName(record.getStatus()));
        // create_time and end_time must be numeric strings (seconds, per RecordBean), because
        // Long.valueOf throws NumberFormatException on null or non-numeric text.
        createTimeText.setText(DateFormatUtils.formatDate(7, Long.valueOf(record.getCreate_time())));
        endTimeText.setText(DateFormatUtils.formatDate(7, Long.valueOf(record.getEnd_time())));
    }
}
