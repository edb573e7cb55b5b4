/*
 * Shows recommended subjects in a RecyclerView with pull-to-refresh. Building the view creates the
 * adapter over an empty list and starts the first fetches at once: subjects and recommended
 * courses, plus liked, collected and own courses when the user is logged in. A
 * CourseNewSubjectAndTags event records the refresh time and ends the pull-down. The layout's
 * complete listener then copies the stored subjectAndTags payload into the adapter. Outside code
 * supplies that payload through initRecomSubject, which also applies it at once when it is not
 * null.
 */
package com.up366.mobile.vcourse.select;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.CourseNewSubjectAndTags;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.bean.CourseSubjectAndTags;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.vcourse.select.recommend.RecommendFragmentAdapter;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment {

    /**
     * Kept across view recreation; starts empty so the adapter always has a list.
     */
    private List<SubjectVCInfo> subjectList;
    @ViewInject(R.id.is_course_vc_pull_layout)
    private PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.scfaf_recommend_list)
    private RecyclerView recyclerView;
    private RecommendFragmentAdapter adapter;
    /**
     * Latest payload from initRecomSubject, read by initViewData after each refresh completes.
     */
    private CourseSubjectAndTags subjectAndTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate to onDestroy, so events still
        // arrive while the view does not exist.
        EventBusUtils.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ends any pull-down animation whenever the fragment is shown or hidden, so no spinner is
        // left running.
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_course_fragment_ads_fragment_layout_new, null);
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Divider 10 dp high in a single column, using a light grey ARGB color.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity())
                .height(DPUtils.dp2px(10)).column(1).color(0xfff0f0f0)
        );
        adapter = new RecommendFragmentAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        if (subjectList == null) {
            subjectList = new ArrayList<>();
        }
        adapter.setDatas(subjectList);

        RefreshViewUtil.initRefreshView("RecommendFragment", pullRefreshLayout, null,
                new RefreshViewUtil.OnRefresh() {
                    @Override
                    public void onRefresh(String labelName) {
                        initWebData();
                    }
                });

        // Each completed refresh reloads the adapter from subjectAndTags, so the shown data is
        // whatever initRecomSubject last stored.
        pullRefreshLayout.setOnCompleteListener(new PullRefreshLayout.OnCompleteListener() {
            @Override
            public void onComplete() {
                initViewData();
            }
        });

        // The first load starts here without waiting for a pull.
        initWebData();
    }

    private void initViewData() {
        // Replaces the list reference with the payload's list and also passes the payload's
        // subjects to the adapter.
        subjectList = subjectAndTags.getSubjectList();
        adapter.setDatas(subjectList);
        adapter.setSubjects(subjectAndTags.getSubjects());
    }

    private void initWebData() {
        IVCourseMgr courseMgr = ContextMgr.getService(IVCourseMgr.class);
        courseMgr.getAllInfoOfSubjectsFromWeb();
        courseMgr.getAllRecommendCourseFromWeb();
        // The personal lists are requested only for a logged-in user.
        if (AuthInfo.isAuth()) {
            courseMgr.getListDataOfMyLikedCourseFromWeb();
            courseMgr.getListDataOfMyCollectedCourseFromWeb();
            courseMgr.getListDataOfMyCourseFromWeb();
        }
    }

    /**
     * A null payload is stored but not applied to the adapter.
     */
    public void initRecomSubject(CourseSubjectAndTags subjectAndTags) {
        this.subjectAndTags = subjectAndTags;
        if (subjectAndTags != null) {
            initViewData();
        }
    }

    /**
     * The event's content is not read; it only marks the refresh as done.
     */
    public void onEventMainThread(CourseNewSubjectAndTags event) {
        RefreshViewUtil.updateRefreshTimeByLabelName("RecommendFragment");
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }
}
