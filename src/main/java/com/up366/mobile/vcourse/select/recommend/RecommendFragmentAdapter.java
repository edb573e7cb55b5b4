/*
 * Fills a RecyclerView with one header row followed by one row per subject. setDatas puts a header
 * item in front of the list and gives each subject its own id as view type; getItemViewType reads
 * that value back, so getViewHolder builds a HeadViewHolder for the header and a SubjectViewHolder
 * for every other type. setSubjects must supply the subject-to-details map before rows are bound,
 * because viewBindData looks up each subject's full info there and hands it to the holder. A
 * subject row shows its tags in a flow layout, and picking a tag loads up to two courses from the
 * local database on a DbTask and inflates them into a linear list. Each row's course list adapter
 * is registered on EventBus only while its row is attached to the window.
 */
package com.up366.mobile.vcourse.select.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.log.Logger;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.CourseSubjectMore;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.bean.CourseSubjectAndTags;
import com.up366.mobile.R;
import com.up366.mobile.vcourse.CourseUtils;
import com.up366.mobile.vcourse.select.RecommendFragment;
import com.up366.mobile.vcourse.views.flowlayout.FlowLayout;
import com.up366.mobile.vcourse.views.flowlayout.TagAdapter;
import com.up366.mobile.vcourse.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendFragmentAdapter extends RecyclerCommonAdpter<SubjectVCInfo> {
    /**
     * Reassigned every time the header row is bound in viewBindData.
     */
    private HeadViewHolder headHolder;
    private RecommendFragment fragment;

    /**
     * Keyed by the same SubjectVCInfo objects passed to setDatas, so viewBindData can find a row's
     * details from its data item.
     */
    private Map<SubjectVCInfo,CourseSubjectAndTags.SubjectAllInfo> subjects;
    public RecommendFragmentAdapter(Context context, RecommendFragment fragment) {
        super(context, R.layout.course_fragment_subject_layout);
        // headerLayoutId is inherited from the base adapter; the header row is inflated from this
        // layout instead of the subject layout given to super.
        headerLayoutId = R.layout.course_fragment_head_ads;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        BaseViewHolder holder;
        switch (viewType){
            case TYPE_HEADER :
                holder = new HeadViewHolder(view,fragment);
                break;
            default :
                holder = new SubjectViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * The items of the given list get their view type changed in place. For example, subjects with
     * ids 3 and 7 become types 3 and 7 at positions 1 and 2, while the new header item holds
     * TYPE_HEADER at position 0.
     */
    public void setDatas(List<SubjectVCInfo> datas) {
        List<SubjectVCInfo> subjectDatas = new ArrayList<>();
        SubjectVCInfo head = new SubjectVCInfo();
        head.setViewType(TYPE_HEADER);
        for(SubjectVCInfo data:datas){
            data.setViewType(data.getId());
        }
        subjectDatas.add(head);
        subjectDatas.addAll(datas);
        super.setDatas(subjectDatas);
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder viewHolder, SubjectVCInfo data, int position) {
        switch (data.getViewType()) {
            case TYPE_HEADER:
                headHolder = (HeadViewHolder) viewHolder;
                break;
            default:
                SubjectViewHolder subjectViewHolder = (SubjectViewHolder) viewHolder;
                // If setSubjects has not been called yet, subjects is null and this lookup throws;
                // a missing key passes null to setSubject.
                subjectViewHolder.setSubject(subjects.get(data));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the value setDatas stored on the item, not from the position, so
        // every subject id is its own view type.
        SubjectVCInfo info = datas.get(position);
        return info.getViewType();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {//当一个VIew被添加到Window上的时候注册EventBus
        if(holder instanceof SubjectViewHolder){
            EventBusUtils.register(((SubjectViewHolder) holder).adapter);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {//当一个VIew从Window上移除的生后注销EventBus
        if(holder instanceof SubjectViewHolder){
            EventBusUtils.unregister(((SubjectViewHolder) holder).adapter);
        }
    }
    public void setSubjects(Map<SubjectVCInfo, CourseSubjectAndTags.SubjectAllInfo> subjects){
        this.subjects = subjects;
    }
    /**
     * Row for one subject: its name, a flow of selectable tags, up to two recommended courses for
     * the selected tag, and a "more" button.
     */
    public class SubjectViewHolder extends BaseViewHolder<SubjectVCInfo> {
        @ViewInject(R.id.ismm_subject_layout)
        FrameLayout frameLayout;
        @ViewInject(R.id.course_fragment_subject_name)
        private TextView subjectName;
        @ViewInject(R.id.course_fragment_subject_tag_flowlayout)
        private TagFlowLayout mFlowLayout;

        @ViewInject(R.id.course_fragment_some_list)
        private LinearLayout courseList;
        /**
         * Package-private so the outer adapter can register and unregister it on EventBus as the
         * row is attached and detached.
         */
        CourseListAdapter adapter ;
        private View rootView;

        private SubjectTagInfo curSubjectTag;
        private CourseSubjectAndTags.SubjectAllInfo subjectAll;
        public SubjectVCInfo tag;

        /**
         * Clicks on views whose tag is not a CourseItem are ignored; otherwise the course stored
         * in the CourseItem is opened through CourseUtils.
         */
        private final View.OnClickListener courseItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseItem courseItem = (CourseItem) v.getTag();
                if (courseItem != null) {
                    VCourseInfo tag1 = courseItem.courseInfo;
                    CourseUtils.onClickCourseListItem(context, tag1);
                }
            }
        };

        SubjectViewHolder(View itemView) {
            super(itemView);
            initView();
            // At construction subjectAll is still null, so initData binds nothing here; setSubject
            // fills it in and runs initData again later.
            initData();
        }

        private void initView() {
            adapter = new CourseListAdapter();
            courseList.removeAllViews();
        }

        /**
         * Kept as a field because the tag click listener indexes it with the clicked position.
         */
        private List<SubjectTagInfo> tagList = null;
        public void initData() {
            List<String> names = new ArrayList<>();
            if (subjectAll != null){
                tagList = subjectAll.getSubjectTagList();
                if (tagList != null){
                    for (SubjectTagInfo subjectTagInfo : tagList){
                        names.add(subjectTagInfo.getName());
                    }
                    final TagAdapter tagAdapter = new TagAdapter<String>(names){
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) inflater.inflate(R.layout.vc_flow_layout_tv,
                                    mFlowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    mFlowLayout.setAdapter(tagAdapter);
                    // The first tag starts out selected, which matches initViewData loading the
                    // courses for tag 0.
                    tagAdapter.setSelectedList(0);
                    mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            tagAdapter.setSelectedList(position);
                            // Selecting another tag replaces the course rows with that tag's
                            // courses and updates curSubjectTag.
                            getTwoCourseFromDB(tagList.get(position));
                            return true;
                        }
                    });
                    initViewData();
                }
            }
        }

        private void initViewData() {
            subjectName.setText(subjectAll.getSubjectInfo().getName());
            // Runs 500 ms later on the main thread. An empty tag list makes get(0) throw
            // IndexOutOfBoundsException, which is caught and only logged, so the row then shows no
            // courses.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    try {
                        getTwoCourseFromDB(subjectAll.getSubjectTagList().get(0));
                    }catch (Exception e){
                        Logger.warn(e.getMessage());
                    }
                }
            },500);
        }

        private void getTwoCourseFromDB(final SubjectTagInfo info) {
            // Stored before the query starts, so the "more" button always refers to the last tag
            // that was requested.
            curSubjectTag = info;
            DbTask.handle(new DbTask.DBNoParamHandler<List<VCourseInfo>>(getClass().getName()) {
                @Override
                protected List<VCourseInfo> doInBackground(Void... params) {
                    return ContextMgr.getService(IVCourseMgr.class).getTwoRecommendCourseFromLocal(info);
                }

                @Override
                protected void onPostExecute(List<VCourseInfo> result) {
                    adapter.setCourseList(result);

                    // The old rows are removed first; without this, every tag switch would add
                    // more course rows under the previous ones.
                    courseList.removeAllViews();
                    // At most two course rows are added, and the loop stops at the first null
                    // view, so a tag with fewer courses shows fewer rows.
                    for (int i = 0; i < 2; i++) {
                        View view = adapter.getView(i, null, null);
                        if (view == null)
                            break;
                        courseList.addView(view);
                        view.setOnClickListener(courseItemClickListener);
                    }
                }
            });
        }


        @OnClick(R.id.course_fragment_more_button)
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.course_fragment_more_button:
                    // curSubjectTag stays null until some tag's courses have been requested, so an
                    // early click posts a null tag.
                    EventBusUtils.post(new CourseSubjectMore(subjectAll.getSubjectInfo(),curSubjectTag));
                    break;
            }
        }


        public void setSubject(CourseSubjectAndTags.SubjectAllInfo subjectAllInfo){
            subjectAll = subjectAllInfo;
            // initData is run again 500 ms later on the main thread, after the subject has been
            // stored, to bind its name, tags and courses.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    initData();
                }
            },500);
        }
    }
}
