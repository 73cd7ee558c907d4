/*
 * Shows a point-income list for this screen. initView builds a vertical RecyclerView with a
 * divider and an IncomeAdapter, and showIncome later feeds it the getPoint_out list taken from an
 * IntegralBean, so data can only be shown once the view exists.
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
import com.pellezo.share.module.integral.adapter.IncomeAdapter;
import com.pellezo.share.module.integral.bean.IntegralBean;

/**
 * 积分收入
 */

public class IncomeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private IncomeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.integral_fragment_income;
    }

    @Override
    protected void initView(View contentView) {
        initRecyclerView(contentView);
    }

    private void initRecyclerView(View contentView) {
        recyclerView = contentView.findViewById(R.id.rv_in_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider sizes are given in dp and converted to pixels, so spacing stays the same on
        // every screen density.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0,
                DensityUtils.dpToPx(getActivity(), 1), DensityUtils.dpToPx(getActivity(), 10), getResources().getColor(ResConstants.DIVIDER_COLOR)));

        adapter = new IncomeAdapter(R.layout.item_income);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Relies on the adapter that initView creates; called before the view is built, it fails on a
     * null adapter.
     */
    public void showIncome(IntegralBean bean) {
        adapter.addData(bean.getData().getPoint_out());
    }
}
