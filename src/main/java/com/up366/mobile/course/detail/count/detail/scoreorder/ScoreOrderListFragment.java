/*
 * Shows the students' score ranking for a course book in a pull-to-refresh RecyclerView backed by
 * ScoreOrderListAdapter. The host activity calls setData with the ids first; onCreateView then
 * injects the views, creates a new list and gets the ICourseBookMgr service. After that it wires
 * the list, registers the refresh callback and requests the ranking. Each result replaces the list
 * contents, a failure shows a toast only while visible, and the empty-state tip is updated to
 * match. It follows the same lifecycle as the score list, except that it fetches through
 * getBookScoreOrderList and ends the refresh with complete.
 */
package com.up366.mobile.course.detail.count.detail.scoreorder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.utils.DPUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.count.UrlCountScoreOrderInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderListFragment extends BaseFragment {

    @ViewInject(R.id.iscdl_pull_layout)
    private PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.iscdl_refresh_list)
    private RecyclerView listView;
    @ViewInject(R.id.iscdl_load_tip)
    private View noItemTip;
    @ViewInject(R.id.iscdl_tip)
    private View leadTip;

    private ScoreOrderListAdapter adapter;
    private int courseId;
    private String bookId;

    private List<UrlCountScoreOrderInfo> scoreList;
    private ICourseBookMgr courseBookMgr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View v = inflater.inflate(R.layout.is_course_count_detail_list, null);
        ViewUtils.inject(this, v);

        // initData also runs in onCreate, so each new view starts with a new empty list and a
        // fresh service reference.
        initData();
        initView();
        return v;
    }

    /**
     * Must be called before onCreateView, because initView builds the refresh label and the first
     * request from these fields; a later call does not reload.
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
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any pending pull-down refresh state is ended when the tab is shown or hidden.
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @OnItemClick(R.id.iscdl_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void initViewData() {
        adapter.setDatas(scoreList);
        // An empty list shows the "暂无内容" tip; the cast means the view with this id must be a
        // TextView.
        if (scoreList.size() <= 0) {
            noItemTip.setVisibility(View.VISIBLE);
            ((TextView)noItemTip).setText("暂无内容");
        } else {
            noItemTip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化View和Data
     */
    private void initView() {
        adapter = new ScoreOrderListAdapter(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new RecycleViewDivider(getActivity()).height(DPUtils.dp2px(1.0F)));  //分隔线
        listView.setAdapter(adapter);

        // With courseId 12 and bookId "b7" the label is "ScoreListFragment12b7", the same string
        // ScoreListFragment builds for that course and book.
        String label = "ScoreListFragment" + courseId + bookId;
        RefreshViewUtil.initRefreshView(label, pullRefreshLayout,
                new RefreshViewUtil.OnRefresh() {
                    @Override
                    public void onRefresh(String labelId) {
                        getDataFromWeb(labelId);
                    }
                });

        // Renders the empty state first, so the tip shows until the first response arrives.
        initViewData();
        // The first load gets its labelId from getLabelName, while pull-down refreshes receive
        // theirs through onRefresh.
        getDataFromWeb(RefreshViewUtil.getLabelName(label));
    }


    /**
     * 从服务器获取数据并刷新界面。
     */
    private void getDataFromWeb(String labelId) {

        showProgressDialog();
        courseBookMgr.getBookScoreOrderList(labelId, courseId, bookId, new CommonCallBack<List<UrlCountScoreOrderInfo>>() {
            @Override
            public void onResult(int code, String info, List<UrlCountScoreOrderInfo> result) {
                // Uses complete here, while onHiddenChanged uses completeOnlyPullDown.
                RefreshViewUtil.complete(pullRefreshLayout);
                // The list is cleared on every result, so a failed request leaves it empty instead
                // of keeping the previous ranking.
                scoreList.clear();
                dismissProgressDialog();
                if (code == 0) {
                    scoreList.addAll(result);
                } else if (isVisible()) {
                    showToastMessage("刷新失败！" + info);
                }
                initViewData();
            }
        });
    }

    /**
     * 初始化变量和Data
     */
    private void initData() {

        // A new list each time, so rows from an earlier view are never shown again after the view
        // is recreated.
        scoreList = new ArrayList<>();
        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);

    }
}
