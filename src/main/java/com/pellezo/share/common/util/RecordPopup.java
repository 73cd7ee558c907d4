/*
 * Builds a filter popup below an anchor view from a RecordType reply: group 0 of the reply fills
 * the status row and group 1 the time row, each entry becoming a tappable text. The caller's group
 * and item decide the single highlighted entry. A tap closes the popup and reports the group,
 * index and entry to the listener. The popup is kept in a field so the tap handlers can dismiss
 * it; each call replaces it.
 */
package com.pellezo.share.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.base.util.DensityUtils;
import com.pellezo.share.R;
import com.pellezo.share.module.record.bean.RecordType;

import java.util.List;

/**
 * 记录筛选弹窗：第 0 组状态，第 1 组时间，当前选中项高亮
 */
public class RecordPopup {
    private PopupWindow popupWindow;

    public void showPopup(Activity activity, int group, int item, View anchor, RecordType type, OnRecordSelectListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_record, null);
        // Focusable true lets the popup take touches and the back key; with a background set and
        // outside touches allowed, a tap outside closes it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Only the row whose group matches gets the item index; the other gets -1, so nothing in
        // it is highlighted. Group 1, item 2 highlights the third time entry.
        addGroup(activity, (LinearLayout) contentView.findViewById(R.id.ll_popup_status), 0, group == 0 ? item : -1, type, listener);
        addGroup(activity, (LinearLayout) contentView.findViewById(R.id.ll_popup_time), 1, group == 1 ? item : -1, type, listener);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 把一组条件加成一排可点击的文字，selected 为该组选中的下标（-1 为无）
     */
    private void addGroup(Activity activity, LinearLayout row, final int group, int selected, RecordType type, final OnRecordSelectListener listener) {
        // The response list is indexed by group number, so it needs entries at 0 and 1.
        List<RecordType.ResponseBean.TypeBean> list = type.getResponse().get(group).getType();
        int padding = DensityUtils.dpToPx(activity, 10);
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final RecordType.ResponseBean.TypeBean bean = list.get(i);
            TextView textView = new TextView(activity);
            textView.setText(bean.getType());
            textView.setPadding(padding, padding, padding, padding);
            if (i == selected) {
                // setSelected drives any state-based background, and the highlight colour is also
                // set directly.
                textView.setSelected(true);
                textView.setTextColor(activity.getResources().getColor(R.color.tab_select_color));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so a listener that reopens
                    // it starts from a closed popup.
                    popupWindow.dismiss();
                    listener.onSelect(group, position, bean);
                }
            });
            row.addView(textView);
        }
    }

    public interface OnRecordSelectListener {
        void onSelect(int group, int position, RecordType.ResponseBean.TypeBean data);
    }
}
