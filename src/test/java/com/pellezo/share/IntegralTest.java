/*
 * Checks the Integral tab, the withdrawal form and Alipay binding against ApiServer. integralTab
 * opens MainActivity on tab 2 and, when a token is stored, waits for the balance. withdrawal then
 * opens IntegralActivity from the title's right text. The tests read what the server received
 * through pickUps and smsCode, and step the code countdown with the main looper clock;
 * prefillsFromServer checks that a blank local account is refilled from the server.
 */
package com.pellezo.share;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.app.base.util.SPUtils;
import com.pellezo.share.module.integral.activity.BindingZfbActivity;
import com.pellezo.share.module.integral.activity.IntegralActivity;
import com.pellezo.share.module.my.activity.LoginActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Integral tab, the withdrawal and binding Alipay. */
public class IntegralTest extends AppTestBase {
    private static final String MOBILE = "13800000001";
    private MainActivity main;

    /** A new MainActivity on the Integral tab, its point-record loaded when logged in. */
    private void integralTab() {
        main = start(MainActivity.class);
        showTab(2);
        // Only a logged-in run waits for the balance, because logged out nothing is loaded for it
        // to show.
        if (!SPUtils.get("token", SPUtils.SpKeyType.String).equals("")) {
            await(() -> text(main, R.id.tv_in_integral).length() > 0);
        }
    }

    private void showTab(int i) {
        ((TabLayout) main.findViewById(R.id.tl_main_tabs)).getTabAt(i).select();
        // Idling lets the tab switch take effect before any view is read.
        shadowOf(getMainLooper()).idle();
    }

    /** Logged in, the Integral tab's "提取" opens the withdrawal. */
    private IntegralActivity withdrawal() {
        integralTab();
        click(main, R.id.layout_title_view_right_text);
        return next(main, IntegralActivity.class);
    }

    /** After SPUtils loses it, a new withdrawal still prefills the account from show-pick. */
    private void prefillsFromServer() {
        // Blanking the stored account makes the withdrawal page take the account from the server's
        // show-pick response instead.
        SPUtils.put("extract_account", "");
        IntegralActivity again = withdrawal();
        await(() -> "a@pay.cn".equals(text(again, R.id.tv_integral_account)));
    }

    @Test
    public void integralTabShowsLoginPromptOrHeaderAndLists() {
        integralTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_record_login).getVisibility());
        click(main, R.id.layout_title_view_right_text);
        next(main, LoginActivity.class);
        logIn(MOBILE);
        integralTab();
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_login).getVisibility());
        List<String> shown = texts(main.findViewById(R.id.fl_main_content));
        // The first six texts of the logged-in header and tabs, with balance 1000, come from the
        // server's point record.
        assertEquals(Arrays.asList("小明", "个人", "当前积分", "1000", "收入", "支出"), shown.subList(0, 6));
        assertEquals(Arrays.asList("注册奖励", "1000"), texts(main.findViewById(R.id.rv_ex_list)).subList(0, 2));
        // Leaving and returning to the tab must show exactly the same texts, so nothing is added
        // twice on reload.
        showTab(0);
        showTab(2);
        assertEquals(shown, texts(main.findViewById(R.id.fl_main_content)));
        click(main, R.id.layout_title_view_right_text);
        // The withdrawal page shows the same balance the tab showed.
        assertEquals("1000", text(next(main, IntegralActivity.class), R.id.tv_integral_integral));
    }

    @Test
    public void withdrawalPrefillsStepsSendsCodeAndPicksUp() {
        logIn(MOBILE);
        // An account and name stored in SPUtils prefill the form before the server answers.
        SPUtils.put("extract_account", "a@pay.cn");
        SPUtils.put("extract_name", "张三");
        IntegralActivity withdrawal = withdrawal();
        assertEquals("a@pay.cn", text(withdrawal, R.id.tv_integral_account));
        assertEquals("张三", text(withdrawal, R.id.et_integral_name));
        // The first reduce leaves 1, two pluses give 3 and one reduce gives 2. The money always
        // reads as the count followed by 00, i.e. count × 100 (2 → 200).
        int[] steps = {R.id.tv_integral_reduce, R.id.tv_integral_plus, R.id.tv_integral_plus, R.id.tv_integral_reduce};
        String[] counts = {"1", "2", "3", "2"};
        for (int i = 0; i < steps.length; i++) {
            click(withdrawal, steps[i]);
            assertEquals(counts[i], text(withdrawal, R.id.et_integral_number));
            assertEquals(counts[i] + "00", text(withdrawal, R.id.et_integral_money));
        }
        click(withdrawal, R.id.tv_integral_message);
        // The countdown shows 90s as soon as the button is tapped, before the server answers.
        assertEquals("90s", text(withdrawal, R.id.tv_integral_message));
        await(() -> server.smsCode(MOBILE) != null);
        // idleFor advances the looper clock: one second later the label reads 89s, and after 95
        // more the countdown has ended and the label is restored.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("89s", text(withdrawal, R.id.tv_integral_message));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertEquals("获取验证码", text(withdrawal, R.id.tv_integral_message));
        type(withdrawal, R.id.et_integral_message, server.smsCode(MOBILE));
        click(withdrawal, R.id.cb_integral_service);
        expect(withdrawal, R.id.ll_integral_submit, "提交成功，请等待审核");
        assertTrue(withdrawal.isFinishing());
        // The server received the prefilled account and name, count 2 and money 200.
        assertEquals(Arrays.asList("a@pay.cn", "张三", "2", "200"), Arrays.asList(pickUp("account"),
                pickUp("name"), pickUp("num"), pickUp("money")));
        integralTab();
        // The balance falls from 1000 to 800 after the 200-point withdrawal, and the new spending
        // row's first and third texts show it.
        assertEquals("800", text(main, R.id.tv_in_integral));
        List<String> spent = texts(main.findViewById(R.id.rv_in_list));
        assertEquals(Arrays.asList("积分提取", "200"), Arrays.asList(spent.get(0), spent.get(2)));
        prefillsFromServer();
    }

    private String pickUp(String key) {
        // Reads the first withdrawal the server recorded, and throws if there is none.
        return server.pickUps().get(0).get(key).getAsString();
    }

    @Test
    public void withdrawalChecksInOrderAndShowsRefusals() {
        logIn(MOBILE);
        IntegralActivity withdrawal = withdrawal();
        // Each expect is followed by filling the field it complained about, so the toasts prove
        // the order: account, name, code, agreement, then the server's code and balance checks.
        expect(withdrawal, R.id.ll_integral_submit, "支付宝账户不能为空");
        type(withdrawal, R.id.tv_integral_account, "a@pay.cn");
        expect(withdrawal, R.id.ll_integral_submit, "请填写真实姓名");
        type(withdrawal, R.id.et_integral_name, "张三");
        expect(withdrawal, R.id.ll_integral_submit, "验证码不能为空");
        expect(withdrawal, R.id.tv_integral_message, "短信已发送");
        type(withdrawal, R.id.et_integral_message, "x");
        expect(withdrawal, R.id.ll_integral_submit, "请同意服务条款");
        click(withdrawal, R.id.cb_integral_service);
        // Code "x" passes the local non-empty check, but the server rejects it.
        expect(withdrawal, R.id.ll_integral_submit, "验证码错误");
        type(withdrawal, R.id.et_integral_message, server.smsCode(MOBILE));
        // Ten plus steps take the count above 10, worth more than the 1000 points held, so the
        // server refuses and records nothing.
        for (int i = 0; i < 10; i++) {
            click(withdrawal, R.id.tv_integral_plus);
        }
        expect(withdrawal, R.id.ll_integral_submit, "积分不足");
        assertFalse(withdrawal.isFinishing());
        assertTrue(server.pickUps().isEmpty());
    }

    @Test
    public void bindAlipayChecksSendsCodeAndReturnsAccount() {
        logIn(MOBILE);
        IntegralActivity withdrawal = withdrawal();
        click(withdrawal, R.id.ll_integral_account);
        BindingZfbActivity bind = next(withdrawal, BindingZfbActivity.class);
        int[] fields = {R.id.et_binding_name, R.id.et_binding_account, R.id.et_binding_mobile};
        String[] values = {"张三", "a@pay.cn", "1370000000"};
        String[] toasts = {"请填写支付宝绑定的姓名", "请填写支付宝号", "手机号格式不正确"};
        // Each submit fails on the first empty field, which is then filled; the mobile gets ten
        // digits, so the last check to fail is its format.
        for (int i = 0; i < fields.length; i++) {
            expect(bind, R.id.bt_binding, toasts[i]);
            type(bind, fields[i], values[i]);
        }
        // The code button also checks the mobile format, and its label stays unchanged when that
        // check fails.
        expect(bind, R.id.bt_binding_code, "手机号格式不正确");
        assertEquals("获取验证码", text(bind, R.id.bt_binding_code));
        type(bind, R.id.et_binding_mobile, "13700000002");
        expect(bind, R.id.bt_binding_code, "短信已发送");
        assertNotNull(server.smsCode("13700000002"));
        expect(bind, R.id.bt_binding, "验证码不能为空");
        type(bind, R.id.et_binding_code, "x");
        expect(bind, R.id.bt_binding, "验证码错误");
        type(bind, R.id.et_binding_code, server.smsCode("13700000002"));
        expect(bind, R.id.bt_binding, "绑定成功");
        // Result code 8 and the stored extract_account mark the bind as done, and the result is
        // then handed back to the withdrawal page by hand.
        assertEquals(8, shadowOf(bind).getResultCode());
        assertEquals("a@pay.cn", SPUtils.get("extract_account", SPUtils.SpKeyType.String));
        shadowOf(withdrawal).receiveResult(shadowOf(withdrawal).getNextStartedActivityForResult().intent, 8,
                shadowOf(bind).getResultIntent());
        assertEquals("a@pay.cn", text(withdrawal, R.id.tv_integral_account));
        assertEquals("张三", text(withdrawal, R.id.et_integral_name));
        prefillsFromServer();
    }
}
