/*
 * Shows the user's coupons in a pull-to-refresh list. onCreate loads the coupons cached in the
 * local database through a named DbTask, and initRefreshListView starts a web fetch at once and
 * again on each pull. Every result, local or web, goes through initConposData, which replaces the
 * whole list, so whichever answer arrives last is what stays on screen.
 */
package com.up366.mobile.mine.user.voucher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DPUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.db.Coupon;
import com.up366.logic.mine.logic.account.IAccountMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.voucher_list_activity)
public class VoucherActivity extends BaseActivity {

    /**
     * Name under which the local load is queued, so that onDestroy can cancel that same task.
     */
    private final String DB_LOAD_COUPONS_LIST = "loadcouponslist";

    @ViewInject(R.id.is_voucher_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    @ViewInject(R.id.is_voucher_pull_refresh_list)
    private RecyclerView listView;

    private IAccountMgr accountMgr;
    private VoucherAdapter adapters;
    /**
     * Working copy refilled by initConposData; the adapter copies it into a list of its own, so
     * clearing this one later does not change rows already handed over.
     */
    private List<Coupon> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to the full screen width and height.
        getWindow().setGravity(Gravity.FILL_VERTICAL);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtils.inject(this);

        adapters = new VoucherAdapter(this);
        coupons = new ArrayList<>();
        // Even this empty list already yields one row, the rules footer that
        // VoucherAdapter.setDatas appends.
        adapters.setDatas(coupons);

        listView.setLayoutManager(new LinearLayoutManager(this));
        // 设置item之间的间隔
        listView.addItemDecoration(
                new RecycleViewDivider(this).height(DPUtils.dp2px(10))
                        .column(1));
        listView.setAdapter(adapters);

        accountMgr = ContextMgr.getService(IAccountMgr.class);

        initRefreshListView();

        DbTask.handle(new DbTask.DBNoParamHandler<List<Coupon>>(DB_LOAD_COUPONS_LIST) {
            @Override
            protected List<Coupon> doInBackground(Void... param) {
                return accountMgr.loadMyVoucherFromLocal();
            }

            @Override
            protected void onPostExecute(List<Coupon> coupons) {
                super.onPostExecute(coupons);
                initConposData(coupons);
            }
        });
    }

    /**
     * Shared by the first fetch and every pull-down refresh, so both paths end in initConposData.
     */
    private final IAccountMgr.QueryCouponsInfoResult voucherResult = new IAccountMgr.QueryCouponsInfoResult() {

        @Override
        public void onResult(List<Coupon> status) {
            initConposData(status);
        }
    };

    private void initRefreshListView() {
        RefreshViewUtil.initRefreshView(this.getClass().getSimpleName(), pullRefreshLayout,
                new RefreshViewUtil.OnRefresh() {

                    @Override
                    public void onRefresh(String refreshLabel) {
                        accountMgr.getMyVoucherFromWeb(voucherResult);
                    }
                });
        // Fetched once when the screen opens, without waiting for the user to pull.
        accountMgr.getMyVoucherFromWeb(voucherResult);
    }

    @OnClick(value = {R.id.voucher_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voucher_title_back:
                finish();
                break;
        }
    }

    /**
     * A null result is treated like an empty one, which leaves only the rules row that the adapter
     * adds.
     */
    private void initConposData(List<Coupon> status) {
        coupons.clear();
        if (status != null) {
            coupons.addAll(status);
        }
        adapters.setDatas(coupons);
        // Called after every result, including null, so the refresh layout is told the load has
        // ended whatever the outcome.
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing is paired, with the start here and the end in onPause, and the class
        // name serves as the page key.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the local load queued under the same name when the screen is destroyed.
        DbTask.cancleDBHandleByName(DB_LOAD_COUPONS_LIST);
    }
}
