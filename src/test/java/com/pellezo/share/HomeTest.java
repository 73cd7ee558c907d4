/*
 * Checks the Home tab against ApiServer. home() starts MainActivity and waits for the list, while
 * tap and tapBanner click a row, a row's child or a banner page. The tests then follow the started
 * intent to the detail page, the banner web page, login or the recommend form. Login-gated taps
 * are tried before and after logIn, because the stored token decides where they lead, and the
 * server's side is read back through server.records().
 */
package com.pellezo.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.base.common.ResConstants;
import com.app.base.util.SPUtils;
import com.google.gson.JsonObject;
import com.pellezo.share.common.activity.WebViewBannerActivity;
import com.pellezo.share.module.home.activity.HomeDetailActivity;
import com.pellezo.share.module.my.activity.LoginActivity;
import com.pellezo.share.module.recommend.RecommendActivity;
import com.pellezo.share.module.recommend.activity.RecommendListActivity;
import com.pellezo.share.module.recommend.adapter.RecommendAdapter;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's list and banner, the item detail, the banner page, recommending. */
public class HomeTest extends AppTestBase {
    private MainActivity main;
    private RecyclerView list;

    /** MainActivity with Home's list loaded from index/index. */
    private void home() {
        main = start(MainActivity.class);
        list = (RecyclerView) main.findViewById(R.id.rv_home_list);
        await(() -> list.getAdapter().getItemCount() > 1);
    }

    /** Taps row (or, with child, that row's child view) and answers the intent it started. */
    private Intent tap(int row, int child) {
        // When child is 0 the whole row is clicked, otherwise the view with that id inside the
        // row; only rows the RecyclerView has laid out are children.
        ViewGroup view = (ViewGroup) list.getChildAt(row + 1);
        (child == 0 ? view : view.findViewById(child)).performClick();
        // Returns the intent instead of starting the activity, so tests can check its target and
        // extras.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private void tapBanner(int page) {
        // Assumes the banner's first child is its ViewPager and that page views sit at their page
        // index.
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.home_banner);
        ((ViewPager) banner.getChildAt(0)).getChildAt(page).performClick();
    }

    @Test
    public void homeListsItemsAndOpensDetailRecommendAndBanner() {
        home();
        // Child 1 is the first item row: its name, its reward text and its recommend button.
        assertEquals(Arrays.asList("全屋装修", "奖励5%积分", "推荐"), texts(list.getChildAt(1)));
        Intent detail = tap(0, 0);
        assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("全屋装修", detail.getStringExtra("title"));
        // Logged out, the recommend button leads to LoginActivity; after logIn stores a token, the
        // same tap leads to RecommendActivity.
        assertEquals(LoginActivity.class.getName(), tap(0, R.id.tv_home_integral).getComponent().getClassName());
        logIn("13800000001");
        assertEquals(RecommendActivity.class.getName(), tap(0, R.id.tv_home_integral).getComponent().getClassName());
        tapBanner(0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewBannerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example/activity/spring", web.getStringExtra("webUrl"));
    }

    @Test
    public void bannerPageShowsItsLink() {
        home();
        tapBanner(1);
        WebViewBannerActivity page = next(main, WebViewBannerActivity.class);
        assertEquals("https://www.example/activity/invite", ((WebView) page.findViewById(R.id.pwv_banner)).getUrl());
    }

    @Test
    public void detailShowsItemSharesAndRecommends() {
        home();
        list.getChildAt(1).performClick();
        HomeDetailActivity detail = next(main, HomeDetailActivity.class);
        // The price text is filled only after the detail response arrives, so a non-empty value
        // marks the load as done.
        await(() -> text(detail, R.id.tv_det_price).length() > 0);
        assertEquals(Arrays.asList("全屋装修", "推荐亲友装修新家，签约后获得积分奖励", "39800元", "成交额5%", "推荐"),
                texts(detail.getWindow().getDecorView()));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_home_detail)).getLastLoadDataWithBaseURL().data
                .startsWith("<h3>全屋装修</h3>"));
        click(detail, R.id.layout_title_view_right_img);
        // The share button starts a chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("全屋装修", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(ResConstants.SHARE_URL));
        click(detail, R.id.tv_det_recommend);
        assertEquals(LoginActivity.class.getName(), started(detail));
        logIn("13800000001");
        click(detail, R.id.tv_det_recommend);
        RecommendActivity recommend = next(detail, RecommendActivity.class);
        assertEquals("全屋装修", text(recommend, R.id.tv_re_type));
        type(recommend, R.id.et_re_name, "王五");
        type(recommend, R.id.et_re_mobile, "13900000009");
        click(recommend, R.id.bt_re_submit);
        await(recommend::isFinishing);
        // Recommending from the detail page sends that item's own type, 1 here, without the user
        // choosing one.
        assertEquals("1", server.records().get(0).get("item_type").getAsString());
        // An id the server does not know, 99, must end in the server's refusal toast.
        start(HomeDetailActivity.class, new Intent().putExtra("id", "99"));
        await(() -> "项目不存在".equals(toast()));
    }

    @Test
    public void recommendChecksChoosesItemAndSubmits() {
        logIn("13800000001");
        home();
        RecommendActivity recommend = start(RecommendActivity.class, tap(0, R.id.tv_home_integral));
        // Each step fixes the previous step's problem, so the toasts show the checks run in order:
        // name first, then mobile format (ten digits fails), then the chosen item.
        String[][] steps = {{"", ""}, {"李四", "1390000000"}, {"李四", "13900000009"}};
        String[] toasts = {"请填写客户姓名", "手机号格式不正确", "请选择推荐内容"};
        for (int i = 0; i < steps.length; i++) {
            type(recommend, R.id.et_re_name, steps[i][0]);
            type(recommend, R.id.et_re_mobile, steps[i][1]);
            click(recommend, R.id.bt_re_submit);
            assertEquals(toasts[i], toast());
        }
        click(recommend, R.id.rl_re_content);
        RecommendListActivity choose = next(recommend, RecommendListActivity.class);
        RecyclerView items = (RecyclerView) choose.findViewById(R.id.rv_home_list);
        await(() -> items.getChildCount() == 4);
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        RecommendAdapter adapter = (RecommendAdapter) items.getAdapter();
        // Tapping row 1 after row 0 leaves only row 1 selected, so the list keeps a single choice.
        assertFalse(adapter.getData().get(0).isSelected());
        assertTrue(adapter.getData().get(1).isSelected());
        click(choose, R.id.layout_title_view_right_text);
        assertEquals(7, shadowOf(choose).getResultCode());
        // The two activities were built separately, so the result with code 7 is handed back to
        // RecommendActivity by hand.
        shadowOf(recommend).receiveResult(shadowOf(recommend).getNextStartedActivityForResult().intent, 7,
                shadowOf(choose).getResultIntent());
        assertEquals("定制家具", text(recommend, R.id.tv_re_type));
        recommend.findViewById(R.id.rb_re_woman).performClick();
        // With a token the server rejects, the submit shows the login-required toast and creates
        // no record.
        SPUtils.put("token", "stale");
        click(recommend, R.id.bt_re_submit);
        await(() -> "请先登录".equals(toast()));
        assertTrue(server.records().isEmpty());
        SPUtils.put("token", server.user("13800000001").get("token").getAsString());
        click(recommend, R.id.bt_re_submit);
        await(recommend::isFinishing);
        assertEquals("推荐成功", toast());
        JsonObject record = server.records().get(0);
        // Sex "2" comes from the woman radio button, and item_type "2" from the second row chosen.
        assertEquals(Arrays.asList("李四", "13900000009", "2", "2"), Arrays.asList(record.get("custom_name").getAsString(),
                record.get("tel").getAsString(), record.get("sex").getAsString(), record.get("item_type").getAsString()));
    }
}
