/*
 * Shows the courses of one subject tag in an expandable list with pull-to-refresh. On the first
 * onStart the adapter is built with an empty group list and registered on the event bus; the list
 * is then bound and a refresh label keyed by the tag id is set up. A pull-down only asks the
 * course service to fetch that tag's courses. The list changes only when onMyCourseInfosResults
 * receives data: it stamps the refresh time, stops the spinner, swaps the adapter data and resets
 * which groups are open. Group clicks keep at most one group expanded.
 */
package com.up366.mobile.vcourse.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.bean.CourseExListData;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.vcourse.CourseUtils;
import com.up366.mobile.vcourse.select.recommend.CourseItem;
import com.up366.mobile.vcourse.select.subjectlist.CourseTreeViewAdapter;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;

public class CourseListFragment extends BaseFragment {

    @ViewInject(R.id.course_list_content)
    private ExpandableListView listView;
    @ViewInject(R.id.course_list_content_layout)
    private PullRefreshLayout listViewLayout;
    @ViewInject(R.id.select_course_no_course_tip)
    private View noCourseTip;
    private CourseTreeViewAdapter courseAdapter;
    private SubjectTagInfo tagInfo;
    /**
     * Returns false so the list still toggles the clicked group itself. The collapse of every
     * other group is posted 100 ms later on the main thread. With 4 groups and a tap on group 2,
     * groups 0, 1 and 3 end up collapsed.
     */
    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    int count = courseAdapter.getGroupCount();
                    for (int i = 0; i < count; ++i) {
                        if (groupPosition != i) {
                            listView.collapseGroup(i);
                        }
                    }
                }
            }, 100);
            return false;
        }
    };
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            Logger.debug("CourseListFragment.onChildClickListener.new OnChildClickListener() {...}.onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)");
            // Child rows carry their CourseItem as the view tag. With no tag nothing opens, but
            // returning true still consumes the click.
            CourseItem courseItem = (CourseItem) v.getTag();
            if (courseItem != null) {
                VCourseInfo courseInfo = courseItem.courseInfo;
                CourseUtils.onClickCourseListItem(getActivity(), courseInfo);
            }

            return true;
        }
    };
    /**
     * One-shot flag set by setKeepCollapseGroup and cleared by the next onMyCourseInfosResults
     * call that has at least one group.
     */
    private boolean keepCollapseGroup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Matches the register call in onStart, so the adapter stops getting events once the
        // fragment is gone.
        EventBusUtils.unregister(courseAdapter);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is built once per fragment instance, with an empty group list so the list
        // can show before any data arrives; later onStart calls reuse it.
        if (courseAdapter == null) {
            CourseExListData exListData = new CourseExListData();
            exListData.setCourseGroupList(new ArrayList<>());
            courseAdapter = new CourseTreeViewAdapter(getActivity(), exListData);
            EventBusUtils.register(courseAdapter);
        }
        // The binding and refresh setup run only when this list view is not yet showing the
        // adapter, for example after the view has been recreated, and not on every onStart.
        if (listView.getExpandableListAdapter() != courseAdapter) {
            listView.setAdapter(courseAdapter);

            // With no tag set, the label becomes "CourseListFragment-tagId".
            String tId = "tagId";
            if (tagInfo != null) {
                tId = tagInfo.getId();
            }
            RefreshViewUtil.initRefreshView("CourseListFragment-" + tId, listViewLayout, null,
                    new RefreshViewUtil.OnRefresh() {
                        @Override
                        public void onRefresh(String labelName) {
                            ContextMgr.getService(IVCourseMgr.class).getListDataOfCourseFromWeb(tagInfo);
                        }
                    });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject fills the @ViewInject fields from this view, so it must run before
        // initView touches listView.
        View v = inflater.inflate(R.layout.select_course_fragment_course_list_fragment_layout, null);
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    private void initView() {
        listView.setOnGroupClickListener(onGroupClickListener);
        listView.setOnChildClickListener(onChildClickListener);
        // Null removes the default expand arrow from the group rows.
        listView.setGroupIndicator(null);
    }

    /**
     * The label here calls tagInfo.getId() directly, so a tag must already be set. complete ends
     * the pull-down animation before the data is swapped.
     */
    public void onMyCourseInfosResults(CourseExListData courseExListData) {
        // 更新数据
        RefreshViewUtil.updateRefreshTimeByLabelName("CourseListFragment-" + tagInfo.getId());
        RefreshViewUtil.complete(listViewLayout);

        courseAdapter.setExListData(courseExListData);
        int count = courseAdapter.getGroupCount();
        // With groups and no keep flag, every group is closed and only the first reopens: for 3
        // groups, 1 and 2 end closed and 0 open. With the flag set, it is only cleared and the
        // expansion stays as it was. Zero groups shows the empty tip.
        if (count > 0) {
            if (keepCollapseGroup) {
                keepCollapseGroup = false;
            } else {
                for (int i = 0; i < count; i++) {
                    listView.collapseGroup(i);
                }
                listView.expandGroup(0);
                noCourseTip.setVisibility(View.GONE);
            }
        } else {
            noCourseTip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 下次更新数据时保持当前折叠状态
     */
    public void setKeepCollapseGroup() {
        keepCollapseGroup = true;
    }

    /**
     * The tag drives both the refresh label and the web fetch, so set it before onStart binds the
     * list.
     */
    public void setTagInfo(SubjectTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }
}
