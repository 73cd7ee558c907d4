/*
 * Lists the user's recommendation records with search, filter and pull-to-refresh. Records load
 * only while the user is logged in; otherwise a login prompt is shown, and FilterEvents of type 0
 * or 1 re-check it. Filters come from a locally built RecordType in which group 0 holds review
 * statuses and group 1 time ranges, chosen through RecordPopup. Each search, filter choice or
 * refresh posts page 1 with limit 100 and at most one of search, status or time set, then replaces
 * the adapter data.
 */
package com.pellezo.share.module.record;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.event.FilterEvent;
import com.app.base.common.ResConstants;
import com.app.base.activity.BaseFragment;
import com.app.base.util.DensityUtils;
import com.app.base.util.DividerItemDecoration;
import com.app.base.util.GsonUtils;
import com.app.base.util.IntentUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.common.util.RecordPopup;
import com.pellezo.share.module.my.activity.LoginActivity;
import com.pellezo.share.module.record.adapter.RecordAdapter;
import com.pellezo.share.module.record.activity.RecordActivity;
import com.pellezo.share.module.record.bean.RecordBean;
import com.pellezo.share.module.record.bean.RecordType;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRecordList;
    private RecordAdapter recordAdapter;
    private EditText et_re_input;
    private ImageView li_re_search;
    private RelativeLayout rl_record;
    /**
     * Filter groups built by initType and handed to RecordPopup.
     */
    private RecordType typedata;
    private SwipeRefreshLayout refresh_layout;
    /**
     * Position within the chosen group, passed back into showPopup on the next open.
     */
    private int select_item = 0;
    /**
     * Index of the chosen group: 0 for status, 1 for time.
     */
    private int select_group = 0;
    private RecordType.ResponseBean.TypeBean selectData;
    private LinearLayout ll_no_login;

    @Override
    protected int getLayoutId() {
        return R.layout.record_fragment_record;
    }

    @Override
    protected void onViewReady() {
        showTitle("记录");
        isLoginVisible();
    }

    /**
     * Shows the login prompt whenever no user is logged in; called when the view is ready and on
     * FilterEvents.
     */
    private void isLoginVisible() {
        if (isLoggedIn()) {
            ll_no_login.setVisibility(View.GONE);
        } else {
            ll_no_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews(view);
        initLoginView(view);
        // initType must run before the search icon is tapped, since the popup reads typedata. The
        // load that follows uses no filter and 100 rows, and does nothing while logged out.
        initType();
        /*
        * param1 token 登入token
        *param2 page 当前页码
        * param3 limit 每页条数
        * param4 time 查询时间状态
        * param5 search 客户姓名、手机号搜索关键字
        * param6 status 状态（0未审核1审核未通过2审核通过3已进店4交易成功）
        * */
        loadRecords("100", "", "", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initLoginView(View view) {
        ll_no_login = (LinearLayout) view.findViewById(R.id.ll_no_login);
        Button bt_record_login = (Button) view.findViewById(R.id.bt_record_login);
        bt_record_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button opens LoginActivity with the HOME intent type.
                IntentUtils.startActivityWithType(getActivity(), LoginActivity.class, IntentUtils.LoginIntentType.HOME);

            }
        });
    }

    /**
     * Builds the filter JSON by hand and parses it with Gson into RecordType. The shape is
     * {"response":[{"type":[status entries]},{"type":[time entries]}]}, where each entry is
     * {"type":label,"id":code}.
     */
    private void initType() {

        JSONObject jsonObject = new JSONObject();
        JSONArray response = new JSONArray();
        JSONObject timeGroup = new JSONObject();
        JSONObject statusGroup = new JSONObject();
        // Label and id arrays are parallel: index i of a names array pairs with index i of its ids
        // array, so both must keep the same length and order. The first entry of each has an empty
        // id.
        String[] timeNames = new String[]{"全部", "近3天", "近7天", "有效期小于3天", "有效期小于7天"};
        String[] timeIds = new String[]{"", "p3", "p7", "e3", "e7"};
        String[] statusNames = new String[]{"全部", "待审核", "审核未通过", "审核通过", "已进店", "已成交"};
        // These codes match the status values listed in the param comment in initView.
        String[] statusIds = new String[]{"", "0", "1", "2", "3", "4"};
        JSONArray statusArray = new JSONArray();
        JSONArray timeArray = new JSONArray();

        for (int i = 0; i < statusNames.length; i++) {
            JSONObject jsonObjectData = new JSONObject();
            try {
                jsonObjectData.put("type", statusNames[i]);
                jsonObjectData.put("id", statusIds[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            statusArray.put(jsonObjectData);
        }
        for (int i = 0; i < timeNames.length; i++) {
            JSONObject jsonObjectData = new JSONObject();
            try {
                jsonObjectData.put("type", timeNames[i]);
                jsonObjectData.put("id", timeIds[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timeArray.put(jsonObjectData);


        }
        try {
            statusGroup.put("type", statusArray);
            timeGroup.put("type", timeArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Order matters: status must sit at index 0 and time at index 1, because onSelect treats
        // group 0 as status.
        response.put(statusGroup);
        response.put(timeGroup);

        try {
            jsonObject.put("response", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.msg(jsonObject.toString());
        typedata = GsonUtils.fromJson(jsonObject.toString(), RecordType.class);

    }

    private void initViews(View view) {
        li_re_search = (ImageView) view.findViewById(R.id.li_re_search);
        li_re_search.setOnClickListener(this);
        et_re_input = (EditText) view.findViewById(R.id.et_re_input);
        mRecordList = (RecyclerView) view.findViewById(R.id.rv_re_list);
        mRecordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecordList.addItemDecoration(new DividerItemDecoration(getActivity(), 0, DensityUtils.dpToPx(getActivity(), 1.0F), DensityUtils.dpToPx(getActivity(), 10.0F), getResources().getColor(ResConstants.DIVIDER_COLOR)));
        recordAdapter = new RecordAdapter(R.layout.item_record);
        mRecordList.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), RecordActivity.class);
                // The tapped record's id is the only thing passed to RecordActivity.
                RecordBean.DataBean bean = (RecordBean.DataBean) adapter.getData().get(position);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
        rl_record = (RelativeLayout) view.findViewById(R.id.rl_record);
        et_re_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a load. The search replaces any popup
                // filter, because time and status are sent empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = et_re_input.getText().toString();
                    loadRecords("100", "", input, "");
                    return true;
                }
                return false;
            }
        });
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.sr_record_refresh);
        refresh_layout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Pull-to-refresh reloads with no filter; onAfter then hides the spinner and clears the
        // search box.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新。。。。
                fetchRecords(true, "100", "", "", "");

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_re_search:
                RecordPopup filterPopup = new RecordPopup();
                // Passes in the previous group and position, and anchors the popup to rl_record.
                filterPopup.showPopup(getActivity(), select_group, select_item, rl_record, typedata, new RecordPopup.OnRecordSelectListener() {
                    @Override
                    public void onSelect(int group, int position, RecordType.ResponseBean.TypeBean data) {
                        select_item = position;
                        select_group = group;
                        selectData = data;
                        // Clears the search text so the box does not show a query that is no
                        // longer applied.
                        et_re_input.setText("");
                        // Only one filter applies at a time. For example, picking 近7天 in group 1
                        // sends time p7 with an empty status, and picking 待审核 in group 0 sends
                        // status 0 with an empty time.
                        if (group == 0) {
                            loadRecords("100", "", "", data.getId());
                        } else {
                            loadRecords("100", data.getId(), "", "");
                        }
                    }
                });
                break;
        }
    }

    /**
     * isRefresh picks the progress UI: refreshes rely on the swipe spinner, other loads show a
     * loading dialog, and onAfter ends whichever was shown. While logged out no request is made
     * and the list is left as it is.
     */
    public void fetchRecords(final boolean isRefresh, String limit, String time, String search, String status) {
        if (isLoggedIn()) {
            String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
            Map<String, String> params = DisplayUtils.toParamMap(
                    "page", "1",
                    "limit", limit,
                    "time", time,
                    "search", search,
                    "status", status);

            Map<String, String> headers = DisplayUtils.toParamMap(
                    "token", token
            );
            OkHttpUtils.post().url("https://b.test.server.example/v1/recommend/list")
                    .params(params)
                    .headers(headers)
                    .build().execute(new f<RecordBean>(RecordBean.class) {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    if (!isRefresh) {
                        showLoadingDialog(true);
                    }
                }

                @Override
                public void onError(Call call, com.zhy.http.okhttp.utils.e error, int id) {
                    handleError(error);
                }

                @Override
                public void onResponse(RecordBean bean, int id) {
                    // Replaces the list rather than appending, so each query shows only its own
                    // results.
                    recordAdapter.setNewData(bean.getData());
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    if (isRefresh) {
                        refresh_layout.setRefreshing(false);
                        // The refresh query had no search term, so the box is emptied to match.
                        et_re_input.setText("");
                    } else {
                        dismissLoadingDialog();
                    }
                }
            });
        }

    }

    /**
     * Non-refresh entry point used by the initial load, search and the filter popup.
     */
    public void loadRecords(String limit, String time, String search, String status) {
        fetchRecords(false, limit, time, search, status);
    }

    /**
     * Runs on the main thread because it touches views. Types 0 and 1 both only re-check the login
     * prompt, other types are ignored, and records are not reloaded here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(FilterEvent filterEvent) {
        if (filterEvent.getType() == 1) {
            isLoginVisible();
        } else if (filterEvent.getType() == 0) {
            isLoginVisible();
        }
    }

}
