/*
 * The main tab screen: a TabLayout of five named tabs picks which of five fragment instances fills
 * the content frame. The fragments are created once in onCreate and kept in an array indexed by
 * tab position, so TAB_NAMES and the array must stay in the same order. showTab detaches the
 * current fragment and attaches the chosen one, or adds it on its first visit, so each fragment
 * instance survives while its view is torn down and rebuilt.
 */
package com.pellezo.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.app.base.activity.BaseActivity;
import com.pellezo.share.module.home.HomeFragment;
import com.pellezo.share.module.integral.IntegralFragment;
import com.pellezo.share.module.my.MyFragment;
import com.pellezo.share.module.recommend.RecommendFragment;
import com.pellezo.share.module.record.RecordFragment;

/**
 * The tab screen. The five tab fragments are kept and switched with detach/attach, so each one's
 * onViewReady sets the shared title bar whenever it shows, while all stay attached to this
 * activity for their EventBus handlers.
 */
public class MainActivity extends BaseActivity {
    private static final String[] TAB_NAMES = {"首页", "推荐", "积分", "记录", "我的"};

    private Fragment[] fragments;
    private Fragment current;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tab fragments are made anew below, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        fragments = new Fragment[]{new HomeFragment(), new RecommendFragment(), new IntegralFragment(),
                new RecordFragment(), new MyFragment()};
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_main_tabs);
        for (String name : TAB_NAMES) {
            tabLayout.addTab(tabLayout.newTab().setText(name));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout selects tab 0 as it is added, before the listener exists, so no callback fires
        // for it and the first tab is shown here directly.
        showTab(0);
    }

    private void showTab(int position) {
        Fragment fragment = fragments[position];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            // Detaching destroys the view but keeps the fragment in the manager, so isDetached is
            // true the next time this tab is picked.
            transaction.detach(current);
        }
        // The first visit adds the fragment and later visits re-attach it; adding an already added
        // fragment would throw.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.add(R.id.fl_main_content, fragment);
        }
        // Committing now keeps isDetached and current up to date if another tab is picked right
        // after; allowing state loss stops a switch after onSaveInstanceState from throwing.
        transaction.commitNowAllowingStateLoss();
        current = fragment;
    }
}
