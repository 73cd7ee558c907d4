/*
 * Adds shared UI helpers on top of the title-bar activity: one reused Toast, one loading dialog, a
 * login check against the stored token, and error display. The toast and dialog fields each hold
 * at most one instance, so every show call reuses or replaces the previous one. When the activity
 * is destroyed, the dialog is dismissed and OkHttp requests tagged with this activity instance are
 * cancelled.
 */
package com.app.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.base.R;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.dialogUtil.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.e;

public class BaseActivity extends BaseTitleActivity {
    protected Toast toast;
    protected Dialog loadingDialog;
    protected static final int TOAST_DURATION = Toast.LENGTH_LONG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass() returns the runtime subclass rather than BaseActivity, so each screen logs
        // its own simple name.
        LogUtils.msg(this.getClass().getSimpleName());
    }

    /**
     * Toast
     */
    public void showToast(String msg) {

        showToast(msg, TOAST_DURATION);
    }

    public void showToast(String msg, int duration) {

        // One Toast is reused, so a new message replaces the current text instead of queueing
        // another toast; cancelToast clears the field so that the next call builds a fresh one.
        if (toast == null) {
            toast = Toast.makeText(this, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }

        toast.show();
    }

    public void handleError(e error) {

        // A null error, or one whose a() returns -140, shows nothing; any other error shows the
        // string from b() with the long duration.
        if (error != null && error.a() != -140) {
            showToast(error.b());
        }
    }


    public void cancelToast() {

        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void showLoadingDialog() {
        // The overload below dismisses again, and that second call finds the field null and does
        // nothing; the result is a dialog that cannot be cancelled.
        dismissLoadingDialog();
        showLoadingDialog(false);
    }

    public void showLoadingDialog(boolean cancelable) {
        // Dismissing first keeps loadingDialog pointing at no more than one live dialog;
        // cancelable decides whether the back key can close it.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, R.layout.dialog_layout, R.style.DialogTheme);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so later calls and onDestroy
        // see null.
        loadingDialog = null;
    }

    public boolean isLoggedIn() {
        String sessionToken = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        // A null value and an empty value both count as logged out.
        return !TextUtils.isEmpty(sessionToken);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-visible dialog from outliving its activity's window.
        dismissLoadingDialog();
        OkHttpUtils.getInstance().cancelTag(this);
    }


}
