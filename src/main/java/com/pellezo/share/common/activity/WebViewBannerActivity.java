/*
 * A screen that shows the page from the "webUrl" extra in a ProgressWebView with JavaScript on,
 * under the title "详情" set through the base activity.
 */
package com.pellezo.share.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebViewClient;

import com.app.base.activity.BaseActivity;
import com.app.base.util.ProgressWebView;
import com.pellezo.share.R;

/**
 * 首页轮播图的链接页面，链接由 extra "webUrl" 传入
 */
public class WebViewBannerActivity extends BaseActivity {
    private ProgressWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_banner);
        showTitle("详情");
        webView = (ProgressWebView) findViewById(R.id.pwv_banner);
        // JavaScript is enabled before loadUrl so scripts on the first page run.
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
