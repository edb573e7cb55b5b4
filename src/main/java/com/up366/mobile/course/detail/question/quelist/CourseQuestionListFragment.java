/*
 * Shows one pager tab of a course's question list, either all questions or only the user's own as
 * chosen by dataType, and reads its rows from a local database while asking the server for fresh
 * pages. Pull gestures and EventBus results call refreshData, which asks the question manager for
 * one page from the web. The reply comes back as a CourseQuestionRefresh event, and on success
 * initViewData reloads the list from the database on a background task and hands it to the
 * adapter. The fragment registers on EventBus in onCreate and unregisters in onDestroy, so it only
 * sees those replies while it exists. Successful delete, publish and close events also fetch a
 * fresh first page.
 */
package com.up366.mobile.course.detail.question.quelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.CoursePublishQuestionEvent;
import com.up366.logic.common.event_bus.CourseQuestionCloseEvent;
import com.up366.logic.common.event_bus.CourseQuestionDeleteEvent;
import com.up366.logic.common.event_bus.CourseQuestionRefresh;
import com.up366.logic.common.event_bus.UpdateCourseStatics;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.db.CourseQuestion;
import com.up366.logic.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.question.detail.QueShowActivity;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/*
全部提问和我的提问 页面
 */
public class CourseQuestionListFragment extends BaseCourseFragment {

    /**
     * Filled from the inflated layout by ViewUtils.inject in onCreateView, so it is null before
     * the view is made.
     */
    @ViewInject(R.id.is_course_que_fragment_pull_refresh_list)
    private RecyclerView listView;
    /**
     * Null until onCreateView injects it; setUserVisibleHint checks this to tell whether the view
     * exists yet.
     */
    @ViewInject(R.id.is_course_que_fragment_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    /**
     * Built in initData and built again in initView; the instance from initView is the one
     * attached to the list and given the click listeners.
     */
    private QuestionListAadpter adapter;
    /**
     * Holds the last database result without the adapter's placeholder entries, so pullUp counts
     * only real questions.
     */
    private List<CourseQuestion> questions;//问题集
    private CourseInfo courseInfo;

    /**
     * Also selects which CourseQuestionRefresh events this tab reacts to, and -1 stops
     * initViewData from loading anything.
     */
    private int dataType = 0;// -1 未显示；0：全部；1:我的

    private boolean isBottomShow = false;

    /**
     * Cleared after the first post, so UpdateCourseStatics goes out once per fragment instance.
     */
    boolean isBottomFirst = true;

    private ICourseQuestionMgr questionMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_que_list, null);
        ViewUtils.inject(this, v);// 注入view和事件
        initView();
        initViewData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager shows this tab: its list is loaded now (once its view is made, that loads it).
        if (isVisibleToUser && pullRefreshLayout != null)
            refreshData(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        RefreshViewUtil.complete(pullRefreshLayout, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void initData() {
        // The course comes from the host activity's "course" intent extra; its name is later
        // passed to the detail screen.
        courseInfo = (CourseInfo) getActivity().getIntent().getSerializableExtra("course");
        if (isBottomFirst) {
            EventBusUtils.post(new UpdateCourseStatics());
            isBottomFirst = false;
        }
        questions = new ArrayList<>();
        questionMgr = ContextMgr.getService(ICourseQuestionMgr.class);
        adapter = new QuestionListAadpter(getActivity());
    }

    private void refreshData(int page) {
        // Only the tab on show loads (the others when they show): a first page empties the whole
        // local question table, so tabs loading at once would wipe each other's rows.
        if (!getUserVisibleHint())
            return;
        CourseQuestion lastItemQue = null;
        // setDatas always appends a footer, so the entry at size - 2 is the last one above it; a
        // list holding only the footer or nothing gives null.
        if (adapter.getDatas().size() > 1) {
            lastItemQue = adapter.getDatas().get(adapter.getDatas().size() - 2);
        }
        questionMgr.loadCourseQuestionFromWeb(lastItemQue, page, "" + getCourseId(), "", "",
                dataType, RefreshViewUtil.getLabelName("CourseQuestionListFragment"));
    }

    private void initView() {
        // Replaces the adapter made in initData, so the listeners and refresh setup below must
        // follow this line.
        adapter = new QuestionListAadpter(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        listView.addItemDecoration(new RecycleViewDivider(getActivity())
                .height(DPUtils.dp2px(1.0F)).color(0xfff0f0f0));

        setOnItemClick2();
        initRefreshListView();
    }

    private void setOnItemClick2() {
        adapter.setOnItemClickListener(new RecyclerCommonAdpter.OnItemClickListener<CourseQuestion>() {
            @Override
            public void onClick(View v, CourseQuestion data, int position) {
                // Only entries whose view type is 1 open the detail screen, which gets the
                // discussion id and the course name.
                if (data.getViewType() == 1) {
                    Bimp.tempSelectBitmap.clear();
                    Intent intent = new Intent(getActivity(), QueShowActivity.class);
                    intent.putExtra("discussId", data.getDiscussId());
                    intent.putExtra("courseName", courseInfo.getCourseName());
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerCommonAdpter.OnItemLongClickListener<CourseQuestion>() {
            @Override
            public void onLongClick(View v, final CourseQuestion data, int position) {
                if (data.getViewType() == 1) {
                    // Only the question's creator may delete it. After confirming, a progress
                    // dialog stays up until the CourseQuestionDeleteEvent handler closes it.
                    if (data.getIsCreator() == 1) {
                        CuDialog.showDialog(getActivity(), getResources().getString(R.string.delete_mine_question), new CommonCallBack<String>() {
                            @Override
                            public void onResult(int code) {
                                showProgressDialog();
                                questionMgr.deleteCourseQuestionToWed(data.getDiscussId());
                            }
                        });
                    } else {
                        // The toast says the question is not the user's own and cannot be deleted.
                        showToastMessage("不是本人提问，不能删除！");
                    }

                }
            }
        });
    }

    private void initRefreshListView() {
        RefreshViewUtil.initRefreshLayoutDownUp("CourseQuestionListFragment",
                pullRefreshLayout, adapter, null, new RefreshViewUtil.OnRefresh2() {
                    @Override
                    public void pullUp(String labelId) {
                        int actQuestionListSize = questions == null ? 0 : questions.size();
                        int page = 1;
                        try {
                            // Pages hold 10 questions: 25 loaded gives 25 / 10 + 1 = 3, and 20
                            // loaded also gives page 3, so a full last page asks for the next one.
                            page = actQuestionListSize / 10 + 1;
                        } catch (Exception e) {
                        }
                        refreshData(page);
                    }

                    @Override
                    public void pullDown(String labelId) {
                        refreshData(1);
                    }
                });
        // The server response arrives as a CourseQuestionRefresh event, and a successful one
        // triggers initViewData to reload from the database. Only the tab on show asks.
        refreshData(1);//初始化不用显示下拉效果，查询一次服务器即可
    }

    private void initViewData() {
        // Before onCreate questionMgr is null, so an early setDataType call only stores the type
        // and the load happens later from onCreateView.
        if (dataType == -1 || questionMgr == null)
            return;
        DbTask.handle(new DbTask.DBHandler<List<CourseQuestion>, Void>() {

            @Override
            protected List<CourseQuestion> doInBackground(Void... params) {
                // Runs off the main thread; the result is applied to the views only in
                // onPostExecute.
                return questionMgr.getCourseQuestionList("" + getCourseId(), dataType);
            }

            @Override
            protected void onPostExecute(List<CourseQuestion> courseQuestions) {
                super.onPostExecute(courseQuestions);
                questions = courseQuestions;
                if (adapter != null)
                    adapter.setDatas(questions);
                // Passing the list lets the refresh layout end its animation according to what was
                // loaded.
                RefreshViewUtil.complete(pullRefreshLayout, questions);
            }
        });
    }

    public void onEventMainThread(CourseQuestionRefresh e) {
        // The event's status is compared with this tab's dataType, so the all and mine tabs each
        // take only their own server reply.
        if (e.getStatus() == dataType) {
            RefreshViewUtil.complete(pullRefreshLayout, e.getCode());
            if (ErrInfo.isError(e.getCode())) {
                showToastMessage("刷新失败！ " + e.getInfo());
            } else {
                // A successful reply has already written to the database, so reloading from there
                // shows the new rows.
                initViewData();
            }
        }
    }

    public void onEventMainThread(CoursePublishQuestionEvent e) {
        // Code 0 means success, and only then is the first page fetched again.
        if (e.getCode() == 0) {
            showToastMessage("恭喜你，设置成功！");
            refreshData(1);
        } else {
            showToastMessage("设置失败");
        }
    }

    public void onEventMainThread(CourseQuestionCloseEvent e) {
        // Closes any progress dialog shown for the request, whether the request succeeded or
        // failed.
        dismissProgressDialog();
        if (e.getCode() == 0) {
            refreshData(1);
        }
    }

    public void onEventMainThread(CourseQuestionDeleteEvent e) {
        dismissProgressDialog();
        if (e.getCode() == 0) {
            showToastMessage("问题删除成功！");
            refreshData(1);
        } else {
            showToastMessage("问题删除失败");
        }
    }

    /**
     * Reloads right away from the database with the new filter; no server request is made here.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
        initViewData();
    }
}
