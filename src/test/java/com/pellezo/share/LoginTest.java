/*
 * Drives the login screens end to end through the real activities. The My tab of MainActivity
 * opens LoginActivity, which logs in by mobile and password or with a stubbed third-party account,
 * or leads on to binding a mobile, registering or resetting a password. The server double from
 * AppTestBase holds users and SMS codes. Each outcome is checked in three places: the token the
 * server issued, the values in SPUtils and the nickname shown on the My tab. Third-party accounts
 * are set per test on UMShareAPI and cleared after every test.
 */
package com.pellezo.share;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.app.base.util.SPUtils;
import com.pellezo.share.module.my.activity.BindMobileActivity;
import com.pellezo.share.module.my.activity.LoginActivity;
import com.pellezo.share.module.my.activity.PasswordRetrievalActivity;
import com.pellezo.share.module.my.activity.RegisterActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, QQ / WeChat login, bind mobile, register, password retrieval. */
public class LoginTest extends AppTestBase {
    /**
     * One eleven-digit number serves every test; loginRefusals uses a ten-digit variant to trip
     * the format check.
     */
    private static final String M = "13800000001";
    /**
     * Set by login() and read by assertLoggedIn(), so every test that asserts a login must have
     * started through login().
     */
    private MainActivity main;

    /**
     * Runs after every test; null accounts return both providers to the state in which a tap gives
     * the not-installed toast, as thirdLoginWithoutAccountOrBinding expects.
     */
    @After
    public void noAccounts() {
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /** Opens the My tab and taps the avatar, which opens the login screen. */
    private LoginActivity login() {
        main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_main_tabs)).getTabAt(4).select();
        click(main, R.id.iv_my_login);
        return next(main, LoginActivity.class);
    }

    /**
     * After a logout or a refused login the tests expect an empty string here for token, not null.
     */
    private static String sp(String key) {
        return (String) SPUtils.get(key, SPUtils.SpKeyType.String);
    }

    /** The caller (MainActivity) is reopened, the user is stored and My shows the nickname. */
    private void assertLoggedIn(Activity from, String mobile, String nickname) {
        // The reopen follows a network round trip, so the test waits with peek, which leaves the
        // intent queued, and then takes it with getNextStartedActivity, which removes it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        // The stored token must equal the one the server holds for that mobile, so a stale or
        // locally made-up token fails.
        assertEquals(server.user(mobile).get("token").getAsString(), sp("token"));
        assertEquals(nickname, sp("nickname"));
        assertEquals(mobile, sp("mobile"));
        // Reads from main, the activity login() opened, so the My tab itself must have refreshed,
        // not only the stored values.
        assertEquals(nickname, text(main, R.id.tv_my_user_name));
    }

    /** Asks for a code: the button counts down from 90 s; answers the code the SMS brings. */
    private String code(Activity a, int mobileId, int buttonId, String mobile) {
        type(a, mobileId, mobile);
        click(a, buttonId);
        assertEquals("90s", text(a, buttonId));
        // The code can only be read once the server has handled the request, so the wait comes
        // before the clock is moved.
        await(() -> server.smsCode(mobile) != null);
        // Advancing the main looper clock by exactly one second must land exactly one countdown
        // tick.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("89s", text(a, buttonId));
        return server.smsCode(mobile);
    }

    /**
     * Pairs alternating arguments, e.g. ("openid", "q1", "name", x) gives {openid=q1, name=x}.
     */
    private static Map<String, String> account(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void loginByMobileAndPassword() {
        server.createUser(M, "abc123", "小明");
        LoginActivity login = login();
        type(login, R.id.et_login_mobile, M);
        type(login, R.id.et_login_password, "abc123");
        click(login, R.id.bt_login);
        assertLoggedIn(login, M, "小明");
    }

    @Test
    public void loginRefusals() {
        server.createUser(M, "abc123", "小明");
        LoginActivity login = login();
        // Ten digits, one short of M, fail the format check while the password field is still
        // empty.
        type(login, R.id.et_login_mobile, "1380000000");
        expect(login, R.id.bt_login, "手机号格式不正确");
        type(login, R.id.et_login_mobile, M);
        // With a valid mobile and an empty password, the login screen shows this exact message,
        // and the test pins that wording.
        expect(login, R.id.bt_login, "新密码格式不正确");
        type(login, R.id.et_login_password, "abc124");
        // A well-formed but wrong password reaches the server and is refused; no token is stored
        // and no activity is started.
        expect(login, R.id.bt_login, "密码错误");
        assertEquals("", sp("token"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void qqLoginOfAKnownAccount() {
        server.createUser(M, "abc123", "小明");
        // Links openid q1 to M on the server, so the stubbed QQ account resolves to an existing
        // user and logs straight in.
        server.bindThird("qq", "q1", M);
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account("openid", "q1", "name", "QQ名"));
        LoginActivity login = login();
        click(login, R.id.iv_login_qq);
        assertLoggedIn(login, M, "小明");
    }

    @Test
    public void thirdLoginWithoutAccountOrBinding() {
        LoginActivity login = login();
        // With no account set, each tap yields a not-installed toast and starts nothing.
        click(login, R.id.iv_login_weichar);
        assertEquals("没有安装微信应用", toast());
        click(login, R.id.iv_login_qq);
        assertEquals("没有安装QQ应用", toast());
        // Openid q2 is bound to no user, so the login passes this profile on to BindMobileActivity
        // in its extras.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account("openid", "q2", "name", "QQ名",
                "profile_image_url", "http://a/q.jpg", "gender", "女"));
        click(login, R.id.iv_login_qq);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        // Joining the five extras checks them in one assertion; oauth carries the provider name
        // "qq" and sex carries the raw gender string.
        assertEquals("http://a/q.jpg|QQ名|女|q2|qq", bind.getStringExtra("head_pic") + "|"
                + bind.getStringExtra("nickname") + "|" + bind.getStringExtra("sex") + "|"
                + bind.getStringExtra("openid") + "|" + bind.getStringExtra("oauth"));
        assertEquals("", sp("token"));
    }

    @Test
    public void weChatLoginBindsAMobile() {
        // The account is keyed by unionid and uses screen_name as its name; nothing is bound to
        // it, so the flow must go through BindMobileActivity.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account("unionid", "w1", "screen_name", "微信名",
                "profile_image_url", "http://a/w.jpg", "gender", "女"));
        LoginActivity login = login();
        click(login, R.id.iv_login_weichar);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The bind screen is started only after the login response arrives, hence the wait before
        // it is taken.
        BindMobileActivity bind = next(login, BindMobileActivity.class);
        type(bind, R.id.et_bing_code, code(bind, R.id.et_bing_mobile, R.id.bt_bing_get_code, M));
        type(bind, R.id.et_bing_password, "abc123");
        click(bind, R.id.bt_bing_register);
        // The nickname comes from the third-party screen name, so the bind request carried that
        // profile along with the mobile.
        assertLoggedIn(bind, M, "微信名");
        // The female gender string given to the stub is expected to be stored as "2" on the
        // server.
        assertEquals("2", server.user(M).get("sex").getAsString());
        assertEquals("http://a/w.jpg", server.user(M).get("head_pic").getAsString());
        // The code request and the password travel encrypted.
        assertEquals("https", scheme("/v1/code/sms"));
        assertEquals("https", scheme("/v1/user/bind-tel"));
    }

    @Test
    public void register() {
        LoginActivity login = login();
        click(login, R.id.tv_login_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_register_nickname, "新人");
        String code = code(reg, R.id.et_register_mobile, R.id.bt_retrieval_get_code, M);
        // Ninety-five simulated seconds run past the 90 s countdown, after which the button must
        // show its idle label again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertEquals("获取验证码", text(reg, R.id.bt_retrieval_get_code));
        type(reg, R.id.et_retrieval_code, code);
        // After registering with invitation code C01, is_company is expected to read "2" both
        // locally and on the server.
        type(reg, R.id.et_register_invitation, "C01");
        type(reg, R.id.et_register_password, "abc123");
        // Without the terms box ticked, registration is refused, as registerChecksInScreenOrder
        // shows.
        click(reg, R.id.cb_register_service);
        click(reg, R.id.bt_register);
        assertLoggedIn(reg, M, "新人");
        assertEquals("2", sp("is_company"));
        assertEquals("2", server.user(M).get("is_company").getAsString());
    }

    @Test
    public void registerChecksInScreenOrder() {
        // Started directly, without login(), so main stays unset; only refusals are checked here.
        RegisterActivity reg = start(RegisterActivity.class);
        // Each refusal is asserted before the next field is filled, which pins the order:
        // nickname, mobile, code, password, terms, then the server's code check.
        expect(reg, R.id.bt_register, "昵称不能为空");
        type(reg, R.id.et_register_nickname, "新人");
        expect(reg, R.id.bt_register, "手机号格式不正确");
        type(reg, R.id.et_register_mobile, M);
        expect(reg, R.id.bt_register, "验证码不能为空");
        // No code was requested, so this one is refused by the server and no user is created.
        type(reg, R.id.et_retrieval_code, "000000");
        expect(reg, R.id.bt_register, "密码格式不正确");
        type(reg, R.id.et_register_password, "abc123");
        expect(reg, R.id.bt_register, "请同意服务条款");
        click(reg, R.id.cb_register_service);
        expect(reg, R.id.bt_register, "验证码错误");
        assertEquals("", sp("token"));
        assertNull(server.user(M));
    }

    @Test
    public void passwordRetrieval() {
        server.createUser(M, "abc123", "小明");
        LoginActivity login = login();
        click(login, R.id.tv_login_forgot_password);
        PasswordRetrievalActivity pr = next(login, PasswordRetrievalActivity.class);
        // code() fills the mobile and requests the SMS first; the code it returns then goes into
        // the code field.
        type(pr, R.id.et_retrieval_pa_code, code(pr, R.id.et_register_pa_mobile, R.id.bt_retrieval_pa_get_code, M));
        type(pr, R.id.et_register_pa_psw, "new456");
        type(pr, R.id.et_register_pa_new_psw, "new456");
        // A successful reset finishes the retrieval screen and returns to the LoginActivity still
        // open beneath it.
        expect(pr, R.id.bt_pa_submit, "修改密码成功");
        assertTrue(pr.isFinishing());
        // Logging in on that same screen with the new password proves that the server's password
        // changed.
        type(login, R.id.et_login_mobile, M);
        type(login, R.id.et_login_password, "new456");
        click(login, R.id.bt_login);
        assertLoggedIn(login, M, "小明");
    }

    @Test
    public void passwordRetrievalChecks() {
        server.createUser(M, "abc123", "小明");
        PasswordRetrievalActivity pr = start(PasswordRetrievalActivity.class);
        // As in registration, each message is asserted before the field it concerns is filled.
        expect(pr, R.id.bt_pa_submit, "手机号格式不正确");
        type(pr, R.id.et_register_pa_mobile, M);
        expect(pr, R.id.bt_pa_submit, "验证码不能为空");
        type(pr, R.id.et_retrieval_pa_code, "000000");
        expect(pr, R.id.bt_pa_submit, "新密码格式不正确");
        type(pr, R.id.et_register_pa_psw, "new456");
        expect(pr, R.id.bt_pa_submit, "确认密码格式不正确");
        type(pr, R.id.et_register_pa_new_psw, "new457");
        // On a mismatch only the confirmation field is cleared, and the first password is kept.
        expect(pr, R.id.bt_pa_submit, "两次密码不一致");
        assertEquals("", text(pr, R.id.et_register_pa_new_psw));
        assertEquals("new456", text(pr, R.id.et_register_pa_psw));
        type(pr, R.id.et_register_pa_new_psw, "new456");
        // Every local check passes, so the unrequested code is refused by the server; the screen
        // stays open and the stored password is unchanged.
        expect(pr, R.id.bt_pa_submit, "验证码错误");
        assertFalse(pr.isFinishing());
        assertEquals("abc123", server.user(M).get("password").getAsString());
    }
}
