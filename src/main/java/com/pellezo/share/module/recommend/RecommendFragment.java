/*
 * Recommend-tab fragment that supplies its layout, sets the title when the view is ready and binds
 * no views.
 */
package com.pellezo.share.module.recommend;

import android.view.View;

import com.app.base.activity.BaseFragment;
import com.pellezo.share.R;

public class RecommendFragment extends BaseFragment{


    @Override
    protected int getLayoutId() {
        return  R.layout.recomment_fragment_recomment;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void onViewReady() {
        showTitle("推荐");
    }
}
