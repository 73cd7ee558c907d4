/*
 * Handles sign-in by phone and password, or through QQ or WeChat authorization, then forwards to a
 * screen chosen by the launching intent. onCreate copies the target class name and login intent
 * type into static fields. Both success paths save the returned UserBean, post a FilterEvent and
 * pass those two fields to IntentUtils.startActivityByName. For social sign-in, authListener fills
 * the profile fields before calling thirdPartyLogin, and its 205 branch reads them to pre-fill
 * BindMobileActivity.
 */
package com.pellezo.share.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.event.FilterEvent;
import com.app.base.util.IntentUtils;
import com.app.base.util.PhoneUtils;
import com.app.base.util.ShakeUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.common.util.UserInfoCache;
import com.pellezo.share.module.my.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These two are static, so every LoginActivity instance shares them and each onCreate
     * overwrites them from the "ClassName" and "IntentType" extras. Both success callbacks read
     * them to pick the next screen.
     */
    public static String targetClassName;
    public static IntentUtils.LoginIntentType loginIntentType;
    /**
     * These values are sent as the "oauth" parameter by thirdPartyLogin and forwarded as the
     * "oauth" extra to BindMobileActivity.
     */
    private static final String WEIXIN_OAUTH = "weixin";
    private static final String QQ_OAUTH = "qq";

    private EditText mobileEditText;
    private ImageView mobileClearIcon;
    private EditText passwordEditText;
    private ImageView passwordClearIcon;
    private TextView forgotPasswordView;
    private Button loginButton;
    private TextView registerView;
    private ImageView qqIcon;
    private ImageView wechatIcon;

    /**
     * These fields are copied from the social platform in authListener.onComplete before
     * thirdPartyLogin is called. The 205 branch puts headImageUrl, nickName and gender into the
     * BindMobileActivity intent, so they must already be set.
     */
    private String openId;
    private String headImageUrl;
    private String nickName;
    private String gender;
    // 过度动画
    private boolean finishWithAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_login);
        initViews();
        showTitle("登录");
        // A missing "IntentType" or "ClassName" extra leaves the field null, and a missing "out"
        // extra means no custom exit animation.
        loginIntentType = (IntentUtils.LoginIntentType) getIntent().getSerializableExtra("IntentType");
        targetClassName = getIntent().getStringExtra("ClassName");
        finishWithAnimation = getIntent().getBooleanExtra("out", false);
    }

    private void initViews() {
        mobileEditText = (EditText) findViewById(R.id.et_login_mobile);
        mobileClearIcon = (ImageView) findViewById(R.id.iv_login_mobil_clean);
        passwordEditText = (EditText) findViewById(R.id.et_login_password);
        passwordClearIcon = (ImageView) findViewById(R.id.et_login_clean_password);
        forgotPasswordView = (TextView) findViewById(R.id.tv_login_forgot_password);
        forgotPasswordView.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.bt_login);
        loginButton.setOnClickListener(this);
        registerView = (TextView) findViewById(R.id.tv_login_register);
        registerView.setOnClickListener(this);
        qqIcon = (ImageView) findViewById(R.id.iv_login_qq);
        wechatIcon = (ImageView) findViewById(R.id.iv_login_weichar);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_forgot_password:
                startActivity(new Intent(this, PasswordRetrievalActivity.class));
                break;
            case R.id.bt_login:

                String mobile = mobileEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // Checks stop at the first failure. The number must pass PhoneUtils.isMobile, and
                // the password only has to be non-empty. The failing field shakes and a toast is
                // shown, and login runs only when both checks pass.
                if (!PhoneUtils.isMobile(mobile)) {
                    ShakeUtils.shake(mobileEditText);
                    showToast("手机号格式不正确");
                } else if (TextUtils.isEmpty(password)) {
                    ShakeUtils.shake(passwordEditText);
                    showToast("新密码格式不正确");
                } else {
                    login(mobile, password);
                }
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.iv_login_weichar:
                // Both social buttons share authListener, and the platform passed here is what
                // onComplete switches on to pick its data keys.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.iv_login_qq:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
        }
    }

    private void login(String mobile, String password) {
        Map<String, String> map = DisplayUtils.toParamMap("mobile", mobile, "password", password);
        // showLoadingDialog in the onBefore override is paired with dismissLoadingDialog in
        // onAfter. Keep both if either changes.
        OkHttpUtils.post().tag(this).url("https://api.example/v1/login/login")
                .params(map).build().execute(new f<UserBean>(UserBean.class) {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int id) {
                handleError(codeMessage);
            }

            @Override
            public void onResponse(UserBean response, int id) {
                // On success the user is saved, then other code is notified, then the app
                // navigates to the target taken from onCreate's extras.
                showToast("登录成功");
                UserInfoCache.saveUser(response);
                EventBus.getDefault().post(new FilterEvent(0));
                //登录成功跳转到相应页面
                IntentUtils.startActivityByName(LoginActivity.this, targetClassName, loginIntentType);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(final String thirdPartyOpenId, final String oauthType) {
        // Only the platform id and the oauth type are sent. The profile fields stay on the
        // activity for the bind-phone path.
        Map<String, String> map = new HashMap<>();
        map.put("openid", thirdPartyOpenId);
        map.put("oauth", oauthType + "");
        OkHttpUtils.post().url("https://api.example/v1/user/third-login")
                .params(map).build().execute(new f<UserBean>(UserBean.class) {
            @Override
            public void onError(Call call, com.zhy.http.okhttp.utils.e codeMessage, int id) {
                // When codeMessage.a() returns 205, no error is shown. Instead, BindMobileActivity
                // opens with the stored profile, the platform id and the oauth type. Any other
                // error goes to handleError.
                if (codeMessage.a() == 205) {
                    //未绑定手机号
                    Intent intent = new Intent(LoginActivity.this, BindMobileActivity.class);
                    intent.putExtra("head_pic", headImageUrl);
                    intent.putExtra("nickname", nickName);
                    intent.putExtra("sex", gender);
                    intent.putExtra("openid", thirdPartyOpenId);
                    intent.putExtra("oauth", oauthType);
                    startActivity(intent);
                } else {
                    handleError(codeMessage);
                }
            }

            @Override
            public void onResponse(UserBean response, int id) {
                // This follows the same steps as login's success path but shows no toast, because
                // onComplete already showed one.
                UserInfoCache.saveUser(response);
                EventBus.getDefault().post(new FilterEvent(0));
                //登录成功跳转到相应页面
                IntentUtils.startActivityByName(LoginActivity.this, targetClassName, loginIntentType);

            }
        });
    }


    /**
     * getPlatformInfo reports to this listener for both social buttons. Only onComplete and
     * onError act.
     */
    private UMAuthListener authListener = new UMAuthListener() {

        /**@param platform 平台名称
         * @desc 授权开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @param platform 平台名称
         * @param action   行为序号
         * @param data 用户资料返回
         * @desc 授权成功的回调
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Each platform names its keys differently. QQ's id comes from "openid" and its
            // nickname from "name", while WeChat's id comes from "unionid" and its nickname from
            // "screen_name".
            if (platform.equals(SHARE_MEDIA.QQ)) {
                openId = data.get("openid");
                headImageUrl = data.get("profile_image_url");
                nickName = data.get("name");
                gender = data.get("gender");
                thirdPartyLogin(openId, QQ_OAUTH);
                // This toast only reports platform authorization. It is shown right after
                // thirdPartyLogin is started, without waiting for the server's answer.
                showToast("QQ登录成功");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                openId = data.get("id");
                headImageUrl = data.get("profile_image_url");
                nickName = data.get("screen_name");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                openId = data.get("unionid");
                headImageUrl = data.get("profile_image_url");
                nickName = data.get("screen_name");
                gender = data.get("gender");
                thirdPartyLogin(openId, WEIXIN_OAUTH);
                showToast("微信登录成功");
            }
        }

        /**
         * @param platform 平台名称
         * @param action   行为序号
         * @param t        错误原因
         * @desc 授权失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Appending "" turns a null message into the text "null", so Log.i always gets a
            // non-null string.
            Log.i("失败：getLocalizedMessage", t.getLocalizedMessage() + "");
            Log.i("失败：getMessage", t.getMessage() + "");
            Log.i("失败：platform", platform.toString());
            Log.i("失败：t", t.toString());
            Log.i("失败：action", action + "");

            // Only action values 0 and 2 produce a toast, saying the WeChat or the QQ app is not
            // installed. Every other failure is only logged.
            if (action==0){
                showToast("没有安装微信应用");

            }else if (action==2){
                showToast("没有安装QQ应用");
            }

        }

        /**
         * @param platform 平台名称
         * @param action   行为序号
         * @desc 授权取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    @Override
    public void finish() {
        super.finish();
        // Calling this right after super.finish makes the exit use fake_anim for the screen coming
        // back and out_from_below for this one. Without the "out" extra the default transition
        // plays.
        if (finishWithAnimation) {
            overridePendingTransition(R.anim.fake_anim, R.anim.out_from_below);
        }
    }
}
