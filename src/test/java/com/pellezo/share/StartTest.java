package com.pellezo.share;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.pellezo.share.module.home.HomeFragment;
import com.pellezo.share.module.integral.IntegralFragment;
import com.pellezo.share.module.my.MyFragment;
import com.pellezo.share.module.recommend.RecommendFragment;
import com.pellezo.share.module.record.RecordFragment;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the tab screen opens on Home and each tab shows its fragment and title. */
public class StartTest extends AppTestBase {

    @Test
    public void opensOnHomeAndEachTabShowsItsFragmentAndTitle() {
        MainActivity activity = start(MainActivity.class);
        assertEquals("首页", text(activity, R.id.layout_title_view_title));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_main_tabs);
        Class<?>[] fragments = {HomeFragment.class, RecommendFragment.class, IntegralFragment.class,
                RecordFragment.class, MyFragment.class};
        String[] titles = {"首页", "推荐", "积分", "记录", "我的"};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < titles.length; i++) {
                tabs.getTabAt(i).select();
                shadowOf(getMainLooper()).idle();
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
                assertTrue(i + " " + shown, fragments[i].isInstance(shown));
                assertTrue(shown.isVisible());
                assertEquals(titles[i], text(activity, R.id.layout_title_view_title));
            }
        }
    }
}
