/*
 * Base fragment that inflates its layout once and keeps that view when its view is recreated, plus
 * the same toast, loading-dialog, login and error helpers as the activity base. Subclasses supply
 * getLayoutId and initView. onCreateView inflates and calls initView only on its first run,
 * detaches the cached view from any earlier parent, and then calls onViewReady on every run. The
 * toast and dialog are built on getActivity(), so these helpers need the fragment to be attached.
 */
package com.app.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.base.R;
import com.app.base.util.SPUtils;
import com.app.base.util.dialogUtil.LoadingDialog;
import com.zhy.http.okhttp.utils.e;

public abstract class BaseFragment extends BaseTitleFragment {
    protected Toast toast;
    protected FragmentActivity hostActivity;
    protected Dialog loadingDialog;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Holds null until the fragment is attached.
        this.hostActivity = getActivity();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse the same view and its state, so setup that must run each time the view
        // is displayed belongs in onViewReady, not initView.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        }
        // the cached view may still be attached to an old parent, remove it first
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view that still has a parent cannot be returned for a new container; adding it would
        // throw IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }

        onViewReady();

        return rootView;
    }


    /**
     * Empty hook that runs on every onCreateView, after the cached view has been detached from its
     * old parent.
     */
    protected void onViewReady() {

    }

    public boolean isLoggedIn() {
        // Uses the same rule as BaseActivity: a null or empty stored "token" means logged out.
        String sessionToken = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        return !TextUtils.isEmpty(sessionToken);
    }

    /**
     * Toast
     */
    public void showToast(String msg) {

        showToast(msg, Toast.LENGTH_LONG);
    }

    public void showToast(String msg, int duration) {

        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }

        toast.show();
    }

    public void handleError(e error) {

        // Unlike the activity version, this shows every non-null error, including errors whose a()
        // returns -140.
        if (error != null) {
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
        // The second dismiss inside the overload is a no-op, and the dialog ends up
        // non-cancelable.
        dismissLoadingDialog();
        showLoadingDialog(false);
    }

    public void showLoadingDialog(boolean cancelable) {
        dismissLoadingDialog();
        // The dialog uses the host activity as its context and fails if the fragment is detached.
        loadingDialog = new LoadingDialog(getActivity(), R.layout.dialog_layout, R.style.DialogTheme);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        loadingDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
