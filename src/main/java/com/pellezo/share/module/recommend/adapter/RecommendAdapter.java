package com.pellezo.share.module.recommend.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.app.base.util.RoundedCornerTransform;
import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.bitmap.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.d_2;
import com.pellezo.share.R;
import com.pellezo.share.module.recommend.baen.RecommendListBean;

public class RecommendAdapter extends BaseQuickAdapter<RecommendListBean.DataBean, d_2> {
    private int selectedPosition = -1;
    private Context context;

    public RecommendAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void a(d_2 helper, RecommendListBean.DataBean bean) {
        helper.a(R.id.item_rec_type, bean.getName());
        helper.a(R.id.item_rec_integral, "奖励" + bean.getPoint() + "%积分");
        ImageView item_rec_image = (ImageView) helper.e(R.id.item_rec_image);
        ImageView item_rec_is_select = (ImageView) helper.e(R.id.tv_rec_is_select);

        l.c(context)
                .a(bean.getImg())
                .a(new e[]{
                new RoundedCornerTransform(context, 10.0F)})
                .a(item_rec_image);
        if (bean.isSecrct()) {
            item_rec_is_select.setImageResource(R.mipmap.recommend_select);
        } else {
            item_rec_is_select.setImageResource(R.mipmap.recommend_no_select);

        }
    }

    public void selectItem(int position) {
        if (position == selectedPosition) {
            return;
        }
        if (selectedPosition == -1) {
            selectedPosition = position;
        }
        q().get(position).setSecrct(true);
        notifyItemChanged(position);
        if (position != selectedPosition) {
            q().get(selectedPosition).setSecrct(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
        }
    }
}
