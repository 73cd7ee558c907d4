/*
 * Shows a point-expenditure list for this screen. initView builds a vertical RecyclerView with a
 * divider and an ExpenditureAdapter, and showExpenditure later feeds it the getPoint_in list taken
 * from an IntegralBean, so the view must be built before data arrives.
 */
package com.pellezo.share.module.integral.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.activity.BaseFragment;
import com.app.base.common.ResConstants;
import com.app.base.util.DensityUtils;
import com.app.base.util.DividerItemDecoration;
import com.pellezo.share.R;
import com.pellezo.share.module.integral.adapter.ExpenditureAdapter;
import com.pellezo.share.module.integral.bean.IntegralBean;

/**
 * 积分支出
 */

public class ExpenditureFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ExpenditureAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.integral_fragment_expenditure;
    }

    @Override
    protected void initView(View contentView) {
        initRecyclerView(contentView);
    }

    private void initRecyclerView(View contentView) {
        recyclerView = contentView.findViewById(R.id.rv_ex_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider sizes are given in dp and converted to pixels, so they keep the same look
        // across screen densities.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0,
                DensityUtils.dpToPx(getActivity(), 1), DensityUtils.dpToPx(getActivity(), 10), getResources().getColor(ResConstants.DIVIDER_COLOR)));

        adapter = new ExpenditureAdapter(R.layout.item_expenditure);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter only exists after initView has run, so calling this earlier fails on a null
     * adapter.
     */
    public void showExpenditure(IntegralBean bean) {
        adapter.addData(bean.getData().getPoint_in());
    }
}
