/*
 * Shows the signed-in user's points screen: a header with avatar, name, identity and balance, a
 * two-tab pager of point records, and a title-bar action that opens the withdrawal screen. Setting
 * up the view subscribes to EventBus, binds the views, builds the pager and posts one records
 * request. That single response fills both child fragments and the header. Login state, read
 * through isLoggedIn, decides which of the logged-in and logged-out layouts is visible, and
 * FilterEvent messages of type 0 or 1 redo that swap. The balance from the response is kept in a
 * field and passed to the withdrawal screen as an extra.
 */
package com.pellezo.share.module.integral;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.activity.BaseFragment;
import com.app.base.event.FilterEvent;
import com.app.base.util.CircleImageTransform;
import com.app.base.util.IntentUtils;
import com.app.base.util.SPUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.utils.e;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.integral.activity.IntegralActivity;
import com.pellezo.share.module.integral.bean.IntegralBean;
import com.pellezo.share.module.integral.fragment.ExpenditureFragment;
import com.pellezo.share.module.integral.fragment.IncomeFragment;
import com.pellezo.share.module.my.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntegralFragment extends BaseFragment {

    private ImageView headImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView nameText;
    private TextView identityText;
    private TextView integralText;
    private ExpenditureFragment expenditureFragment;
    private IncomeFragment incomeFragment;
    /**
     * Balance text, set only by showUserInfo. It stays null until a records response arrives, and
     * the title-bar action passes it to IntegralActivity under the "integral" extra.
     */
    private String integral;
    private LinearLayout noLoginLayout;
    private LinearLayout loginLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.integral_fragment_integral;
    }

    @Override
    protected void initView(View view) {
        // Matched by the unregister in onDestroy; onLoginEvent only receives login changes while
        // this registration holds.
        EventBus.getDefault().register(this);
        // These two calls assign the layout, image and text fields that updateLoginView and the
        // response callbacks dereference, so they must run before either of those.
        initViews(view);
        initNoLoginView(view);
        // Records are requested only here; a later login event swaps the layouts through
        // updateLoginView but does not call this again.
        loadIntegralData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewReady() {
        // Title "积分" (points) with a right-side "提取" (withdraw) action. Logged-in users go to
        // IntegralActivity with the cached balance; others go to LoginActivity with the HOME login
        // type.
        showTitleWithRightText("积分", "提取", R.color.main_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), IntegralActivity.class);
                    intent.putExtra("integral",integral);
                    startActivity(intent);
                } else {
                    IntentUtils.startActivityWithType(getActivity(), LoginActivity.class, IntentUtils.LoginIntentType.HOME);
                }
            }
        });

        updateLoginView();
    }

    /**
     * For a logged-in user it fills the avatar and nickname from values cached in SPUtils, so the
     * header has content while the records request is pending or if it fails. showUserInfo later
     * overwrites them with server values.
     */
    private void updateLoginView() {
        if (isLoggedIn()) {
            noLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            String nickname = (String) SPUtils.get("nickname", SPUtils.SpKeyType.String);
            String headPic = (String) SPUtils.get("head_pic", SPUtils.SpKeyType.String);
            Glide.with(this).load(headPic).transform(new CircleImageTransform(getActivity())).into(headImage);
            nameText.setText(nickname);
        } else {
            noLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
    }

    private void initNoLoginView(View view) {
        noLoginLayout = (LinearLayout) view.findViewById(R.id.ll_no_login);
        Button notLogin = (Button) view.findViewById(R.id.bt_record_login);
        notLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startActivityWithType(getActivity(), LoginActivity.class, IntentUtils.LoginIntentType.HOME);
            }
        });
    }


    private void initViews(View view) {
        loginLayout = (LinearLayout) view.findViewById(R.id.ll_record_login);
        headImage = (ImageView) view.findViewById(R.id.iv_integral_icon);
        nameText = (TextView) view.findViewById(R.id.tv_in_name);
        identityText = (TextView) view.findViewById(R.id.tv_in_identity);
        integralText = (TextView) view.findViewById(R.id.tv_in_integral);

        tabLayout = (TabLayout) view.findViewById(R.id.tl_package_d_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.vp_package_d_view_page);

        // TabPagerAdapter pairs titles and fragments by list index, so both lists must keep the
        // same length and order.
        List<String> tabs = new ArrayList<>();
        tabs.add("收入");
        tabs.add("支出");

        List<Fragment> fragments = new ArrayList<>();
        expenditureFragment = new ExpenditureFragment();
        incomeFragment = new IncomeFragment();
        fragments.add(expenditureFragment);
        fragments.add(incomeFragment);

        // getItem returns these exact instances, which is what lets onResponse push data straight
        // into the expenditureFragment and incomeFragment fields.
        TabPagerAdapter adapter = new TabPagerAdapter(getFragmentManager(), fragments, tabs);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // already be set. MODE_FIXED keeps the two tabs fixed rather than scrollable.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Does nothing when logged out. Otherwise it posts page 1 with a limit of 50 records, sending
     * the token as a header rather than a body parameter. A loading dialog covers the call from
     * onBefore to onAfter.
     */
    private void loadIntegralData() {
        if (isLoggedIn()) {
            String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
            Map<String, String> map = DisplayUtils.toParamMap("page", "1", "limit", "50");
            Map<String, String> head = DisplayUtils.toParamMap("token", token);
            OkHttpUtils.post()
                    .url("https://api.example/v1/point/point-record")
                    .params(map)
                    .headers(head)
                    .build()
                    .execute(new f<IntegralBean>(IntegralBean.class) {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            showLoadingDialog(true);
                        }

                        @Override
                        public void onError(Call call, e codeMessage, int id) {
                            handleError(codeMessage);
                        }

                        @Override
                        public void onResponse(IntegralBean integralBean, int id) {
                            // One response feeds both lists and the header.
                            expenditureFragment.showExpenditure(integralBean);
                            incomeFragment.showIncome(integralBean);
                            showUserInfo(integralBean);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            dismissLoadingDialog();
                        }
                    });
        }

    }

    /**
     * Replaces the cached header values with the server's user info and maps is_company to a label
     * through DisplayUtils.getIdentityName. now_points is shown on screen and also stored in the
     * integral field for the withdraw action. Each line reads getData().getUser_info() without
     * checks, so a response missing either one fails here.
     */
    private void showUserInfo(IntegralBean integralBean) {
        Glide.with(this).load(integralBean.getData().getUser_info().getHead_pic()).transform(new CircleImageTransform(getActivity())).into(headImage);
        nameText.setText(integralBean.getData().getUser_info().getNickname());
        identityText.setText(DisplayUtils.getIdentityName(integralBean.getData().getUser_info().getIs_company()));
        integralText.setText(integralBean.getData().getUser_info().getNow_points());
        integral = integralBean.getData().getUser_info().getNow_points();
    }

    /**
     * Delivered on the main thread because it updates views. Types 1 and 0 both refresh the
     * layouts; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(FilterEvent event) {
        if (event.getType() == 1) {
            updateLoginView();
        } else if (event.getType() == 0) {
            updateLoginView();
        }
    }

    /**
     * Serves the prebuilt fragment list. The page count comes from fragments, so titles needs at
     * least as many entries, or getPageTitle throws IndexOutOfBoundsException.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
            super(fm);
            fragments = list;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
