/*
 * Binds each RecordBean.DataBean to one list row. BaseQuickAdapter inflates the layout given to
 * the constructor and calls convert for each item, which fills the name, phone, item, status label
 * and formatted creation time.
 */
package com.pellezo.share.module.record.adapter;

import android.support.annotation.LayoutRes;

import com.app.base.util.DateFormatUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.record.bean.RecordBean;

/**
 * 推荐记录列表，每条记录一行
 */
public class RecordAdapter extends BaseQuickAdapter<RecordBean.DataBean, BaseViewHolder> {

    public RecordAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean.DataBean item) {
        helper.setText(R.id.tv_record_name, item.getCustom_name());
        helper.setText(R.id.tv_record_mobile, item.getTel());
        helper.setText(R.id.tv_record_item, item.getItem_name());
        helper.setText(R.id.tv_record_status, DisplayUtils.getStatusName(item.getStatus()));
        // This uses the same date conversion as RecordActivity, so create_time must parse as a
        // long or binding the row throws.
        helper.setText(R.id.tv_record_time, DateFormatUtils.formatDate(7, Long.valueOf(item.getCreate_time())));
    }
}
