/*
 * Binds each PointOutBean record of an IntegralBean response to a row of the caller-supplied
 * layout, showing the source, formatted show time and extracted amount.
 */
package com.pellezo.share.module.integral.adapter;

import android.support.annotation.LayoutRes;

import com.app.base.util.DateFormatUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellezo.share.R;
import com.pellezo.share.module.integral.bean.IntegralBean;

public class IncomeAdapter extends BaseQuickAdapter<IntegralBean.DataBean.PointOutBean,BaseViewHolder> {


    public IncomeAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralBean.DataBean.PointOutBean item) {
        helper.setText(R.id.tv_in_purpose,item.getFrom());
        // Long.valueOf needs a numeric show_time string, or it throws NumberFormatException.
        helper.setText(R.id.tv_in_time,DateFormatUtils.formatDate(7,Long.valueOf(item.getShow_time())));
        helper.setText(R.id.tv_in_extract,item.getReword());
    }
}
