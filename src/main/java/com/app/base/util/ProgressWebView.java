/*
 * WebView with a thin horizontal progress bar over its top edge. The bar is added as a child with
 * AbsoluteLayout params, 3 pixels tall at (0, 0). onScrollChanged moves the bar to the current
 * scroll offset so it stays at the visible top, and the inner chrome client updates the bar as
 * pages load and hides it at 100.
 */
package com.app.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                3, 0, 0);
        progressBar.setLayoutParams(lp);
        addView(progressBar);
        // Setting another WebChromeClient later replaces this one and stops the progress updates.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
                .getLayoutParams();
        // The bar is a child inside the scrolled content, so it is placed at the scroll offset,
        // for example (0, 480) after scrolling down 480 pixels.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; any lower value shows it again, so the next page load
            // brings it back.
            if (newProgress == 100) {

                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {

                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
