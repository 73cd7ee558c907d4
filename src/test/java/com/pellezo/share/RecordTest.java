/*
 * Drives the fourth tab of MainActivity under Robolectric against the base class's test server.
 * Each test posts its records straight to the server with a logged-in token and only then opens
 * the tab. It reads the list rows through names, which waits for them because the list fills
 * asynchronously. add returns the server's record objects, and the filter test changes those
 * objects to give one record a status and another an older create time. pick and pull work the
 * filter popup and the swipe-to-refresh the way a user would, and all of them read views from the
 * activity that openTab sets.
 */
package com.pellezo.share;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.app.base.util.SPUtils;
import com.google.gson.JsonObject;
import com.pellezo.share.module.my.activity.LoginActivity;
import com.pellezo.share.module.record.activity.RecordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Record tab (a tall screen, so that every row shows). */
@Config(qualifiers = "h1500dp")
public class RecordTest extends AppTestBase {
    /**
     * Set by openTab, so openTab must run before names, pick or pull, which all look up views in
     * it.
     */
    private MainActivity main;

    /**
     * Selects tab index 3, which StartTest shows holds RecordFragment. It then idles the main
     * looper so the tab switch and its fragment transaction finish before any view is read.
     */
    private void openTab() {
        main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_main_tabs)).getTabAt(3).select();
        shadowOf(getMainLooper()).idle();
    }

    /** Posts a record as RecommendActivity does. */
    private JsonObject add(String token, String name, String tel, String item) throws Exception {
        // Sends the app's form fields straight through the server's client: custom_name, tel,
        // item_type, and sex fixed at 1, which the detail screen later shows as 男. The response is
        // closed unread, so a failed submit surfaces only as a wrong record returned below.
        server.client().newCall(new Request.Builder().url("http://h/v1/recommend/input-submit")
                .header("token", token).post(new FormBody.Builder().add("custom_name", name)
                        .add("tel", tel).add("item_type", item).add("sex", "1").build()).build())
                .execute().close();
        // The record just posted is taken to be the server's last one.
        List<JsonObject> all = server.records();
        return all.get(all.size() - 1);
    }

    /** Waits until the list's rows show these names, top first. */
    private void names(String... expected) {
        // The RecyclerView whose laid-out rows are compared.
        ViewGroup list = (ViewGroup) main.findViewById(R.id.rv_re_list);
        try {
            // Polls until the row names match exactly and in order. On timeout, the rethrown error
            // carries the rows actually shown and the latest toast.
            await(() -> names(list).equals(Arrays.asList(expected)));
        } catch (AssertionError timedOut) {
            throw new AssertionError(names(list) + " " + toast());
        }
    }

    /**
     * Reads the children currently laid out, not the adapter's items, so a row that is not laid
     * out is simply missing from the result.
     */
    private static List<String> names(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first text of a row is taken as its name.
            out.add(texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    @Test
    public void loggedOutShowsLoginPromptThatOpensLogin() {
        // No logIn call precedes this, so the tab must show its login prompt, and the prompt's
        // button must lead to LoginActivity.
        openTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_login).getVisibility());
        click(main, R.id.bt_record_login);
        next(main, LoginActivity.class);
    }

    @Test
    public void listsSearchesAndOpensRecord() throws Exception {
        // The token the two records below are posted with.
        String token = logIn("13800000000");
        add(token, "张三", "13800000001", "1");
        add(token, "李四", "13900000002", "2");
        openTab();
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_login).getVisibility());
        // 李四 was posted after 张三 and heads the list, so rows are expected newest first.
        names("李四", "张三");
        assertEquals("https", scheme("/v1/recommend/list")); // it carries the token
        // 1380 matches only 张三's number 13800000001, not 李四's 13900000002, so the search should
        // leave one row.
        type(main, R.id.et_re_input, "1380");
        ((EditText) main.findViewById(R.id.et_re_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        names("张三");
        ((ViewGroup) main.findViewById(R.id.rv_re_list)).getChildAt(0).performClick();
        RecordActivity record = next(main, RecordActivity.class);
        // The detail loads asynchronously, so the test waits for the mobile number before
        // comparing all five fields.
        await(() -> text(record, R.id.tv_record_detail_mobile).equals("13800000001"));
        // From add: sex 1 reads 男 and item_type 1 reads 全屋装修, and a fresh record's status reads
        // 待审核.
        assertEquals(Arrays.asList("张三", "男", "13800000001", "全屋装修", "待审核"), Arrays.asList(
                text(record, R.id.tv_record_detail_name), text(record, R.id.tv_record_detail_sex),
                text(record, R.id.tv_record_detail_mobile), text(record, R.id.tv_record_detail_item),
                text(record, R.id.tv_record_detail_status)));
    }

    /**
     * Opens the filter popup and taps child number index of the status row when group is 0, or of
     * the time row for any other group. It then idles the looper so the tap's reload is started
     * before the caller waits on names.
     */
    private void pick(int group, int index) {
        click(main, R.id.li_re_search);
        // The popup is found as the latest one Robolectric recorded, so it must be the one
        // li_re_search just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup row = (ViewGroup) popup.getContentView()
                .findViewById(group == 0 ? R.id.ll_popup_status : R.id.ll_popup_time);
        row.getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Drags the list down. The layout would then call the fragment's refresh listener when its
     * spinner animation ends, which never happens under Robolectric: the test calls it.
     */
    private void pull() throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.sr_record_refresh);
        long t = SystemClock.uptimeMillis();
        // Twenty-one events with y from 0 to 600 in steps of 30: DOWN at 0, MOVE up to 570, UP at
        // 600, each sent at y plus 10 and all at one timestamp. The pull has to pass the layout's
        // trigger distance, or isRefreshing stays false and the assertion fails.
        for (int y = 0; y <= 600; y += 30) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN
                    : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y + 10, 0));
        }
        assertTrue(layout.isRefreshing());
        // mListener is a private field of the support library's SwipeRefreshLayout, so if that
        // field is renamed this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void filtersByStatusAndTimeAndRefreshes() throws Exception {
        String token = logIn("13800000000");
        // 甲 gets status 2; the status popup's fourth option (index 3) must then leave 甲 alone.
        add(token, "甲", "13800000001", "1").addProperty("status", "2");
        // Sets 乙's create time ten days back, counted in seconds (864000 fewer). After the time
        // popup's second option, only 乙 is dropped, and 丙 and 甲 both show.
        add(token, "乙", "13800000002", "1").addProperty("create_time",
                String.valueOf(System.currentTimeMillis() / 1000 - 10 * 24 * 3600));
        add(token, "丙", "13800000003", "1");
        openTab();
        names("丙", "乙", "甲");
        pick(0, 3);
        names("甲");
        pick(1, 1);
        names("丙", "甲");
        // The text is typed but not searched. The refresh must then bring back all three rows and
        // empty the search box, clearing the status, time and typed filters together.
        type(main, R.id.et_re_input, "丙");
        pull();
        names("丙", "乙", "甲");
        assertEquals("", text(main, R.id.et_re_input));
        // The stored token is overwritten, so the next refresh's request carries a token the
        // server does not accept, and the fragment must show the 请先登录 toast.
        SPUtils.put("token", "expired");
        pull();
        await(() -> "请先登录".equals(toast()));
    }
}
