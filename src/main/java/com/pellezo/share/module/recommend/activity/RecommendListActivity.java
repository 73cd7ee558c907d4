/*
 * Picker that lists the recommendable item types. On create it loads the list once, using the
 * stored token and an empty mobile, and appends the entries to RecommendAdapter. Tapping a row
 * records its id and name and moves the adapter's single selection mark. The title's confirm text
 * returns both values as item_type and name with result code 7, which RecommendActivity reads in
 * onActivityResult.
 */
package com.pellezo.share.module.recommend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.activity.BaseActivity;
import com.app.base.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.recommend.adapter.RecommendAdapter;
import com.pellezo.share.module.recommend.baen.RecommendListBean;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class RecommendListActivity extends BaseActivity {
    private RecyclerView listView;
    private RecommendAdapter mAdapter;
    /**
     * Id of the last tapped row; it stays null if confirm is pressed before any tap.
     */
    private String itemType;
    private String itemName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the home layout, which holds the rv_home_list RecyclerView found in initViews.
        setContentView(R.layout.home_fragment_home);
        initViews();
        showTitleWithRightText("推荐", "确定", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("item_type", itemType);
                data.putExtra("name", itemName);
                // Result code 7 is the code RecommendActivity matches. With nothing tapped, both
                // extras are null and that screen's type is cleared.
                setResult(7, data);
                finish();
            }
        });


        loadChooseList("");
    }

    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.rv_home_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecommendAdapter(this, R.layout.item_recommend);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is kept both in these fields and in the adapter's flags;
                // selectItem only updates the check icons.
                RecommendListBean.DataBean bean = mAdapter.getData().get(position);
                itemType = bean.getId();
                itemName = bean.getName();
                mAdapter.selectItem(position);
            }
        });

    }

    /*
    *分享列表
    * param: mobile 用户手机号
    *
    * */
    private void loadChooseList(String mobile) {
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);

        Map<String, String> headers = DisplayUtils.toParamMap("token", token);
        // onCreate passes an empty string, so mobile is sent blank.
        Map<String, String> params = DisplayUtils.toParamMap("mobile", mobile);
        OkHttpUtils.post().url("https://b.test.server.example/v1/recommend/choose-list")
                .params(params)
                .headers(headers)
                .build().execute(new f<RecommendListBean>(RecommendListBean.class) {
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
            public void onResponse(RecommendListBean bean, int id) {
                // addData appends to the existing rows; the load runs only once, from onCreate, so
                // the list starts empty.
                mAdapter.addData(bean.getData());

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoadingDialog();
            }
        });
    }
}
