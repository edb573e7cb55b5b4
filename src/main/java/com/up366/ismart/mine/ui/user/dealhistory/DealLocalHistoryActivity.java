/*
 * Shows the user's transaction history in a full-screen pull-to-refresh list. On creation, a named
 * background database task loads the locally stored transactions. If that first load finds
 * nothing, page 1 is requested from the web instead. Pull-down always requests page 1, and pull-up
 * requests the page after the records already shown. Every result, local or web, goes through
 * initOrderData, which ends the refresh animation and then either fills the adapter or shows the
 * empty tip, while orderSize is the shared count both paths update so paging stays in step.
 */
package com.up366.ismart.mine.ui.user.dealhistory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.DbTask;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.db.Transaction;
import com.up366.ismart.mine.logic.account.IAccountMgr;

import java.util.List;

@ContentView(R.layout.deal_local_activity)
public class DealLocalHistoryActivity extends BaseActivity {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView refreshListView;
    private DealLocalHistoryAdapter adapters;
    @ViewInject(R.id.deal_no_record)
    private TextView noHomeworkTip;
    /**
     * Name under which the local load is queued, so onDestroy can cancel that same task by name.
     */
    private final String DB_LOAD_ORDER_LIST = "loadorderlist";
    /**
     * Count of records shown, from the local load or the web (which returns every stored record),
     * so a pull-up asks for the page after them.
     */
    private int orderSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Fill gravity together with a match-parent layout makes the window cover the whole
        // screen.
        getWindow().setGravity(Gravity.FILL_VERTICAL);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        adapters = new DealLocalHistoryAdapter(this);
        refreshListView.setAdapter(adapters);
        initRefreshListView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DbTask.cancleDBHandleByName(DB_LOAD_ORDER_LIST);
    }

    private void initRefreshListView() {
        RefreshViewUtil.initRefreshViewBoth("DealLocalHistoryActivity", refreshListView, null, null, new RefreshViewUtil.OnRefresh2() {

            @Override
            public void pullUp(String label) {
                int page = 1;
                try {
                    // Assumes ten records per page: with 23 records shown, 23 / 10 + 1 gives page
                    // 3; with exactly 20 it also gives 3, the page after two full ones.
                    page = (orderSize / 10) + 1;
                } catch (Exception e) {
                }
                refreshData(page);
            }

            @Override
            public void pullDown(String label) {
                // Pull-down restarts from page 1 no matter how many records are already loaded.
                refreshData(1);
            }
        });
    }

    /**
     * 是否是第一次进入页面
     */
    private boolean isFirst = true;

    private void initData() {
        // doInBackground reads the local store off the main thread, and onPostExecute then updates
        // the list with the result.
        DbTask.DBNoParamHandler<List<Transaction>> dbHandel = new DbTask.DBNoParamHandler<List<Transaction>>(DB_LOAD_ORDER_LIST) {
            @Override
            protected List<Transaction> doInBackground(Void... params) {
                IAccountMgr accountMgr = (IAccountMgr) ContextMgr.getService(IAccountMgr.class);
                return accountMgr.loadMyAccountRecoderFromLocal();
            }

            @Override
            protected void onPostExecute(List<Transaction> transactions) {
                super.onPostExecute(transactions);
                // Only the first empty local result falls back to the web; isFirst is cleared
                // before the fetch so it happens once.
                if (isFirst && (transactions == null || transactions.size() <= 0)) {
                    isFirst = false;
                    refreshData(1);
                    return;
                }
                // The local count seeds orderSize, so a first pull-up asks for the page after
                // these records.
                orderSize = transactions.size();
                initOrderData(transactions);
            }
        };

        DbTask.handle(dbHandel);
    }

    private void refreshData(int page) {
        IAccountMgr accountMgr = (IAccountMgr) ContextMgr.getService(IAccountMgr.class);
        // The answer arrives asynchronously in queryLearnRecorderResult, which updates orderSize
        // and the list.
        accountMgr.getMyDealLocalFromWeb(page, RefreshViewUtil.getLabelName("DealLocalHistoryActivity"), queryLearnRecorderResult);
    }

    private final IAccountMgr.QueryDealLocalDetailResult queryLearnRecorderResult = new IAccountMgr.QueryDealLocalDetailResult() {
        @Override
        public void onResult(List<Transaction> accountRecorders) {
            // A null result leaves orderSize unchanged but is still passed on, so the refresh
            // animation ends and the empty tip shows.
            if (accountRecorders != null) {
                orderSize = accountRecorders.size();
            }
            initOrderData(accountRecorders);
        }
    };

    @OnClick(value = {R.id.deal_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deal_title_back://返回
                finish();
                break;

        }
    }

    private void initOrderData(List<Transaction> lists) {
        // Completing the refresh first means the spinner stops on every path, including an empty
        // or null list.
        RefreshViewUtil.complete(refreshListView);
        if (lists != null && lists.size() > 0) {
            noHomeworkTip.setVisibility(View.GONE);
            adapters.setDatas(lists);
        } else {
            noHomeworkTip.setVisibility(View.VISIBLE);
            noHomeworkTip.setText("暂无内容");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking pairs onPageStart here with onPageEnd in onPause, both keyed by the
        // class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
