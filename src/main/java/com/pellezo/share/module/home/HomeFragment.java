/*
 * Shows the home list of items under an image banner header and fills both from one GET request.
 * initView builds the RecyclerView, adapter and banner header first and only then calls
 * loadHomeData, because the response handler writes into the adapter and banner fields. The
 * response items are appended to the adapter and the whole bean is handed to bindBanner. Taps on a
 * row open the detail screen with that row's id and item type, while taps on a row's child view
 * open the recommend screen when logged in, or the login screen otherwise.
 */
package com.pellezo.share.module.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.app.base.activity.BaseFragment;
import com.app.base.util.HomeGlideImageLoader;
import com.app.base.util.IntentUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.utils.e;
import com.pellezo.share.R;
import com.pellezo.share.common.activity.WebViewBannerActivity;
import com.pellezo.share.module.home.HoemBean.HomeBean;
import com.pellezo.share.module.home.adapter.HomeAdapter;
import com.pellezo.share.module.home.activity.HomeDetailActivity;
import com.pellezo.share.module.my.activity.LoginActivity;
import com.pellezo.share.module.recommend.RecommendActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class HomeFragment extends BaseFragment {
    private HomeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Lives in the header view rather than the fragment layout, and gets images and a click
     * listener only once bindBanner receives data.
     */
    private Banner banner;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_home;
    }

    @Override
    protected void onViewReady() {
        initBaseViews();
    }

    private void initBaseViews() {
        showTitle("首页");
    }

    @Override
    protected void initView(View view) {
        initViews(view);
        loadHomeData();
    }


    private void initViews(View v) {
        // The header is inflated with no parent and the banner is looked up inside it, not in v;
        // the whole header is attached to the adapter below.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner, null);
        banner = (Banner) headView.findViewById(R.id.home_banner);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeAdapter(getActivity(), R.layout.item_home);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), HomeDetailActivity.class);
                // The position indexes the adapter's data list, which holds the item beans
                // appended by loadHomeData, so the cast matches the adapter's element type.
                HomeBean.DataBean.ItemBean itemBean = (HomeBean.DataBean.ItemBean) adapter.getData().get(position);
                intent.putExtra("id", itemBean.getId());
                // The item type travels under the key "title", and the detail screen uses it as
                // its title bar text.
                intent.putExtra("title", itemBean.getItem_type());
                startActivity(intent);
            }
        });
        // Fires for child views the adapter registers with addOnClickListener; the position is
        // ignored, so every row opens the same recommend screen with no extras.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), RecommendActivity.class);
                    startActivity(intent);
                    // Called right after startActivity so the recommend screen enters with the
                    // slide-from-below animation.
                    getActivity().overridePendingTransition(R.anim.in_from_below, R.anim.fake_anim);
                } else {
                    IntentUtils.startActivityWithTypeAndAnim(getActivity(), LoginActivity.class, IntentUtils.LoginIntentType.OTHER, null);
                }

            }
        });
    }

    /**
     * Copies the image paths into a fresh list and starts the banner. A click looks up the same
     * position in link_path, so image_path and link_path are read as parallel lists: clicking the
     * third image reads link_path.get(2).
     */
    private void bindBanner(final HomeBean homeBean) {
        banner.setImageLoader(new HomeGlideImageLoader());
        List<String> images = new ArrayList<>();
        int length = homeBean.getData().getAd().getImg_path().size();
        for (int i = 0; i < length; i++) {
            images.add(homeBean.getData().getAd().getImg_path().get(i));
        }
        banner.setImages(images);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                final String url = homeBean.getData().getAd().getLink_path().get(position);
                // When StringUtils.isEmpty reports the link empty, the click does nothing.
                if (!StringUtils.isEmpty(url))
                    IntentUtils.startActivityWithExtras(getActivity(), WebViewBannerActivity.class, "webUrl", url);
            }
        });
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
    }

    private void loadHomeData() {
        OkHttpUtils
                .get()
                .url("http://b.test.example/v1/index/index")
                .build()
                .execute(new f<HomeBean>(HomeBean.class) {
                    @Override
                    public void onBefore(Request response, int id) {
                        super.onBefore(response, id);
                        // Pairs with dismissLoadingDialog in onAfter, so the dialog is shown only
                        // for the duration of this request.
                        showLoadingDialog(true);
                    }

                    @Override
                    public void onError(Call call, e error, int id) {
                        handleError(error);
                    }

                    @Override
                    public void onResponse(HomeBean o, int code) {
                        LogUtils.msg(o.getData().getItem().size() + "");
                        // addData appends, so each call of loadHomeData adds its items after any
                        // already shown instead of replacing them.
                        adapter.addData(o.getData().getItem());
                        bindBanner(o);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });
    }


}
