/*
 * Checks MainActivity's tab screen under Robolectric. After a fresh start the title is 首页, and
 * selecting each of the five tabs must put the matching fragment, visible, into fl_main_content
 * and set the matching title. The tabs are walked twice, so a return to a tab already shown is
 * checked too, and every fragment seen is kept. Once the activity is destroyed, none of those
 * fragments may still be registered on the default EventBus.
 */
package com.pellezo.share;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.pellezo.share.module.home.HomeFragment;
import com.pellezo.share.module.integral.IntegralFragment;
import com.pellezo.share.module.my.MyFragment;
import com.pellezo.share.module.recommend.RecommendFragment;
import com.pellezo.share.module.record.RecordFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screen opens on Home and each tab shows its fragment and title. */
public class StartTest extends AppTestBase {

    @Test
    public void opensOnHomeAndEachTabShowsItsFragmentAndTitle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("首页", text(activity, R.id.layout_title_view_title));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_main_tabs);
        // Index-aligned with titles and with the tab order: entry i is the fragment and title
        // expected after selecting tab i.
        Class<?>[] fragments = {HomeFragment.class, RecommendFragment.class, IntegralFragment.class,
                RecordFragment.class, MyFragment.class};
        String[] titles = {"首页", "推荐", "积分", "记录", "我的"};
        List<Fragment> tabFragments = new ArrayList<>();
        // The second round re-selects tabs already visited, which the first round alone would
        // never check.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < titles.length; i++) {
                tabs.getTabAt(i).select();
                // Runs the fragment transaction posted by the tab switch before the container is
                // read.
                shadowOf(getMainLooper()).idle();
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
                assertTrue(i + " " + shown, fragments[i].isInstance(shown));
                assertTrue(shown.isVisible());
                // Fragments from both rounds are kept, including any replaced in the second round,
                // so the EventBus check below covers all of them.
                tabFragments.add(shown);
                assertEquals(titles[i], text(activity, R.id.layout_title_view_title));
            }
        }
        // Destroying the activity must unregister every collected fragment; one left registered
        // would go on receiving events after its screen is gone.
        controller.destroy();
        for (Fragment fragment : tabFragments) {
            assertFalse(fragment + " still hears events", EventBus.getDefault().isRegistered(fragment));
        }
    }
}
