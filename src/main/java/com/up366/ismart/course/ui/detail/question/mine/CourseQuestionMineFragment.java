/*
 * Lists the course questions of type 1 in a pull-to-refresh list, deletes one after a long press
 * and a confirmation dialog, and reloads after publish, delete and close events. initData starts
 * in onCreate, which runs before onCreateView creates the adapter. The local read runs on a
 * DbTask, and network loads go through loadCourseQuestionFromWeb. Each load's outcome returns as a
 * CourseQuestionMineRefresh event, and on success initData reads the store again. Event bus
 * registration lasts from onCreate until onDestroy.
 */
package com.up366.ismart.course.ui.detail.question.mine;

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
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.CoursePublishQuestionEvent;
import com.up366.ismart.common.event_bus.CourseQuestionColseRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionDeleteEvent;
import com.up366.ismart.common.event_bus.CourseQuestionMineRefresh;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.db.CourseQuestion;
import com.up366.ismart.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.ismart.course.ui.detail.question.CourseQuestionFragment;
import com.up366.ismart.course.ui.detail.question.QueShowActivity;
import com.up366.ismart.course.ui.detail.question.all.QuestionAllListAadpter;

import java.util.ArrayList;
import java.util.List;

public class CourseQuestionMineFragment extends BaseFragment{

    @ViewInject(R.id.is_course_que_mine_load_tip)
    private TextView noTip;
    @ViewInject(R.id.is_course_que_mine_fragment_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    private QuestionAllListAadpter allListAdpter;
    private List<CourseQuestion> questions;
    private ICourseQuestionMgr questionMgr;
    private int actQuestionListSize = 0;
    private boolean isFirst = true;
    /**
     * Built on first use and kept; its message text is set only at creation.
     */
    private CuDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        // Loading starts at creation rather than when the page becomes visible.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_course_que_mine, null);
        ViewUtils.inject(this, view);
        initView();
        return view;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @OnItemClick(R.id.is_course_que_mine_fragment_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Intent intent = new Intent(getActivity(), QueShowActivity.class);
        // Position 1 is the first question, because one row comes before the data.
        intent.putExtra("discussId", questions.get(position - 1).getDiscussId());
        intent.putExtra("courseName",((CourseInfo)getActivity().getIntent().getSerializableExtra("course")).getCourseName());
        startActivity(intent);
    }

    @OnItemLongClick(R.id.is_course_que_mine_fragment_pull_refresh_list)
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The same position offset as clicks; the item is final because the dialog callback
        // captures it.
        final CourseQuestion question = questions.get(position - 1);
        showDeleteDialog(question);
        // Returning true consumes the long press, so a click is not also fired for it.
        return true;
    }

    private void initData() {
        // Unlike a later non-null read, each call first resets the list to an empty one before the
        // read finishes.
        questions = new ArrayList<>();
        questionMgr = ContextMgr.getService(ICourseQuestionMgr.class);
        DbTask.handle(new DbTask.DBHandler<List<CourseQuestion>, Void>() {
            @Override
            protected List<CourseQuestion> doInBackground(Void... params) {
                // 1 selects this list's question type; the service is looked up again inside the
                // background task.
                return ContextMgr.getService(ICourseQuestionMgr.class).getAllCourseQuestion(
                        CourseQuestionFragment.cur_courseId + "", 1);
            }

            @Override
            protected void onPostExecute(List<CourseQuestion> courseQuestions) {
                super.onPostExecute(courseQuestions);
                // An empty first read asks the network for page 1 once; after that, even an empty
                // result is displayed.
                if (isFirst && (courseQuestions == null || courseQuestions.size() <= 0)){
                    isFirst = false;
                    refreshData(1);
                }else {
                    if (courseQuestions != null){
                        // A null result keeps the empty list set at the start of initData.
                        questions = courseQuestions;
                    }
                    initViewData();
                }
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

    private void initView() {
        allListAdpter = new QuestionAllListAadpter(getActivity());
        pullToRefreshListView.setAdapter(allListAdpter);
        initRefreshListView();
        initViewData();
    }

    private void initRefreshListView() {
        // The label key must match the getLabelName argument in refreshData.
        RefreshViewUtil.initRefreshViewBoth("CourseQuestionMineFragment",pullToRefreshListView,
                null,null,new RefreshViewUtil.OnRefresh2() {
                    @Override
                    public void pullUp(String labelId) {
                        actQuestionListSize = questions.size();
                        int page = 1;
                        try {
                            // Integer division by 10 sets the page size: 9 questions give page 1,
                            // and 10 give page 2.
                            page = actQuestionListSize / 10 + 1;
                        } catch (Exception e) {
                        }

                        refreshData(page);
                    }

                    @Override
                    public void pullDown(String labelId) {
                        // Pull-down reloads from page 1.
                        refreshData(1);
                    }
                });
    }

    private void refreshData(int page) {
        //加载历史数据
        CourseQuestion lastItemQue = allListAdpter.getLastItem();
        questionMgr.loadCourseQuestionFromWeb(lastItemQue, page,
                CourseQuestionFragment.cur_courseId + "", 1,
                RefreshViewUtil.getLabelName("CourseQuestionMineFragment"));
    }

    private void showDialog(String msg, final CommonCallBack<String> callBack) {
        if (dialog == null){
            dialog = new CuDialog(getActivity()).create(R.layout.dialog_ok_cancle)
                    .setText(R.id.dialog_d_f_msg,msg);
        }
        // The listener is reset on every call, so the reused dialog reports to the latest callback
        // and question.
        dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok,R.id.dialog_d_f_cancel}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // Only the OK button calls back, with code 0; cancel does not reach the
                    // callback.
                    case R.id.dialog_d_f_ok:
                        callBack.onResult(0);
                        break;
                }
            }
        });
        dialog.show();
    }

    private void showDeleteDialog(final CourseQuestion question) {
        showDialog(getResources().getString(R.string.delete_mine_question),new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                // The progress dialog stays up until the CourseQuestionDeleteEvent handler
                // dismisses it.
                showProgressDialog();
                questionMgr.deleteCourseQuestionToWed(question.getDiscussId());
            }
        });
    }

    public void onEventMainThread(CourseQuestionMineRefresh e) {//刷新数据（我的问题）
        // Ends the refresh animation whatever the result is.
        RefreshViewUtil.complete(pullToRefreshListView);
        if (e.getCode() == 0) {
            initData();
        }else if (isVisible()){
            showToastMessage("刷新失败！" + e.getInfo());
        }
    }

    public void onEventMainThread(CoursePublishQuestionEvent e) {
        // After a publish succeeds, page 1 is fetched again so the list shows the change.
        if (e.getCode() == 0) {
            showToastMessage("恭喜你，设置成功！");
            refreshData(1);
        }else {
            showToastMessage("设置失败");
        }
    }

    public void onEventMainThread(CourseQuestionDeleteEvent e) {
        // Closes the progress dialog opened in showDeleteDialog.
        dismissProgressDilog();
        if (e.getCode() == 0) {
            showToastMessage("删除成功！");
            // A successful delete reloads page 1, and the refresh event that follows redraws the
            // list.
            refreshData(1);
        }else {
            showToastMessage("删除失败");
        }
    }

    public void onEventMainThread(CourseQuestionColseRefresh e) {//解决问题
        // A successful close also reloads page 1.
        dismissProgressDilog();
        if (e.getCode() == 0) {
            refreshData(1);
        }
    }
}
