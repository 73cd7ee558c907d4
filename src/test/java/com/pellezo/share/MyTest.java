/*
 * Covers the My tab of MainActivity and the screens it opens besides personal data. It checks what
 * the tab shows logged out and logged in, certification with its result screen, feedback and the
 * about page. Helpers such as myTab, open, submit, sp, picture and sheet, and the number M, come
 * from ProfileTest's static members. Which screen an entry opens depends on login state and on the
 * stored check_status, so tests set SPUtils values before tapping.
 */
package com.pellezo.share;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import com.app.base.event.FilterEvent;
import com.app.base.util.SPUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.pellezo.share.module.my.activity.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.pellezo.share.ProfileTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and the screens it opens besides personal data. */
public class MyTest extends AppTestBase {

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not shown.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void myTabFacesEntriesRefreshAndLogout() {
        MainActivity main = myTab();
        assertTrue(shown(main, R.id.tv_my_login));
        assertFalse(shown(main, R.id.tv_my_out_login));
        // Logged out, both the avatar and the certification entry lead to LoginActivity, while
        // feedback opens without a login.
        open(main, R.id.iv_my_login, LoginActivity.class);
        open(main, R.id.ll_my_authentication, LoginActivity.class);
        open(main, R.id.ll_my_proposal, FeedBackActivity.class);
        logIn(M);
        // The server record is changed after login and FilterEvent(0) is then posted, so the new
        // nickname can only appear if the tab fetched the user again.
        server.user(M).addProperty("nickname", "小红");
        server.user(M).addProperty("check_status", "2");
        EventBus.getDefault().post(new FilterEvent(0));
        settle();
        assertEquals("小红", text(main, R.id.tv_my_user_name));
        assertTrue(shown(main, R.id.tv_my_out_login));
        assertFalse(shown(main, R.id.tv_my_login));
        open(main, R.id.iv_my_login, PersonalDataActivity.class);
        open(main, R.id.ll_my_authentication, CertificationResultActivity.class);
        // With the stored value forced to "-1", the same entry opens the form instead of the
        // result screen, so the choice reads SPUtils at tap time.
        SPUtils.put("check_status", "-1");
        open(main, R.id.ll_my_authentication, CertificationActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_main_tabs);
        // Tab 2 is shown once so that its view exists; while logged in, its no-login panel is
        // GONE.
        tabs.getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        View integralLogin = main.findViewById(R.id.ll_no_login);
        assertEquals(View.GONE, integralLogin.getVisibility());
        tabs.getTabAt(4).select();
        shadowOf(getMainLooper()).idle();
        click(main, R.id.tv_my_out_login);
        assertEquals("", sp("token"));
        // The hidden Points tab heard the logout too.
        assertEquals(View.VISIBLE, integralLogin.getVisibility());
        assertTrue(shown(main, R.id.tv_my_login));
        assertFalse(shown(main, R.id.tv_my_out_login));
    }

    /** Picks the image at path for the photo slot id, as the picker would return it. */
    static void pick(Activity a, int id, String path) {
        // After the album choice the picker's intent is answered directly with request code 1004
        // and one ImageItem under "extra_result_items", so no picker screen runs.
        click(a, id);
        sheet("从相册选择");
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1004,
                new Intent().putExtra("extra_result_items", items));
    }

    @Test
    public void certificationChecksInOrderThenUploadsAllThree() throws Exception {
        logIn(M);
        CertificationActivity c = open(myTab(), R.id.ll_my_authentication, CertificationActivity.class);
        String path = picture("id.png");
        String[] refusals = {"姓名不能为空", "身份证不能为空", "请上传身份证正面", "请上传身份证反面",
                "请上传手持身份证正面"};
        // Before attempt i the loop fills what the previous refusal asked for, so each message
        // appears only once every earlier check passes; for example i=3 picks the front photo, and
        // the message then asks for the back photo.
        for (int i = 0; i < refusals.length; i++) {
            if (i == 1) type(c, R.id.et_cer_name, "张三");
            if (i == 2) type(c, R.id.et_cer_card, "110101199001011234");
            if (i == 3) pick(c, R.id.iv_cer_front, path);
            if (i == 4) pick(c, R.id.iv_cer_back, path);
            submit(c);
            assertEquals(refusals[i], toast());
        }
        // The third photo completes the form; the screen finishes and opens the result screen in
        // its auditing state.
        pick(c, R.id.iv_cer_self, path);
        submit(c);
        await(c::isFinishing);
        CertificationResultActivity r = next(c, CertificationResultActivity.class);
        assertTrue(shown(r, R.id.ll_auditing));
        // After submission the server holds check_status "0", and each of the three photos is
        // stored as an uploaded path.
        assertEquals("0", server.user(M).get("check_status").getAsString());
        assertEquals("张三", server.user(M).get("real_name").getAsString());
        for (String part : new String[]{"img_card_front", "img_card_reverse", "img_self"}) {
            assertTrue(server.user(M).get(part).getAsString().contains("/upload/"));
        }
    }

    @Test
    public void certificationResultPassedOrRefusedWithReasonAndResubmit() {
        logIn(M);
        MainActivity main = myTab();
        // The result screen reads check_status from SPUtils: "1" shows the passed panel, and "2"
        // shows the refused panel with refuse_reason and a resubmit button.
        SPUtils.put("check_status", "1");
        CertificationResultActivity r = open(main, R.id.ll_my_authentication, CertificationResultActivity.class);
        assertTrue(shown(r, R.id.ll_adopt));
        assertFalse(shown(r, R.id.ll_no_adopt));
        SPUtils.put("check_status", "2");
        SPUtils.put("refuse_reason", "照片模糊");
        r = open(main, R.id.ll_my_authentication, CertificationResultActivity.class);
        assertTrue(shown(r, R.id.ll_no_adopt));
        assertEquals("照片模糊", text(r, R.id.tv_no_adopt));
        assertEquals("重新提交", text(r, R.id.layout_title_view_right_text));
        // Resubmitting finishes the result screen and opens the certification form again.
        submit(r);
        assertTrue(r.isFinishing());
        next(r, CertificationActivity.class);
    }

    @Test
    public void feedbackCountsRequiresContentAndNeedsALogin() {
        MainActivity main = myTab();
        FeedBackActivity f = open(main, R.id.ll_my_proposal, FeedBackActivity.class);
        submit(f);
        assertEquals("请填写反馈信息", toast());
        type(f, R.id.et_question_context, "无法提取积分");
        // The counter shows what is left of 180 characters, so a six-character entry gives 174.
        assertEquals("174/180", text(f, R.id.tv_feedback_size));
        type(f, R.id.et_contact_type, "qq 123");
        submit(f);
        // The login refusal arrives asynchronously, so the toast is awaited; the form keeps its
        // text, so the same screen is submitted again after logIn.
        await(() -> "请先登录".equals(toast()));
        logIn(M);
        submit(f);
        await(f::isFinishing);
        // The server stores the feedback text as content and the contact entry as type.
        assertEquals("无法提取积分", server.feedbacks().get(0).get("content").getAsString());
        assertEquals("qq 123", server.feedbacks().get(0).get("type").getAsString());
    }

    @Test
    public void aboutUsLoadsItsPage() {
        AboutUsActivity a = open(myTab(), R.id.ll_my_about, AboutUsActivity.class);
        assertEquals("关于我们", text(a, R.id.layout_title_view_title));
        assertEquals("http://fapi.app.example/common/haibao/haibao.html",
                shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
