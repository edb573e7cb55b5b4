/*
 * Shows the score ranking for one course and book in a pull-to-refresh list, with data fetched
 * through getBookScoreOrderList on ICourseBookMgr. setData must supply the ids before the view is
 * created. onCreateView then resets the data, builds the adapter and refresh handling, draws the
 * current list and fetches. Each result replaces the list contents and redraws the list, showing
 * an empty tip when nothing came back. A manual pull runs the same fetch.
 */
package com.up366.ismart.course.ui.detail.count.detail.scoreorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.course.logic.detail.book.ICourseBookMgr;
import com.up366.ismart.course.logic.detail.count.UrlCountScoreOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderListFragment extends BaseFragment {
    @ViewInject(R.id.iscdl_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    @ViewInject(R.id.iscdl_tip)
    private View leadTip;
    @ViewInject(R.id.iscdl_load_tip)
    private View noItemTip;

    private ScoreOrderListAdapter adapter;

    private ICourseBookMgr courseBookMgr;

    /**
     * This same list object is handed to the adapter. initData replaces it, and each fetch result
     * clears and refills it.
     */
    private List<UrlCountScoreOrderInfo> scoreList;

    private int courseId;
    private String bookId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initData runs again here after onCreate, so each new view starts with a fresh empty
        // list.
        View v = inflater.inflate(R.layout.is_course_count_detail_list, null);
        ViewUtils.inject(this, v);
        initData();
        initView();
        return v;
    }

    /**
     * Must be called before onCreateView. Otherwise the key and the first request use courseId 0
     * and a null bookId.
     */
    public void setData(int courseId, String bookId) {
        this.courseId = courseId;
        this.bookId = bookId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Item clicks are bound, but the handler does nothing.
     */
    @OnItemClick(R.id.iscdl_refresh_list)
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
                            long arg3) {
    }

    private void initViewData() {
        adapter.setDatas(scoreList);
        // An empty list shows the "暂无内容" tip; otherwise the tip is hidden.
        if (scoreList.size() <= 0) {
            noItemTip.setVisibility(View.VISIBLE);
            ((TextView) noItemTip).setText("暂无内容");
        } else
            noItemTip.setVisibility(View.GONE);
    }

    private void initView() {
        adapter = new ScoreOrderListAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        // This builds the same string ScoreListFragment builds from its class name for the same
        // ids, such as "ScoreListFragment12b7". The two lists therefore read and update one stored
        // refresh label.
        String key = "ScoreListFragment" + courseId + bookId;
        RefreshViewUtil.initRefreshView(key, pullToRefreshListView, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String lastUpdate) {
                getDataFromWeb(lastUpdate);
            }
        });
        // Draws the list before the request returns, so the empty tip shows until data arrives.
        initViewData();
        // The first fetch sends the label stored under this key as its last-update value.
        getDataFromWeb(RefreshViewUtil.getLabelName(key));
    }

    private void getDataFromWeb(String lastUpdate) {
        courseBookMgr.getBookScoreOrderList(lastUpdate, courseId, bookId,
                new CommonCallBack<List<UrlCountScoreOrderInfo>>() {
                    @Override
                    public void onResult(int code, String msg, List<UrlCountScoreOrderInfo> obj) {
                        // Stops the refresh indicator whatever the outcome.
                        RefreshViewUtil.complete(pullToRefreshListView);
                        // The list is cleared before the code is checked, so a failed fetch leaves
                        // an empty list with the tip rather than old rows.
                        scoreList.clear();
                        if (code == 0) {
                            scoreList.addAll(obj);
                        } else {
                            // The error toast shows only while this fragment is visible, so a
                            // failure on a hidden tab stays silent.
                            if (isVisible())
                                showToastMessage("刷新失败！" + msg);
                        }
                        initViewData();
                    }
                });
    }

    /**
     * Looks up the service from ContextMgr and starts a new empty list, dropping any earlier one.
     */
    private void initData() {
        scoreList = new ArrayList<>();
        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
    }
}
