/*
 * Opens MainActivity under Robolectric, waits for Home's list, then selects each tab in turn and
 * prints every visible text in the window. The main looper is idled after each select so that the
 * tab's views exist before texts walks them.
 */
package com.pellezo.share;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens MainActivity with the server replacement answering and prints what the screen
 * shows, on Home and then on each other tab. Run by the README's start command; not a test.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = start(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_home_list);
        // Child 0 of this list is not an item (HomeTest reads row r at child r + 1), so a count
        // above one means items have arrived.
        await(() -> list.getAdapter().getItemCount() > 1);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_main_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            shadowOf(getMainLooper()).idle();
            System.out.println("== MainActivity, tab " + tabs.getTabAt(i).getText() + " ==");
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
    }
}
