/*
 * Lists the course questions of type 2 for the course in CourseQuestionFragment.cur_courseId,
 * using a pull-to-refresh list. A local read through ICourseQuestionMgr.getAllCourseQuestion runs
 * on a DbTask, and network loads go through loadCourseQuestionFromWeb. The result of a network
 * load comes back as a CourseQuestionInvitemeRefresh event, and on success the fragment re-reads
 * the local store to redraw. Loading starts from setUserVisibleHint rather than from onCreate. The
 * fragment stays subscribed to events from onCreate until onDestroy.
 */
package com.up366.ismart.course.ui.detail.question.invite;

import android.content.Intent;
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
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.CourseQuestionColseRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionInvitemeRefresh;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.db.CourseQuestion;
import com.up366.ismart.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.ismart.course.ui.detail.question.CourseQuestionFragment;
import com.up366.ismart.course.ui.detail.question.QueShowActivity;
import com.up366.ismart.course.ui.detail.question.all.QuestionAllListAadpter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请我的问题
 */
public class CourseQuestionInviteMeFragment extends BaseFragment {

    /**
     * Shown with the text "暂无内容" whenever the list is empty or null, and hidden otherwise.
     */
    @ViewInject(R.id.is_course_que_invite_load_tip)
    private TextView noTip;
    @ViewInject(R.id.is_course_que_invite_fragment_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Created in initView; its last item is sent along with every network load.
     */
    private QuestionAllListAadpter allListAdpter;
    /**
     * Null until initData first runs, and then replaced as a whole by each non-null local read;
     * click positions index into it.
     */
    private List<CourseQuestion> questions;
    private ICourseQuestionMgr questionMgr;
    /**
     * The question count at the moment of a pull-up, used only to work out the next page number.
     */
    private int actQuestionListSize = 0;
    /**
     * Cleared after the first empty local read, so a network fetch is triggered by an empty read
     * at most once.
     */
    private boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The service is fetched on every hint change, so questionMgr is set before initData or
        // refreshData can use it.
        questionMgr = ContextMgr.getService(ICourseQuestionMgr.class);
        // Requiring isVisible() means the view and adapter from onCreateView already exist when
        // onPostExecute calls initViewData.
        if(isVisibleToUser && isVisible()) {
            initData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the onEventMainThread methods receive results; onDestroy undoes
        // it.
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_course_que_invite, null);
        // Fills the @ViewInject fields and binds the @OnItemClick handler; initView depends on
        // pullToRefreshListView already being set.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are keyed by the simple class name and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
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

    @OnItemClick(R.id.is_course_que_invite_fragment_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Intent intent = new Intent(getActivity(), QueShowActivity.class);
        // Positions count one leading row before the data, so position 1 maps to questions.get(0).
        intent.putExtra("discussId", questions.get(position - 1).getDiscussId());
        // The course name comes from the "course" CourseInfo extra of the hosting activity's
        // intent.
        intent.putExtra("courseName",((CourseInfo)getActivity().getIntent().getSerializableExtra("course")).getCourseName());
        startActivity(intent);
    }

    private void initData() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        DbTask.handle(new DbTask.DBHandler<List<CourseQuestion>, Void>() {
            @Override
            protected List<CourseQuestion> doInBackground(Void... params) {
                // Runs off the main thread; the course id is turned into a string, and 2 selects
                // this list's question type.
                return questionMgr.getAllCourseQuestion(CourseQuestionFragment.cur_courseId + "", 2);
            }

            @Override
            protected void onPostExecute(List<CourseQuestion> courseQuestions) {
                super.onPostExecute(courseQuestions);
                // Only the very first empty local read triggers a web fetch, so an empty server
                // result cannot start an endless fetch and reload loop. Later reads, empty ones
                // too, are shown.
                if (isFirst && (courseQuestions == null || courseQuestions.size() <= 0)){
                    isFirst = false;
                    refreshData(1);
                }else {
                    if (courseQuestions != null){
                        // A result replaces the whole list, not just appends to it, so the local
                        // store has to hold every page loaded so far.
                        questions = courseQuestions;
                    }
                    initViewData();
                }
            }
        });
    }

    private void initView() {
        allListAdpter = new QuestionAllListAadpter(getActivity());
        pullToRefreshListView.setAdapter(allListAdpter);
        initRefreshListView();
        // Shows whatever questions holds at this point, or the empty tip if it is still null or
        // empty.
        initViewData();
    }

    private void initRefreshListView() {
        // The label key given here must match the one passed to getLabelName in refreshData.
        RefreshViewUtil.initRefreshViewBoth("CourseQuestionInviteMeFragment",pullToRefreshListView,
                null,null,new RefreshViewUtil.OnRefresh2() {
                    @Override
                    public void pullUp(String labelId) {
                        actQuestionListSize = questions.size();
                        int page = 1;
                        try {
                            // Pages hold ten items, so with 23 questions loaded, 23 / 10 + 1 = 3,
                            // and 20 loaded also asks for page 3.
                            page = actQuestionListSize / 10 + 1;
                        } catch (Exception e) {
                        }

                        refreshData(page);
                    }

                    @Override
                    public void pullDown(String labelId) {
                        // Pulling down always reloads from page 1.
                        refreshData(1);
                    }
                });
    }

    private void initViewData() {
        allListAdpter.setDatas(questions);
        if(questions != null && questions.size() > 0){
            noTip.setVisibility(View.GONE);
        }else{
            noTip.setVisibility(View.VISIBLE);
            noTip.setText("暂无内容");
        }
    }

    private void refreshData(int page) {
        //加载历史数据
        CourseQuestion lastItemQue = allListAdpter.getLastItem();
        questionMgr.loadCourseQuestionFromWeb(lastItemQue, page,
                CourseQuestionFragment.cur_courseId + "", 2,
                RefreshViewUtil.getLabelName("CourseQuestionInviteMeFragment"));
    }

    public void onEventMainThread(CourseQuestionInvitemeRefresh e) {//刷新数据（邀请我的问题）
        // Stops the refresh indicator on success and on failure alike.
        RefreshViewUtil.complete(pullToRefreshListView);
        if (e.getCode() == 0) {
            initData();
        }else if (isVisible()){
            showToastMessage("刷新失败！" + e.getInfo());
        }
    }

    public void onEventMainThread(CourseQuestionColseRefresh e) {//解决问题
        // Closes the progress dialog; a successful close reloads page 1, which then arrives as a
        // refresh event.
        dismissProgressDilog();
        if (e.getCode() == 0) {
            refreshData(1);
        }
    }
}
