/*
 * Detail screen for one item. It reads the id and title from the launching intent, posts the id to
 * the detail endpoint and fills the header image, description, price, reward percentage and an
 * HTML body in a WebView. The title bar icon starts a share of the item title, and share results
 * come back through onActivityResult to UMShareAPI. The recommend text opens the recommend screen
 * with this item's id and title when logged in, or the login screen otherwise. onDestroy tears the
 * WebView down.
 */
package com.pellezo.share.module.home.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.share.umeng.util.ShareHelper;

import com.app.base.common.ResConstants;
import com.app.base.activity.BaseActivity;
import com.app.base.util.IntentUtils;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.utils.e;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.my.activity.LoginActivity;
import com.pellezo.share.module.my.bean.HomeDetailBean;
import com.pellezo.share.module.recommend.RecommendActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 首页　详情页面
 **/
public class HomeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headerImage;
    private TextView priceText;
    private TextView prizeText;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_home_detail);
        initViews();
        // Read after initViews but before showTitleWithLeftIcon and loadDetail, which both use
        // these values; "title" carries the item type set by HomeFragment.
        itemId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        showTitleWithLeftIcon(title, R.drawable.share_nomal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDetail();
            }
        });
        loadDetail(itemId);
    }

    private void initViews() {
        headerImage = (ImageView) findViewById(R.id.iv_home_detail_image);
        // 按宽度等比设置首图高度，只执行一次
        headerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
                layoutParams.width = headerImage.getWidth();
                layoutParams.height = (int) (layoutParams.width * 0.58);
                headerImage.setLayoutParams(layoutParams);
                Log.i("mIvHomeDetailImage",headerImage.getWidth()+"");
                headerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        priceText = (TextView) findViewById(R.id.tv_det_price);
        prizeText = (TextView) findViewById(R.id.tv_det_prize);
        webView = (WebView) findViewById(R.id.wv_home_detail);
        describeText = (TextView) findViewById(R.id.tv_det_describe);
        recommendText = (TextView) findViewById(R.id.tv_det_recommend);
        recommendText.setOnClickListener(this);
    }

    private String itemId;
    private String title;
    private TextView describeText;

    private void loadDetail(String itemId) {
        // The item id is sent as a single POST form parameter named "id".
        Map<String, String> params = DisplayUtils.toParamMap(
                "id", itemId);
        OkHttpUtils
                .post()
                .tag(this)
                .url("http://b.test.example/v1/item/show-detail")
                .params(params)
                .build()
                .execute(new f<HomeDetailBean>(HomeDetailBean.class) {
                    @Override
                    public void onBefore(Request response, int id) {
                        super.onBefore(response, id);
                        // Pairs with dismissLoadingDialog in onAfter, so the dialog spans only
                        // this request.
                        showLoadingDialog(true);
                    }

                    @Override
                    public void onError(Call call, e error, int id) {
                        handleError(error);
                    }

                    @Override
                    public void onResponse(HomeDetailBean o, int code) {
                        showDetail(o);

                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });
    }

    private TextView recommendText;

    /**
     * Maps the response onto the views. The header image goes through Glide, and the price gets a
     * currency suffix. The reward points are wrapped as a percentage, so 5 shows as "成交额5%". The
     * HTML content is rendered into the WebView by DisplayUtils.toHtml.
     */
    private void showDetail(HomeDetailBean o) {
        Glide.with(this).load(o.getData().getHeader_picture())
                .into(headerImage);
        describeText.setText(o.getData().getDescription());
        priceText.setText(o.getData().getPrice() + "元");
        prizeText.setText("成交额" + o.getData().getRewards_points() + "%");
        DisplayUtils.toHtml(o.getData().getContent(), webView);
        Log.i("html", o.getData().getContent());
    }

    @Override
    public void onClick(View view) {
        // Only the recommend text is registered with this listener; any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.tv_det_recommend:
                if (isLoggedIn()) {
                    Intent intent = new Intent(this, RecommendActivity.class);
                    // The item id goes under "item_type" and the title under "name", which the
                    // home list's recommend path does not pass.
                    intent.putExtra("item_type", itemId);
                    intent.putExtra("name", title);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_below, R.anim.fake_anim);
                } else {
                    IntentUtils.startActivityWithTypeAndAnim(this, LoginActivity.class, IntentUtils.LoginIntentType.OTHER, null);
                }
                break;
        }
    }

    /**
     * 分享详情内容
     **/
    private void shareDetail() {
        // Shares to four fixed targets using the app icon, with the link and description from
        // ResConstants and the item title as the share title.
        ShareHelper.share(this, new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE},
                R.mipmap.app_icon, ResConstants.SHARE_URL,
                ResConstants.SHARE_DESCRIPTION, title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to UMShareAPI, so the share flow started in shareDetail
        // receives it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and this runs after super.onDestroy.
        webView.removeAllViews();
        webView.destroy();

    }

}
