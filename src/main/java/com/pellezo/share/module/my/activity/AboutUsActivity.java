/*
 * Shows the "about us" page by loading a fixed web address into an embedded WebView. onCreate sets
 * the layout and title, then initViews finds the WebView before setupWebView configures it and
 * starts the load, so that order must hold or the setup meets a null view.
 */
package com.pellezo.share.module.my.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.base.activity.BaseActivity;
import com.pellezo.share.R;

public class AboutUsActivity extends BaseActivity {
    WebView webView;
    String url = "http://fapi.app.example/common/haibao/haibao.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        showTitleWithLeftButton("关于我们", true);
        initViews();
        setupWebView();


    }

    /**
     * JavaScript, layout and zoom settings are applied before loadUrl, so they already hold for
     * the first page.
     */
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);  //显示放大缩小
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容重新布局
        webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);// 隐藏缩放控件
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links tapped on the page load inside this WebView rather than
        // being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置字符编码
        webView.getSettings().setBlockNetworkImage(false); //允许加载网络图片


        // The load is asynchronous; this returns at once and the page fills in as it arrives.
        webView.loadUrl(url);
    }

    private void initViews() {
        webView = findViewById(R.id.web);
    }
}
