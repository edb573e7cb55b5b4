/*
 * Shows the user's orders in a pull-to-refresh list. onCreate binds the views, attaches an
 * OrderAdapter and starts a background load of locally stored orders. If that first load finds
 * nothing, it asks the web for page 1; otherwise the rows are shown. Pull-down, pull-up and the
 * time-range menu all go through refreshData, which sends the page and the current type filter to
 * IAccountMgr. The answer lands in queryLearnRecorderResult and then initOrderData, while
 * orderSize and type are shared state read by the next request.
 */
package com.up366.ismart.mine.ui.user.order;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.up366.ismart.common.utils.DropDownMenu;
import com.up366.ismart.mine.db.Order;
import com.up366.ismart.mine.logic.account.IAccountMgr;

import java.util.List;

@ContentView(R.layout.userinfo_order_activity)
public class OrderActivity extends BaseActivity {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.deal_no_record)
    private TextView noHomeworkTip;
    private OrderAdapter adapters;
    /**
     * Task name that links the local load started in initData to its cancellation in onDestroy;
     * both must use the same string.
     */
    private final String DB_LOAD_ORDER_LIST = "loadorderlist";
    @ViewInject(R.id.is_order_right_time)
    private TextView titleRightView;
    @ViewInject(R.id.is_order_right_time_iv)
    private ImageView changeImageView;
    /**
     * Number of orders last received, read by pullUp to pick the next page; it is only updated
     * when a load returns orders.
     */
    private int orderSize = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Makes the window fill the screen in both directions, whatever size the layout or theme
        // would give it.
        getWindow().setGravity(Gravity.FILL_VERTICAL);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        adapters = new OrderAdapter(OrderActivity.this);
        refreshListView.setAdapter(adapters);
        initRefreshListView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消本地加载任务，避免销毁后再更新ui
        DbTask.cancleDBHandleByName(DB_LOAD_ORDER_LIST);
    }
    /**
     * 初始化刷新控制器
     *
     */
    private void initRefreshListView() {
        // The same label string is passed here and to getLabelName in refreshData, so the refresh
        // view and the web request refer to the same label.
        RefreshViewUtil.initRefreshViewBoth("DealLocalHistoryActivity", refreshListView, null, null,
                new RefreshViewUtil.OnRefresh2() {

                    @Override
                    public void pullUp(String label) {
                        // Pages hold 10 orders, so the next page follows from the count loaded so
                        // far. For example, 25 orders gives 25/10 + 1 = page 3. orderSize is set
                        // by both the local load and web results.
                        int page ;
                        try{
                            page = orderSize/10 + 1;
                        }catch (Exception e){
                            page = 1;
                        }
                        refreshData(page);
                    }

                    @Override
                    public void pullDown(String label) {
                        // Pulling down always restarts from page 1 with the current type filter.
                        refreshData(1);
                    }

                });
    }
    /**
     * 初始化数据，从本地缓存中加载出数据
     */
    private void initData() {
        // The list is read from local storage off the UI thread in doInBackground and handed to
        // onPostExecute on the UI thread.
        DbTask.handle(new DbTask.DBNoParamHandler<List<Order>>(DB_LOAD_ORDER_LIST) {

            @Override
            protected List<Order> doInBackground(Void... params) {
                return ContextMgr.getService(IAccountMgr.class)
                        .loadMyOrderFromLocal();
            }

            @Override
            protected void onPostExecute(List<Order> result) {
                super.onPostExecute(result);

                //首次加载本地无数据时从网络获取
                if (isFirst && (result == null || result.size() <= 0)) {
                    // Cleared before the web request so the fallback from an empty local store to
                    // the web happens only once.
                    isFirst = false;
                    refreshData(1);
                } else {
                    orderSize = result.size();
                    initOrderData(result);
                }
            }

        });
    }


    /**
     * True until the first empty local load has triggered a web request.
     */
    private boolean isFirst = true;
    /**
     * Time-range filter sent with every web request: 1 for three months, 2 for half a year, 3 for
     * all orders, matching the menu item ids.
     */
    private int type = 3;
    private void refreshData(int page) {
        ContextMgr.getService(IAccountMgr.class).getMyOrderFromWeb(
                page, type ,RefreshViewUtil.getLabelName("DealLocalHistoryActivity"),queryLearnRecorderResult);
    }
    /**
     * 获取数据后由于页面加载新的数据
     */
    private final IAccountMgr.QueryOrderDetailResult queryLearnRecorderResult = new IAccountMgr.QueryOrderDetailResult() {

        @Override
        public void onResult(List<Order> list) {
            // Empty or null results leave orderSize unchanged but still reach initOrderData, which
            // ends the refresh animation and shows the empty tip.
            if (list != null && list.size() > 0) {
                orderSize = list.size();
            }
            initOrderData(list);
        }
    };
    @OnClick({R.id.deal_title_back,R.id.is_order_right_time,R.id.is_order_right_time_iv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.deal_title_back:{
                finish();
            }break;
            case R.id.is_order_right_time:
            case R.id.is_order_right_time_iv:{//查找类别点击事件
                showTitlePopupWindow(view);
            }break;
        }
    }
    /**
     * 显示订单时间范围的下拉菜单
     */
    private void showTitlePopupWindow(View view){
        // Built fresh on each click; the menu is anchored to the title text and its arrow image,
        // aligned to the end edge.
        DropDownMenu dropMenu = new DropDownMenu(this, titleRightView, changeImageView,
                Gravity.END);
        dropMenu.addItem(1, "近三个月订单");
        dropMenu.addItem(2, "近半年订单");
        dropMenu.addItem(3, "全部订单");
        dropMenu.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked item's view id is the id given to addItem, so it selects the filter;
                // picking an item sets the title, stores type and reloads from page 1.
                switch (view.getId()) {
                    case 1:
                        titleRightView.setText("近三个月订单");
                        type = 1;
                        refreshData(1);
                        break;
                    case 2:
                        titleRightView.setText("近半年订单");
                        type = 2;
                        refreshData(1);
                        break;
                    case 3:
                        titleRightView.setText("全部订单");
                        type = 3;
                        refreshData(1);
                        break;
                }
            }
        });
        dropMenu.show();
    }
    /**
     * 展示或刷新数据
     */
    private void initOrderData(List<Order> homeworkInfos) {
        // Called for every result, including empty ones, so the pull-to-refresh animation always
        // stops.
        RefreshViewUtil.complete(refreshListView);
        if (homeworkInfos != null && homeworkInfos.size() > 0) {
            noHomeworkTip.setVisibility(View.GONE);
            adapters.setDatas(homeworkInfos);
        } else {

            // With no orders the tip is shown but the adapter is not cleared, so rows from an
            // earlier result stay in the list.
            noHomeworkTip.setVisibility(View.VISIBLE);
            noHomeworkTip.setText("暂无内容");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to the Umeng analytics SDK under the class's simple
        // name, paired with the calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
