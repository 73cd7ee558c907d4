/*
 * Binds each PointInBean record of an IntegralBean response to a row of the layout passed to the
 * constructor. Each row shows the name, source, formatted show time and reward.
 */
package com.pellezo.share.module.integral.adapter;

import android.support.annotation.LayoutRes;

import com.app.base.util.DateFormatUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellezo.share.R;
import com.pellezo.share.module.integral.bean.IntegralBean;

public class ExpenditureAdapter extends BaseQuickAdapter<IntegralBean.DataBean.PointInBean,BaseViewHolder> {


    public ExpenditureAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralBean.DataBean.PointInBean item) {
        helper.setText(R.id.tv_exp_name,item.getCustom_name());
        helper.setText(R.id.tv_exp_source,item.getFrom());
        // show_time must hold a numeric string, since Long.valueOf throws NumberFormatException
        // otherwise.
        helper.setText(R.id.tv_exp_time, DateFormatUtils.formatDate(7,Long.valueOf(item.getShow_time())));
        // Appending "" passes a String, so setText's text overload is used whatever type getReword
        // returns.
        helper.setText(R.id.tv_exp_reward,item.getReword()+"");
    }
}
