/*
 * Shows a course-picking screen: a radio row of subjects led by a recommended entry, a pop-up
 * table of tag buttons for the chosen subject, and a child area that switches between a
 * recommendation fragment and a course-list fragment. Subject and tag dictionaries are loaded on a
 * DbTask background thread into a static CourseSubjectAndTags, and the subject row is then built
 * on the UI thread. Clicking a subject fills and shows the tag table; clicking a tag opens the
 * list tab and loads that tag's courses from the local store, with a web refresh gated by
 * DataCache. Event-bus handlers reload the dictionaries on login, logout, cache clearing or a
 * timer after new data, and reload the list on updates.
 */
package com.up366.mobile.vcourse.select;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.http.DataCache;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.ClearCacheEvent;
import com.up366.logic.common.event_bus.CourseNewSubjectAndTags;
import com.up366.logic.common.event_bus.CourseSubjectMore;
import com.up366.logic.common.event_bus.LikeCourse;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.event_bus.VCourseListUpdate;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.EncryptFile;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.bean.CourseExListData;
import com.up366.logic.vcourse.logic.bean.CourseSubjectAndTags;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.vcourse.CourseUtils;
import com.up366.mobile.vcourse.views.SubjectView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCourseFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance and readable through getSubjectAndTags; it stays
     * null until the first background load finishes and is cleared in onDestroy.
     */
    private static CourseSubjectAndTags subjectAndTags;
    private View rootView;
    @ViewInject(R.id.select_course_fragment_layout_table_scroll_view)
    private View scrollLayout;
    @ViewInject(R.id.select_course_fragment_layout_table)
    private TableLayout unitsLayout;
    @ViewInject(R.id.course_layout_top_subject)
    private RadioGroup subjectItemContent;

    private RecommendFragment recommendFragment;
    private CourseListFragment courseListFragment;
    private IVCourseMgr vcourseMgr;
    private LayoutInflater inflater;
    /**
     * Width spec of size 0 in UNSPECIFIED mode, so initUnits measures a row at its natural width.
     */
    private int measure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    /**
     * 0 means no tab shown yet, so the first initTab(1) really runs; 1 is the recommendation tab
     * and 2 the course list.
     */
    private int currTab = 0;
    /**
     * Looked up in initUnits before a tag view is inflated, and cleared on each successful
     * dictionary load.
     */
    private Map<SubjectTagInfo, FrameLayout> tagViewCache = new HashMap<SubjectTagInfo, FrameLayout>();
    /**
     * Last tag chosen, by a click or by a CourseSubjectMore event; it drives the radio re-check in
     * setUnitLayoutVisible and the list reload on VCourseListUpdate.
     */
    private SubjectTagInfo curTagInfo;

    /**
     * Subject whose tag table is open. It is reset to null whenever the table hides, while
     * curSubject keeps the last chosen subject as the key for tag lookups.
     */
    public Object currSubject;
    public Object curSubject;

    public static CourseSubjectAndTags getSubjectAndTags() {
        return subjectAndTags;
    }

    private View.OnClickListener subjectTagItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching to tab 2 first ensures courseListFragment exists before
            // getListDataCourseByTagInfo calls setTagInfo on it.
            initTab(2);
            SubjectTagInfo _tagInfo = (SubjectTagInfo) v.getTag();
            curTagInfo = _tagInfo;
            // Hiding the table also re-checks the radio button of the tag's subject.
            setUnitLayoutVisible(false);
            getListDataCourseByTagInfo(_tagInfo);

            final SubjectTagInfo tagInfo = _tagInfo;
            // The web fetch runs only through DataCache.doIfNoCache under this key, so repeated
            // tag clicks do not each reach the web.
            DataCache.doIfNoCache("vk_refresh_recorder", 10, new Runnable() {
                @Override
                public void run() {
                    vcourseMgr.getListDataOfCourseFromWeb(tagInfo);
                }
            });
        }
    };

    private View.OnClickListener subjectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SubjectView sbView = (SubjectView) v;
            // The head is the recommended entry built first in initSubject; it shows the
            // recommendation tab and closes the table.
            if (sbView.isHead()) {
                initTab(1);
                setUnitLayoutVisible(false);
            } else {
                // Reference comparison: a second click on the subject whose table is open closes
                // it. Because hiding resets currSubject, a third click opens it again.
                if (currSubject == sbView.getTag()) {
                    setUnitLayoutVisible(false);
                    return;
                } else {
                    currSubject = sbView.getTag();
                    curSubject = currSubject;
                }
                // Subject views exist only after initSubject ran on loaded data, so the map lookup
                // by the view's SubjectVCInfo tag has data to read.
                showSubTagsList(subjectAndTags.getSubjects()
                        .get(sbView.getTag()).getSubjectTagList());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first initTab(1) adds the RecommendFragment; the later call from onCreateView sees
        // currTab already 1 and does nothing.
        initView();
        // Starts the background dictionary load; its result builds the subject row later, on the
        // UI thread.
        initViewData();
        // Registration makes the onEventMainThread and onEventAsync methods below receive bus
        // posts.
        EventBusUtils.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Clearing the static keeps a later instance from reading this instance's dictionaries
        // through getSubjectAndTags.
        subjectAndTags = null;
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnTouch handler, so both
        // need rootView inflated first.
        rootView = inflater.inflate(R.layout.select_course_fragment_layout_new, null);
        ViewUtils.inject(this, rootView);
        initView();
        return rootView;
    }

    /**
     * Builds a whole new CourseSubjectAndTags off the UI thread and swaps it in with one
     * assignment. If the local subject list is null, the empty object still replaces the old one,
     * leaving only the recommended entry in the row. Called from onCreate, login and logout, the
     * timer and cache clearing.
     */
    private void initViewData() {
        Logger.debug("SSSSS - SelectCourseFragment_new.initViewData() begin");
        vcourseMgr = ContextMgr.getService(IVCourseMgr.class);
        DbTask.handle(new DbTask.DBNoParamHandler<Void>(getClass().getName()) {
            @Override
            protected Void doInBackground(Void... params) {
                CourseSubjectAndTags newData = new CourseSubjectAndTags();
                List<SubjectVCInfo> infos = vcourseMgr.getDictOfSubjectFromLocal();
                if (infos != null) {
                    for (SubjectVCInfo info : infos) {
                        // One SubjectAllInfo per subject; CourseUtils.fillSubjectAndTags then
                        // spreads the tag dictionary over these entries.
                        newData.getSubjects().put(info, newData.new SubjectAllInfo());
                    }
                    List<SubjectTagInfo> tagInfos = vcourseMgr.getDictOfKnowtagFromLocal();
                    CourseUtils.fillSubjectAndTags(newData, tagInfos);
                    Logger.debug("SSSSS - common data load over ...");
                    tagViewCache.clear();
                }
                subjectAndTags = newData;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Logger.debug("SSSSS - SelectCourseFragment_new.initViewData() end");
                // Runs on the UI thread: rebuilds the subject row and hands the new data to the
                // recommendation fragment if it exists.
                initSubject();
                if (recommendFragment != null) {
                    recommendFragment.initRecomSubject(subjectAndTags);
                }
            }
        }, new Void[0]);
    }

    private void initView() {
        initTab(1);
    }

    /**
     * Child 0 is the recommended entry and subject i of getSubjectList sits at child i+1;
     * setUnitLayoutVisible depends on this index mapping.
     */
    private void initSubject() {
        subjectItemContent.removeAllViews();
        SubjectView sv2 = (SubjectView) inflater.inflate(R.layout.course_top_subject, null);
        sv2.setText("推荐");
        sv2.setHead(true);
        sv2.setOnClickListener(subjectOnClickListener);
        subjectItemContent.addView(sv2);
        // Checked after addView so the RadioGroup tracks it as its selection.
        sv2.setChecked(true);

        if (subjectAndTags != null) {
            List<SubjectVCInfo> subjectList = subjectAndTags.getSubjectList();
            for (SubjectVCInfo subjectInfo : subjectList) {
                SubjectView subjectItem = (SubjectView) inflater.inflate(R.layout.course_top_subject, null);
                subjectItem.setText(subjectInfo.getName());
                subjectItem.setTag(subjectInfo);
                subjectItem.setOnClickListener(subjectOnClickListener);
                subjectItemContent.addView(subjectItem);
            }
        }
    }

    private void hideAllFragment(FragmentTransaction ft) {
        if (recommendFragment != null) ft.hide(recommendFragment);
        if (courseListFragment != null) ft.hide(courseListFragment);
    }

    /**
     * Does nothing if the page is already current. Each fragment is created once and then only
     * hidden or shown, so its state survives tab switches.
     */
    private void initTab(int page) {
        if (currTab != page) {
            currTab = page;
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            hideAllFragment(ft);
            Fragment currFragment = null;
            switch (page) {
                case 1:
                    if (recommendFragment == null) {
                        recommendFragment = new RecommendFragment();
                        ft.add(R.id.course_recommend_layout_content, recommendFragment);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                    currFragment = recommendFragment;
                    break;
                case 2:
                    if (courseListFragment == null) {
                        courseListFragment = new CourseListFragment();
                        ft.add(R.id.course_recommend_layout_content, courseListFragment);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                    currFragment = courseListFragment;
                    break;
            }
            ft.show(currFragment);
            // Allowing state loss lets tab switches fired from bus events commit even after the
            // state was saved.
            ft.commitAllowingStateLoss();
        }
    }

    @OnTouch(R.id.select_course_fragment_layout_table_scroll_view)
    private boolean onTouch(View v, MotionEvent event) {
        // Any finger lift on the scroll area closes the table; returning false lets the touch
        // still reach the tag buttons and scrolling.
        if (event.getAction() == MotionEvent.ACTION_UP) setUnitLayoutVisible(false);
        return false;
    }

    /**
     * Flows tags into rows that fit the table width: each tag is added, the row is measured, and
     * if it is too wide the tag moves to a new row. Example: width 600 and tags 250 wide each, the
     * third gives 750 > 600, so row one holds two tags and the third starts row two. Each row is
     * followed by a divider.
     */
    private void initUnits(List<SubjectTagInfo> subjectTagList) {
        unitsLayout.removeAllViews();
        if (subjectTagList == null || subjectTagList.size() < 1) return;

        LinearLayout row = new LinearLayout(getActivity());
        for (SubjectTagInfo info : subjectTagList) {
            FrameLayout tagLayout = tagViewCache.get(info);
            if (tagLayout == null) {
                tagLayout = (FrameLayout) inflater.inflate(R.layout.select_course_top_second_text_item_layout, null);
                TextView tagText = (TextView) tagLayout.findViewById(
                        R.id.select_course_top_second_text_item_layout_subject);
                tagText.setText(info.getName());
                tagText.setTag(info);
                tagText.setOnClickListener(subjectTagItemClickListener);
            }
            row.addView(tagLayout);
            // A height spec of 0 is size 0 in UNSPECIFIED mode, so height is not limited either.
            row.measure(measure, 0);
            ((LinearLayout.LayoutParams) tagLayout.getLayoutParams()).weight = 1.0f;
            if (row.getMeasuredWidth() > unitsLayout.getWidth()) {
                row.removeView(tagLayout);
                unitsLayout.addView(row);
                addNewLine(row);
                row = new LinearLayout(getActivity());
                row.addView(tagLayout);
            }
        }
        unitsLayout.addView(row);
        addNewLine(row);
    }

    /**
     * Adds a divider below a row: -1 is MATCH_PARENT width and the height is one pixel.
     */
    private void addNewLine(LinearLayout row) {
        LinearLayout lineView = new LinearLayout(getActivity());
        lineView.setBackgroundColor(0xFFC4C4C4);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, 1);
        lineView.setLayoutParams(params);
        unitsLayout.addView(lineView);
    }

    /**
     * Fades only when the visibility really changes. When hiding, it re-checks child 0 if no tag
     * was chosen or the recommendation tab is current, otherwise the tag's subject at list index +
     * 1. Example: the subject found at i = 2 checks child 3, and a subject that is not found falls
     * back to child 0.
     */
    private void setUnitLayoutVisible(boolean visible) {
        if (visible) {
            if (scrollLayout.getVisibility() == View.INVISIBLE) AnimUtils.fadeIn(scrollLayout);
            scrollLayout.setVisibility(View.VISIBLE);
        } else {
            // Reset so the next click on the same subject opens the table again.
            currSubject = null;
            if (scrollLayout.getVisibility() == View.VISIBLE) AnimUtils.fadeOut(scrollLayout);
            scrollLayout.setVisibility(View.INVISIBLE);

            int sbId = 0;
            if (curTagInfo != null) {
                int curSbId = curTagInfo.getSubjectId();
                List<SubjectVCInfo> sbList = subjectAndTags.getSubjectList();

                if (currTab != 1) {
                    for (int i = 0; i < sbList.size(); i++) {
                        if (curSbId == sbList.get(i).getId()) {
                            sbId = i + 1;
                            break;
                        }
                    }
                }
            }
            SubjectView tabIndicate = (SubjectView) subjectItemContent.getChildAt(sbId);
            tabIndicate.setChecked(true);
        }
    }

    /**
     * Needs courseListFragment to exist, so callers run initTab(2) first. The group lookup uses
     * curSubject and curTagInfo rather than the parameter; both callers set curTagInfo to the same
     * tag beforehand.
     */
    protected void getListDataCourseByTagInfo(final SubjectTagInfo tagInfo) {
        courseListFragment.setTagInfo(tagInfo);
        DbTask.handle(new DbTask.DBNoParamHandler<CourseExListData>(getClass().getName()) {
            @Override
            protected CourseExListData doInBackground(Void... params) {
                List<VCourseInfo> courseInfos = vcourseMgr.getListDataOfCourseFromLocal(tagInfo);
                List<SubjectTagInfo> tags = null;
                try {
                    // Any missing link in this chain throws; the exception is logged and tags
                    // stays null.
                    tags = subjectAndTags.getSubjects().get(curSubject)
                            .getpTags().get(curTagInfo).getTagInfos();
                } catch (Exception e) {
                    Logger.warn("subjectAndTags : " + e.getMessage());
                }
                // With no tag group found, the result is null and the list is left unchanged.
                return tags == null ? null : CourseUtils.sortSelectCourseExList(courseInfos, tags);
            }

            @Override
            protected void onPostExecute(CourseExListData listData) {
                // Null means the tag group lookup failed in doInBackground.
                if (listData != null)
                    courseListFragment.onMyCourseInfosResults(listData);
            }
        }, new Void[0]);
    }

    private void showSubTagsList(List<SubjectTagInfo> subjectTagList) {
        initUnits(subjectTagList);
        setUnitLayoutVisible(true);
    }

    //推荐列表已知点更多事件
    public void onEventMainThread(CourseSubjectMore e) {
        // Sets curSubject and curTagInfo but not currSubject, so the open or closed state of the
        // tag table is left alone.
        SubjectVCInfo subjectInfo = e.getSubjectInfo();
        SubjectTagInfo tagInfo = e.getTagInfo();
        curSubject = subjectInfo;
        curTagInfo = tagInfo;

        for (int i = 0; i < subjectItemContent.getChildCount(); i++) {
            SubjectView sb = (SubjectView) subjectItemContent.getChildAt(i);
            if (subjectInfo.equals(sb.getTag())) {
                sb.setChecked(true);
                break;
            }
        }

        initTab(2);
        getListDataCourseByTagInfo(tagInfo);
    }

    /**
     * Reloads the last tag's list from the local store, not the web.
     */
    public void onEventMainThread(VCourseListUpdate e) {
        if (curTagInfo != null) {
            getListDataCourseByTagInfo(curTagInfo);
        }
    }

    /**
     * onEventAsync runs off the UI thread, so encrypting a finished file does not block the
     * screen.
     */
    public void onEventAsync(DownloadEvent e) {
        final DownloadInfo downloadInfo = e.getDownloadInfo();
        // state 4: download finished
        if (downloadInfo.getState() == 4
                && downloadInfo.getDowntype() == 0) {
            Logger.info("DOWN SUCCESS - encrypt : " + downloadInfo.getFilePath());
            EncryptFile.encrypt(downloadInfo.getFilePath());
        }
    }

    /**
     * Login and logout rebuild the dictionaries, possibly changing the subjects shown.
     */
    public void onEventAsync(AuthLoginSuccess e) {
        initViewData();
    }

    public void onEventAsync(AuthLogout e) {
        initViewData();
    }

    /* 点赞课程 */
    public void onEventMainThread(LikeCourse e) {
        VCourseInfo info = e.getInfo();
        // A like triggers a fresh web fetch of that course's detail by its uclass id.
        vcourseMgr.getDetailOfOneCourseFromWeb(info.getUclassId());
    }

    /* 数据改变通知 */
    public void onEventMainThread(final CourseNewSubjectAndTags e) {
        // Does not reload at once; it marks data pending and restarts the tick count, so a burst
        // of notices leads to one reload.
        resetTimeCount();
    }

    /**
     * Counts timer ticks since the last new-data notice.
     */
    int timeCount = 0;
    boolean timeHasNewData = false;

    // reload once new data has arrived and more than 15 timer ticks have passed
    public void onEventMainThread(TimerEvent e) {
        // Example: a notice resets the count to 0, and ticks 1 to 15 do nothing. On tick 16 the
        // screen reloads once and the flag clears, unless another notice arrived first and
        // restarted the count.
        timeCount++;
        if (timeHasNewData && timeCount > 15) {
            timeHasNewData = false;
            initViewData();
        }
    }

    /* 清空缓存 */
    public void onEventMainThread(ClearCacheEvent event) {
        // Reloads only when bit 0x10 of the status is set; other cache clears leave the
        // dictionaries alone.
        if ((event.getStatus() & 0x10) != 0) {
            initViewData();
        }
    }

    /**
     * Public, so other code can also mark new data as pending and restart the count.
     */
    public void resetTimeCount() {
        timeHasNewData = true;
        timeCount = 0;
    }

}
