/*
 * Drives the "my" tab, switching its header between a logged-in profile and a login prompt, and
 * routing taps to login, profile, certification, feedback and about screens. Login state is read
 * through isLoggedIn, and the avatar, nickname and certification status are read from SPUtils. A
 * FilterEvent of type 0 on the EventBus, posted here on logout and by the bind-mobile flow after
 * login, makes the fragment redraw and then fetch fresh user data from the server. The fragment
 * subscribes in initView and unsubscribes in onDestroy, so events reach it only while it is alive.
 */
package com.pellezo.share.module.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.activity.BaseFragment;
import com.app.base.event.FilterEvent;
import com.app.base.util.CircleImageTransform;
import com.app.base.util.IntentUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.pellezo.share.R;
import com.pellezo.share.common.bean.UserFlashBean;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.common.util.UserInfoCache;
import com.pellezo.share.module.my.activity.AboutUsActivity;
import com.pellezo.share.module.my.activity.CertificationActivity;
import com.pellezo.share.module.my.activity.CertificationResultActivity;
import com.pellezo.share.module.my.activity.FeedBackActivity;
import com.pellezo.share.module.my.activity.LoginActivity;
import com.pellezo.share.module.my.activity.PersonalDataActivity;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment_my;
    }

    private LinearLayout proposalLayout, authenticationLayout, aboutLayout;
    private TextView loginHint, userNameText, personalText;
    private ImageView loginImage;
    private Button logoutButton;
    private View contentView;

    @Override
    protected void initView(View contentView) {
        bindViews(contentView);
        // Registration must come before any FilterEvent is posted, or onLoginEvent would miss it.
        EventBus.getDefault().register(this);
        refreshLoginState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops the bus from calling onLoginEvent on a destroyed fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View contentView) {
        loginImage = contentView.findViewById(R.id.iv_my_login);
        authenticationLayout = contentView.findViewById(R.id.ll_my_authentication);
        proposalLayout = contentView.findViewById(R.id.ll_my_proposal);
        aboutLayout = contentView.findViewById(R.id.ll_my_about);
        loginHint = contentView.findViewById(R.id.tv_my_login);
        userNameText = contentView.findViewById(R.id.tv_my_user_name);
        personalText = contentView.findViewById(R.id.tv_my_personal);
        loginImage.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        proposalLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        logoutButton = contentView.findViewById(R.id.tv_my_out_login);
        logoutButton.setOnClickListener(this);

    }


    /**
     * The state is redrawn again whenever the view becomes ready, so a login finished on another
     * screen shows up when the user returns.
     */
    @Override
    protected void onViewReady() {
        beforeRefresh();
        refreshLoginState();
    }

    private void beforeRefresh() {
        showTitle("我的");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The avatar doubles as an entry point: it opens the profile screen when logged in and
            // the login screen otherwise.
            case R.id.iv_my_login:
                if (isLoggedIn())
                    IntentUtils.startActivity(getActivity(), PersonalDataActivity.class);
                else
                    IntentUtils.startActivityWithType(getActivity(), LoginActivity.class, IntentUtils.LoginIntentType.HOME);
                break;
            case R.id.ll_my_authentication:
                // Only a stored check_status of exactly "-1" opens the certification form; any
                // other value, including null, opens the result screen, and a logged-out user is
                // always sent to login first.
                String state = (String) SPUtils.get("check_status", SPUtils.SpKeyType.String);
                if (!isLoggedIn()) {
                    IntentUtils.startActivityWithType(getActivity(), LoginActivity.class, IntentUtils.LoginIntentType.HOME);
                } else if ("-1".equals(state)) {
                    startActivity(new Intent(getActivity(), CertificationActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CertificationResultActivity.class));
                }
                break;
            case R.id.ll_my_proposal:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.ll_my_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            // Posting FilterEvent(0) reaches this fragment's own onLoginEvent too, so logout also
            // triggers a redraw and a user-info request.
            case R.id.tv_my_out_login:
                UserInfoCache.clearUser();
                EventBus.getDefault().post(new FilterEvent(0));
                refreshLoginState();
                break;

        }

    }

    /**
     * Both branches set every header view, so the result never depends on what the previous call
     * left on screen.
     */
    private void refreshLoginState() {
        if (isLoggedIn()) {
            loginHint.setVisibility(View.GONE);
            personalText.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.VISIBLE);
            String avatar = (String) SPUtils.get("head_pic", SPUtils.SpKeyType.String);
            String nickname = (String) SPUtils.get("nickname", SPUtils.SpKeyType.String);
            LogUtils.msg("head_pic" + avatar);
            // The avatar URL comes straight from the "head_pic" preference and is cropped to a
            // circle before going into loginImage.
            Glide.with(this).load(avatar).transform(new CircleImageTransform(getActivity())).into(loginImage);

            logoutButton.setVisibility(View.VISIBLE);
            userNameText.setText(nickname);
        } else {
            loginHint.setVisibility(View.VISIBLE);
            personalText.setVisibility(View.GONE);
            userNameText.setVisibility(View.GONE);
            loginImage.setImageResource(R.mipmap.my_icon);
            logoutButton.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the stored token as a header and, on success, stores the returned UserFlashBean
     * through UserInfoCache.
     */
    private void fetchUserInfo() {
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        Map<String, String> map = DisplayUtils.toParamMap("token", token);

        OkHttpUtils
                .post()
                .url("https://b.test.app.example/v1/user/flash")
                .headers(map)
                .build()
                .execute(new f<UserFlashBean>(UserFlashBean.class) {
                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e e, int id) {

                    }

                    @Override
                    public void onResponse(UserFlashBean response, int id) {
                        // The session is checked again when the reply arrives, because the request
                        // can outlive a logout; a late reply is then not written back into the
                        // cache.
                        if (isLoggedIn()) {
                            UserInfoCache.saveUser(response);
                            refreshLoginState();
                        }
                    }
                });
    }

    /**
     * Runs on the main thread because it touches views; events of any type other than 0 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(FilterEvent event) {
        LogUtils.msg("更新");
        if (event.getType() != 0)
            return;
        refreshLoginState();
        fetchUserInfo();
    }
}
