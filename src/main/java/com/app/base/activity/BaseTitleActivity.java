/*
 * Wraps every subclass screen in a shared layout that holds a title bar above a content area, and
 * provides helpers that configure the bar. onCreate makes the status bar transparent, installs
 * base_title_activity and looks up the root layout and the title bar; the overridden
 * setContentView then appends the subclass layout into that root instead of replacing it. The show
 * helpers all go through setupTitleBar, where an icon of -1 means default handling and 0 hides the
 * left button. Subclasses must call super.onCreate before setContentView or any title helper,
 * because rootLayout and titleLayout stay null until then.
 */
package com.app.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.base.util.StatusBarUtils;
import com.app.base.util.StringUtils;
import com.app.base.view.MyTitleLayout;

public abstract class BaseTitleActivity extends FragmentActivity {

    private LinearLayout rootLayout;
    private MyTitleLayout titleLayout;
    private TextView titleTextView;
    private ImageView titleIcon;
    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 透明状态栏
        StatusBarUtils.setTransparent(this);
        super.onCreate(savedInstanceState);
        // This calls the superclass version directly because the override below appends into
        // rootLayout, which has not been looked up yet.
        super.setContentView(R.layout.base_title_activity);
        initViews();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating with a null parent drops the root layout_* attributes from the XML, so
        // match-parent width and height are set by hand. Each call adds another view after the
        // existing children instead of replacing earlier content.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View resView = inflater.inflate(layoutResID, null);
        resView.setLayoutParams(flp);
        rootLayout.addView(resView);
    }

    private void initViews() {
        // The null check keeps the lookups to a single run; both views come from
        // base_title_activity.
        if (titleLayout == null) {
            rootLayout = (LinearLayout) findViewById(R.id.root_view);
            titleLayout = (MyTitleLayout) findViewById(R.id.title_layout);
        }
    }

    /**
     * @param title: title text
     */
    protected void showTitle(String title) {
        // With -1 icons and empty text, the left button stays visible with its current image, the
        // right button is hidden, and the return button finishes the activity.
        setupTitleBar(title, -1, -1, "", -1, null, null);
    }

    protected void showTitleWithLeftButton(String title, boolean left) {
        setupTitleBar(title, -1, -1, "", -1, null, null);
        // This runs after setupTitleBar, so it overrides the left-button visibility that
        // setupTitleBar set from -1.
        titleLayout.setLeftBtnVisible(left);
    }

    /**
     * @param title:     title text
     * @param text:      right button text
     * @param textColor: right button text color
     */
    protected void showTitleWithRightText(String title, String text, int textColor, View.OnClickListener rightListener) {
        setupTitleBar(title, -1, -1, text, textColor, null, rightListener);
    }

    /**
     * @param title:     title text
     * @param leftIcon:  left button icon
     * @param text:      right button text
     * @param textColor: right button text color
     */
    protected void showTitleWithLeftIconAndRightText(String title, int leftIcon, String text, int textColor, View.OnClickListener rightListener) {
        setupTitleBar(title, leftIcon, -1, text, textColor, null, rightListener);
    }

    /**
     * @param title:     title text
     * @param leftIcon:  left button icon
     * @param rightIcon: right button icon
     */
    protected void showTitleWithIcons(String title, int leftIcon, int rightIcon, View.OnClickListener rightListener) {
        setupTitleBar(title, leftIcon, rightIcon, "", -1, null, rightListener);
    }

    protected void showTitleWithLeftIcon(String title, int rightIcon, View.OnClickListener rightListener) {
        // The built-in left_white_arrow is always the left icon here; the parameter only sets the
        // right icon.
        setupTitleBar(title, R.drawable.left_white_arrow, rightIcon, "", -1, null, rightListener);
    }

    /**
     * Example: setupTitleBar("Profile", 0, -1, "Save", color, null, l) shows the bar and title,
     * hides the left button, shows "Save" on the right with l as its listener, and makes the
     * return button finish the activity.
     */
    protected void setupTitleBar(String title, int leftIcon, int rightIcon, String text, int textColor, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        titleLayout.setVisibility(View.VISIBLE);
        // A null or empty title leaves whatever title text was set before.
        if (!TextUtils.isEmpty(title)) {
            String titleText = StringUtils.truncate(title, 8);
            titleLayout.setTitle(titleText);
        }
        // A positive value is a drawable id, 0 hides the left button, and a negative value
        // (callers pass -1) shows it with its current image.
        if (leftIcon > 0) {
            titleLayout.setLeftBtnImg(leftIcon);
        } else if (leftIcon == 0) {
            titleLayout.setLeftBtnVisible(false);
        } else {
            titleLayout.setLeftBtnVisible(true);
        }

        // A right icon takes precedence over text; with neither, the right button is hidden.
        if (rightIcon > 0) {
            titleLayout.setRightBtnImg(rightIcon);
        } else if (!TextUtils.isEmpty(text)) {
            titleLayout.setRightBtnText(text, textColor);
        } else {
            titleLayout.setRightBtnVisible(false);
        }


        // With no left listener, the return view is looked up across the whole window and set to
        // finish the activity; otherwise the listener is passed to titleLayout.
        if (leftListener == null) {
            ImageView returnBtn = (ImageView) findViewById(R.id.layout_title_view_return);
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else
            titleLayout.setReturnListener(leftListener);
        // A null right listener leaves in place any listener set by an earlier call.
        if (rightListener != null) {
            titleLayout.setRightBtnListener(rightListener);
        }

    }

    public void hideTitleBar() {
        // GONE rather than INVISIBLE, so the bar takes no space.
        titleLayout.setVisibility(View.GONE);
    }

    public void applyStatusBarLine() {
        StatusBarUtils.setStatusBarLine(this, R.color.tab_line);
    }
}
