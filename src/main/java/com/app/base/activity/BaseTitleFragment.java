/*
 * Lets fragments control the host activity's title bar by forwarding calls to BaseActivity. The
 * cast in onCreate throws ClassCastException if the host is not a BaseActivity, and activity stays
 * null until onCreate runs.
 */
package com.app.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseTitleFragment extends Fragment {
    protected BaseActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    /**
     * @param title: title text
     */
    protected void showTitle(String title) {
        // Shows the title with the left button hidden.
        activity.showTitleWithLeftButton(title, false);
    }

    /**
     * @param title:     title text
     * @param text:      right button text
     * @param textColor: right button text color
     */
    protected void showTitleWithRightText(String title, String text, int textColor, View.OnClickListener rightListener) {
        // Passing 0 as the left icon hides the left button.
        activity.setupTitleBar(title, 0, -1, text, textColor, null, rightListener);
    }

    protected void hideTitleBar() {
        activity.hideTitleBar();
    }

    protected void applyStatusBarLine() {
        activity.applyStatusBarLine();
    }
}
