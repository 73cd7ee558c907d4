/*
 * Binds each home item bean to a row. It sets the item type text and a reward percentage label,
 * then loads the header image with rounded corners through Glide. It also sizes the header and two
 * more images from the header's measured width. The integral view is registered for child clicks,
 * which HomeFragment handles by opening the recommend or login screen.
 */
package com.pellezo.share.module.home.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.app.base.util.RoundedCornerTransform;
import com.pellezo.share.R;
import com.pellezo.share.module.home.HoemBean.HomeBean;

/**
 * 首页主列表的适配器
 **/
public class HomeAdapter extends BaseQuickAdapter<HomeBean.DataBean.ItemBean, BaseViewHolder> {
    /**
     * Used as the Glide context and for the rounded corner transform.
     */
    private Context context;

    public HomeAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.ItemBean item) {
        helper.setText(R.id.item_home_type, item.getItem_type());
        // For example, rewards_points 8 gives "奖励8%积分".
        helper.setText(R.id.item_home_integral, "奖励" + item.getRewards_points() + "%积分");
        final ImageView headerImage = helper.getView(R.id.item_home_image);
        final ImageView imageView1= helper.getView(R.id.imageView1);
        final ImageView imageView2= helper.getView(R.id.imageView2);
        final TextView integralText = helper.getView(R.id.item_home_integral);

        // 按首图宽度等比设置三张图片的高度，只执行一次
        headerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
                layoutParams.width = headerImage.getWidth();
                layoutParams.height = (int) (layoutParams.width * 0.58);
                headerImage.setLayoutParams(layoutParams);
                Log.i("mIvHomeDetailImage",headerImage.getWidth()+"");
                ViewGroup.LayoutParams layoutParams1 = imageView1.getLayoutParams();
                layoutParams1.width = imageView1.getWidth();
                layoutParams1.height = (int) (layoutParams.width * 0.645);
                imageView1.setLayoutParams(layoutParams1);
                ViewGroup.LayoutParams layoutParams2 = imageView2.getLayoutParams();
                layoutParams2.width = imageView2.getWidth();
                layoutParams2.height = (int) (layoutParams.width * 0.65);
                imageView2.setLayoutParams(layoutParams2);
                headerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });


        Glide.with(context)
                .load(item.getHeader_picture())
                .transform(new RoundedCornerTransform(context, 10))
                .into(headerImage);

        // Registers this view so that taps on it reach HomeFragment's OnItemChildClickListener
        // instead of the row click listener.
        helper.addOnClickListener(R.id.tv_home_integral);
    }
}
