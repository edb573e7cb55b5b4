/*
 * Shows either the user's own courses or the user's favourites in a pull-to-refresh list; the
 * "type" intent extra picks which one. onCreate fills the list at once with the first 60 local
 * records, read on the calling thread. Every onResume then reloads up to 1000 records on a DbTask
 * and replaces the list, and that load also ends the pull-refresh animation. Pulling to refresh
 * asks the course manager to fetch from the web, and CourseWebHasBuy or CourseWebCollect events
 * start another database load. Both the activity and its adapter are registered on EventBus, and
 * both are unregistered in onDestroy.
 */
package com.up366.mobile.vcourse.select.recommend.myorfav;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.CourseWebCollect;
import com.up366.logic.common.event_bus.CourseWebHasBuy;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.vcourse.CourseUtils;
import com.up366.mobile.vcourse.select.recommend.CourseAdapter;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.course_fav_activity)
public class MyCourseOrFavActivity extends BaseActivity {

    /**
     * Task tags that tell the "my courses" and "favourites" database loads apart.
     */
    private final String DB_FIND_FROM_MY_COURSE = "DB_FIND_FROM_MY_COURSE";
    private final String DB_FIND_FROM_MY_FAV = "DB_FIND_FROM_MY_FAV";

    @ViewInject(R.id.course_pull_layout)
    private PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.course_listView)
    private ListView course_listView; // 列表内容控件

    private CourseAdapter adapter;
    public static final int FROM_MY_COURSE = 1;
    public static final int FROM_MY_FAV = 2;
    /**
     * Used when the intent has no "type" extra.
     */
    private int type = FROM_MY_COURSE;
    @ViewInject(R.id.course_title_text)
    private TextView course_title_text;
    private CuDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBusUtils.register(this);

        type = getIntent().getIntExtra("type", FROM_MY_COURSE);
        initView();
        // Reads the database on the calling thread, limited to 60 records, so the list has content
        // before the larger asynchronous load in onResume.
        courseInfos = getCourseInfos(60);
        adapter.setCourseList(courseInfos);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one, so the 60-record list from onCreate is
        // soon replaced by up to 1000 records.
        loadFromDb();
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The adapter was registered in initView; it is unregistered here together with the
        // activity.
        EventBusUtils.unregister(adapter);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void loadFromDb() {
        String tag = type == FROM_MY_COURSE ? DB_FIND_FROM_MY_COURSE : DB_FIND_FROM_MY_FAV;
        DbTask.handle(new DbTask.DBNoParamHandler<List<VCourseInfo>>(tag) {
            @Override
            protected List<VCourseInfo> doInBackground(Void... params) {
                return getCourseInfos(1000);
            }

            @Override
            protected void onPostExecute(List<VCourseInfo> courses) {
                courseInfos = courses;
                adapter.setCourseList(courseInfos);
                // Also called for loads that no pull started, such as the ones from onResume and
                // from events.
                refreshComplete();
            }
        });
    }

    /**
     * Always reads from offset 0; count is 60 from onCreate and 1000 from loadFromDb.
     */
    private List<VCourseInfo> getCourseInfos(int count) {
        return type == FROM_MY_COURSE ? ContextMgr.getService(IVCourseMgr.class).getMyCourseListFromLocal(0, count)
                : ContextMgr.getService(IVCourseMgr.class).getMyCollectInfosFromLocal(0, count);
    }

    /**
     * Field initializers run before onCreate, so initView passes the adapter this empty list
     * before the first real data arrives.
     */
    private List<VCourseInfo> courseInfos = new ArrayList<>();

    private void initView() {
        adapter = new CourseAdapter(this);
        EventBusUtils.register(adapter);
        course_listView.setAdapter(adapter);
        adapter.setCourseList(courseInfos);
        course_title_text.setText(type == FROM_MY_FAV ? R.string.my_fav : R.string.my_vcourses);

        initRefreshListView();
    }

    private void initRefreshListView() {
        RefreshViewUtil.initRefreshView("MyCourseOrFavActivity", pullRefreshLayout, null, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                loadDatafromWeb();
            }
        });
    }

    /**
     * Nothing is returned here; the list changes only through a later database load, such as one
     * started by the events handled below.
     */
    private void loadDatafromWeb() {
        if (type == FROM_MY_COURSE) {
            ContextMgr.getService(IVCourseMgr.class).getListDataOfMyCourseFromWeb();
        } else {
            ContextMgr.getService(IVCourseMgr.class).getListDataOfMyCollectedCourseFromWeb();
        }
    }


    @OnClick(R.id.course_title_back)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.course_title_back:
                finish();
                break;
        }
    }


    @OnItemClick(R.id.course_listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on every row's view tag being the CourseAdapter.ViewHolder that carries the row's
        // course.
        VCourseInfo courseInfo = ((CourseAdapter.ViewHolder) view.getTag()).courseInfo;
        CourseUtils.onClickCourseListItem(this, courseInfo);
    }


    @OnItemLongClick(R.id.course_listView)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final VCourseInfo courseInfo = ((CourseAdapter.ViewHolder) view.getTag()).courseInfo;
        boolean ret = false;
        // only a fully downloaded course can have its files deleted
        if (courseInfo.getDownState() == 4) {
            // The dialog is created once and reused, and its listener is replaced on every long
            // press so that OK acts on the course that was just pressed.
            if (dialog == null) {
                dialog = new CuDialog(this).create(R.layout.dialog_del_file).setText(R.id.dialog_d_f_msg, "确认删除?");
            }
            dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_d_f_ok:
                            // Deletes the course's folder under the course root for its uclassId,
                            // resets its download state in memory, and redraws the list.
                            FileHelper.deleteDir(FileHelper.getVCourseRootPath(courseInfo.getUclassId()));
                            courseInfo.setDownState(0);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
            // Keeps a dialog that is already showing from being shown again.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Returning true consumes the long press; for other courses false is returned and the
            // press is not consumed.
            ret = true;
        }
        return ret;
    }

    private void refreshComplete() {
        RefreshViewUtil.complete(pullRefreshLayout);
    }

    /**
     * Both events reload the list from the local database, and that load also ends any pull
     * refresh in progress.
     */
    public void onEventMainThread(CourseWebHasBuy e) {
        loadFromDb();
    }

    public void onEventMainThread(CourseWebCollect e) {
        loadFromDb();
    }
}
