/*
 * Binds item-type rows: the name, a reward percentage text, a rounded image and a select or
 * unselect icon driven by each bean's selected flag. selectItem keeps at most one flagged row and
 * refreshes only the rows whose icon changes.
 */
package com.pellezo.share.module.recommend.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.app.base.util.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellezo.share.R;
import com.pellezo.share.module.recommend.baen.RecommendListBean;

public class RecommendAdapter extends BaseQuickAdapter<RecommendListBean.DataBean, BaseViewHolder> {
    /**
     * Index of the flagged row, or -1 while none is chosen.
     */
    private int selectedPosition = -1;
    private Context context;

    public RecommendAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendListBean.DataBean bean) {
        helper.setText(R.id.item_rec_type, bean.getName());
        // For example, a point of 5 renders as 奖励5%积分.
        helper.setText(R.id.item_rec_integral, "奖励" + bean.getPoint() + "%积分");
        ImageView item_rec_image = helper.getView(R.id.item_rec_image);
        ImageView item_rec_is_select = helper.getView(R.id.tv_rec_is_select);

        Glide.with(context)
                .load(bean.getImg())
                .transform(new RoundedCornerTransform(context, 10.0F))
                .into(item_rec_image);
        if (bean.isSelected()) {
            item_rec_is_select.setImageResource(R.mipmap.recommend_select);
        } else {
            item_rec_is_select.setImageResource(R.mipmap.recommend_no_select);

        }
    }

    /**
     * Trace: with nothing selected, tapping 2 sets selectedPosition to 2 and flags it. Tapping 5
     * then flags 5, clears 2, notifies both and stores 5. Tapping the selected row again returns
     * early, so a selection cannot be cleared.
     */
    public void selectItem(int position) {
        if (position == selectedPosition) {
            return;
        }
        if (selectedPosition == -1) {
            selectedPosition = position;
        }
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        if (position != selectedPosition) {
            getData().get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
        }
    }
}
