/*
 * Lists every question of the course in CourseQuestionFragment.cur_courseId (type 0) in a
 * pull-to-refresh list and opens a question's detail on tap. initData reads the local database in
 * the background; if the first read is empty it asks the web manager for page 1 instead, and a
 * later CourseQuestionAllRefresh with code 0 runs initData again to show what was stored.
 * Pull-down reloads page 1 and pull-up asks for the next page of ten. A long press on the user's
 * own question opens a confirm dialog and then a delete request; the delete, publish and close
 * events each trigger a page-1 reload.
 */
package com.up366.ismart.course.ui.detail.question.all;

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
import com.up366.ismart.common.event_bus.CourseQuestionAllRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionColseRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionDeleteEvent;
import com.up366.ismart.common.event_bus.UpdateCourseStatics;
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

import java.util.ArrayList;
import java.util.List;

public class CourseQuestionAllFragment extends BaseFragment {
    @ViewInject(R.id.is_course_que_load_tip)
    private TextView noTip;
    @ViewInject(R.id.is_course_que_fragment_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    private CourseInfo courseInfo;
    /**
     * Created in onCreateView; refreshData reads its last item, so it must exist before any web
     * load starts.
     */
    private QuestionAllListAadpter allListAdapter;
    /**
     * Backs the adapter; list positions run one ahead of its indices, so position 1 is
     * questions[0].
     */
    private List<CourseQuestion> questions;

    /**
     * 提问数据库管理器
     */
    private ICourseQuestionMgr questionMgr;

    private int actQuestionListSize = 0;
    /**
     * Allows exactly one automatic web load when the database is empty: first read empty gives a
     * page-1 request, and if the following read is still empty the empty tip is shown instead of
     * asking again.
     */
    private boolean isFirst = true;
    // 是否首次加载
    boolean isBottomFirst = true;

    private CuDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the event handlers below work for the
        // fragment's whole lifetime.
        EventBusUtils.register(this);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_que_all, null);
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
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

    @OnItemClick({R.id.is_course_que_fragment_pull_refresh_list})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), QueShowActivity.class);
        // position - 1 maps the list position back to the questions index.
        intent.putExtra("discussId", questions.get(position - 1).getDiscussId());
        intent.putExtra("courseName", courseInfo.getCourseName());
        startActivity(intent);
    }

    @OnItemLongClick({R.id.is_course_que_fragment_pull_refresh_list})
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CourseQuestion question = questions.get(position - 1);
        // Only a question with isCreator 1 offers deletion; the handler returns true to consume
        // the long press either way.
        if (question.getIsCreator() == 1) {
            showDeleteDialog(question);
        } else {
            showToastMessage("不是本人提问的，不能删除！");
        }
        return true;
    }

    private void initData() {

        // The course comes from the hosting activity's intent extra "course"; it is used only for
        // the course name passed to the detail screen.
        courseInfo = (CourseInfo) getActivity().getIntent().getSerializableExtra("course");

        // 首次加载时更新课程统计数据
        if (isBottomFirst) {
            EventBusUtils.post(new UpdateCourseStatics());
            isBottomFirst = false;
        }

        // Reset to an empty list before the read, so a null result leaves an empty list rather
        // than stale data.
        questions = new ArrayList<CourseQuestion>();
        questionMgr = ContextMgr.getService(ICourseQuestionMgr.class);
        DbTask.handle(new DbTask.DBHandler<List<CourseQuestion>, Void>() {
            @Override
            protected List<CourseQuestion> doInBackground(Void... params) {
                return questionMgr.getAllCourseQuestion("" + CourseQuestionFragment.cur_courseId, 0);
            }

            @Override
            protected void onPostExecute(List<CourseQuestion> result) {
                super.onPostExecute(result);
                // Later reads, including empty ones, go to the else branch, which keeps the empty
                // list when the result is null and redraws.
                if (isFirst && (result == null || result.size() <= 0)) {
                    isFirst = false;
                    refreshData(1);
                } else {
                    if (result != null) {
                        questions = result;
                    }
                    initViewData();
                }
            }
        });
    }

    private void refreshData(int page) {
        // The adapter's last item goes to the manager with the page number, together with the
        // label that RefreshViewUtil keeps for this list.
        CourseQuestion lastItemQue = allListAdapter.getLastItem();
        questionMgr.loadCourseQuestionFromWeb(lastItemQue, page, "" + CourseQuestionFragment.cur_courseId, 0,
                RefreshViewUtil.getLabelName("CourseQuestionAllFragment"));
    }

    // 初试化view
    private void initView() {
        allListAdapter = new QuestionAllListAadpter(getActivity());
        pullToRefreshListView.setAdapter(allListAdapter);
        initRefreshListView();
        initViewData();
    }

    private void initRefreshListView() {
        RefreshViewUtil.initRefreshViewBoth("CourseQuestionAllFragment", pullToRefreshListView, null, null,
                new RefreshViewUtil.OnRefresh2() {

                    @Override
                    public void pullUp(String labelId) {
                        // Page size is ten: 23 loaded questions give page 23 / 10 + 1 = 3, and 20
                        // give page 3 too.
                        actQuestionListSize = questions == null ? 0 : questions.size();
                        int page = 1;
                        try {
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
    }

    private void initViewData() {
        // The adapter is always refilled; the tip text is shown only when there is nothing to
        // list.
        allListAdapter.setDatas(questions);
        if (questions != null && questions.size() > 0) {
            noTip.setVisibility(View.GONE);
        } else {
            noTip.setVisibility(View.VISIBLE);
            noTip.setText("暂无内容");
        }
    }

    /**
     * 弹出框
     */
    private void showDialog(String msg, final CommonCallBack<String> callBack) {
        // The dialog is built once, so its message is the text from the first call; later calls
        // only replace the click listener.
        if (dialog == null) {
            dialog = new CuDialog(getActivity()).create(R.layout.dialog_ok_cancle).setText(R.id.dialog_d_f_msg, msg);
        }
        dialog.setOnClickListener(new int[] { R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_d_f_ok:
                        // Only OK reaches the callback, with code 0; cancel does nothing here.
                        callBack.onResult(0);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 删除个人问题提问
     */
    private void showDeleteDialog(final CourseQuestion question) {
        showDialog(getResources().getString(R.string.delete_mine_question), new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                // The progress dialog stays up until CourseQuestionDeleteEvent or
                // CourseQuestionColseRefresh dismisses it.
                showProgressDialog();
                questionMgr.deleteCourseQuestionToWed(question.getDiscussId());
            }
        });
    }

    public void onEventMainThread(CourseQuestionAllRefresh event) {
        // The pull animation is finished whether the refresh worked or not; a failure is toasted
        // only while the fragment is visible.
        RefreshViewUtil.complete(pullToRefreshListView);
        if (event.getCode() == 0) {
            initData();
        } else {
            if (isVisible()) {
                showToastMessage("刷新失败！ " + event.getInfo());
            }
        }
    }

    public void onEventMainThread(CoursePublishQuestionEvent event) {
        if (event.getCode() == 0) {
            showToastMessage("恭喜你，设置成功！");
            refreshData(1);
        } else {
            showToastMessage("设置失败");
        }

    }

    public void onEventMainThread(CourseQuestionColseRefresh event) {
        dismissProgressDilog();
        if (event.getCode() == 0) {
            refreshData(1);
        }
    }

    /**
     * Success reloads page 1 from the web so the deleted question disappears from the list.
     */
    public void onEventMainThread(CourseQuestionDeleteEvent event) {
        dismissProgressDilog();
        if (event.getCode() == 0) {
            showToastMessage("问题删除成功！");
            refreshData(1);
        } else {
            showToastMessage("问题删除失败");
        }
    }

}
