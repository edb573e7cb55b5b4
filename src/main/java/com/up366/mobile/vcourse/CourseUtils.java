/*
 * Groups and routes micro-course data for the list screens. sortSelectCourseExList walks the tags
 * in their given order and, through getTagPartList, builds one group for each tag that has
 * matching courses, with each group sorted by display order. fillSubjectAndTags fills a
 * CourseSubjectAndTags whose subject map must already hold an entry for every subject in its list.
 * It attaches first-level tags and, via fillTagAllInfos, their sub-tags. onClickCourseListItem
 * dispatches a tapped course by its download state to the purchase page, a download request or the
 * detail page, saving flag changes through IVCourseMgr.
 */
package com.up366.mobile.vcourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.up366.common.log.Logger;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.bean.CourseExListData;
import com.up366.logic.vcourse.logic.bean.CourseSubjectAndTags;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.vcourse.coursedetail.BuyCourseDetailActivity;
import com.up366.mobile.vcourse.coursedetail.CourseDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers with no fields; every method works on the lists and objects passed in.
 */
public class CourseUtils {

    /**
     * Output order follows tagInfos, not courseList. With tags A, B and C where only A and C match
     * courses, the result holds two groups, A then C; a tag with no match yields no empty group. A
     * course matching no tag appears in no group. Both lists must be non-null, since both are
     * iterated directly.
     */
    public static CourseExListData sortSelectCourseExList(List<VCourseInfo> courseList, List<SubjectTagInfo> tagInfos){

        CourseExListData exListData = new CourseExListData();
        exListData.setCourseGroupList(new ArrayList<CourseExListData.CourseGroupItem>());

        for (SubjectTagInfo tag : tagInfos) {
            List<VCourseInfo> tagPartList = getTagPartList(tag, courseList);
            if (tagPartList.size() > 0) {
                // CourseGroupItem is an inner class, so it is created through exListData to bind
                // it to this container.
                CourseExListData.CourseGroupItem groupItem = exListData.new CourseGroupItem();
                groupItem.setSubjectTagInfo(tag);
                groupItem.setVcourseList(tagPartList);
                exListData.getCourseGroupList().add(groupItem);
            }
        }

        return exListData;
    }

    /**
     * Filters by three equalities: the course's knowledge tag must equal the tag id, and the
     * subject and stage ids must both match. Returns a new list, leaving courseList unchanged.
     */
    private static List<VCourseInfo> getTagPartList(final SubjectTagInfo tag, List<VCourseInfo> courseList){

        List<VCourseInfo> tagPartList = new ArrayList<VCourseInfo>();

        for(VCourseInfo info : courseList){
            // equals is called on the course's knowledge tag, so that value must be non-null for
            // every course in the list.
            if (info.getKnowledgeTag().equals(tag.getId())
                    && info.getSubjectId() == tag.getSubjectId()
                    && info.getStageId() == tag.getStageId()){
                tagPartList.add(info);
            }
        }

        // Sorts by ascending display order; for example orders 3, 1, 2 become 1, 2, 3.
        // Collections.sort is stable, so courses with equal order keep their relative order from
        // courseList.
        Collections.sort(tagPartList, new Comparator<VCourseInfo>() {
            @Override
            public int compare(VCourseInfo lhs, VCourseInfo rhs) {
                return lhs.getDisplayOrder() > rhs.getDisplayOrder() ? 1 : lhs.getDisplayOrder() < rhs.getDisplayOrder() ? -1 : 0;
            }
        });

        return tagPartList;
    }

    /**
     * For each subject in getSubjectList, looks up its SubjectAllInfo in getSubjects and stores
     * the subject on it. It then adds a SubjectPTagAllInfo keyed by each tag in infos that the
     * subject accepts as its first-level tag. The looked-up value is used without a null check, so
     * every listed subject needs a map entry. A null infos leaves the tag maps untouched.
     */
    public static void fillSubjectAndTags(final CourseSubjectAndTags subjectAndTags, List<SubjectTagInfo> infos){

        List<SubjectVCInfo> subjectList = subjectAndTags.getSubjectList();
        for(SubjectVCInfo subjectInfo : subjectList){
            CourseSubjectAndTags.SubjectAllInfo subjectAllInfo = (CourseSubjectAndTags.SubjectAllInfo) subjectAndTags.getSubjects().get(subjectInfo);
            subjectAllInfo.setSubjectInfo(subjectInfo);

            Map<SubjectTagInfo, CourseSubjectAndTags.SubjectAllInfo.SubjectPTagAllInfo> tagMap = subjectAllInfo.getpTags();
            if (infos != null) {
                for (SubjectTagInfo info : infos) {
                    if (subjectInfo.isMyFirstLevelTag(info)) {
                        // SubjectPTagAllInfo is inner to SubjectAllInfo, hence creation through
                        // subjectAllInfo. The entry is put in tagMap before it is filled; the map
                        // holds this same object, so the later fill shows through it.
                        CourseSubjectAndTags.SubjectAllInfo.SubjectPTagAllInfo tagAllInfo = subjectAllInfo.new SubjectPTagAllInfo();
                        tagMap.put(info, tagAllInfo);
                        fillTagAllInfos(tagAllInfo, info, infos);
                    }
                }
            }
        }
    }

    /**
     * Records the parent tag, then appends every tag in infos for which isTheSubTag(pTagInfo)
     * holds, keeping the order of infos. It scans the whole list once per first-level tag. It
     * appends to the existing list without clearing it first.
     */
    private static void fillTagAllInfos(CourseSubjectAndTags.SubjectAllInfo.SubjectPTagAllInfo tagAllInfo, SubjectTagInfo pTagInfo, List<SubjectTagInfo> infos) {
        tagAllInfo.setpTag(pTagInfo);
        for (SubjectTagInfo tagInfo : infos){
            if (tagInfo.isTheSubTag(pTagInfo)){
                tagAllInfo.getTagInfos().add(tagInfo);
            }
        }
    }

    /**
     * Dispatches a tap by getDownState. States -1 and 0 go to buying or to starting a download,
     * depending on getHasBuy. States 1 and 2 repeat the download request, and 4 opens
     * CourseDetailActivity. Any other value only shows a toast and logs a warning. context must be
     * an Activity whenever the non-Wi-Fi dialog is shown, because it is cast for CuDialog.
     */
    public static void onClickCourseListItem(Context context, final VCourseInfo courseInfo){

        if (courseInfo == null) {
            Logger.error("courseInfo is null...");
            ToastUtils.showToastMessage("courseInfo is null...");
            return;
        }

        final IVCourseMgr courseMgr = ContextMgr.getService(IVCourseMgr.class);
        switch (courseInfo.getDownState()){
            case -1:
            case 0:
                // Only getHasBuy() == 1 counts as bought; any other value leads to the purchase
                // page.
                if (courseInfo.getHasBuy() != 1) {
                    // 没购买,需要购买,进入购买页面
                    Intent intent = new Intent(context, BuyCourseDetailActivity.class);
                    intent.putExtra("VCourseInfo", courseInfo);
                    context.startActivity(intent);

                    // The change of isNew from 0 to 1 is saved on the first opening only; later
                    // taps skip the update call.
                    if (courseInfo.getIsNew() == 0) {
                        courseInfo.setIsNew(1);
                        courseMgr.updateNewCourse(courseInfo);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("vcourseId", courseInfo.getUclassId());
                    map.put("vcourseName", courseInfo.getClassName());
                    UMeng.newEvent("click_view_course", map);
                }else {
                    // 已经购买,提示下载
                    if (StringUtils.isEmptyOrNull(courseInfo.getSourceUrl())) {
                        ToastUtils.showToastMessage("暂无视频!");
                    } else if (!NetworkStatus.isConnected()) {
                        ToastUtils.showToastMessage("请连接网络...");
                    }else{

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("vcourseId", courseInfo.getUclassId());
                        map.put("vcourseName", courseInfo.getClassName());
                        UMeng.newEvent("click_download_course", map);

                        // On each path below, state and delete flag are set and saved before the
                        // download starts, so a second tap falls into the downloading branch.
                        final int downloadType = NetworkStatus.getType();

                        // The prompt shows only when not on Wi-Fi and the preference is still
                        // true, which is also its default when unset. Confirming the dialog stores
                        // false, so later non-Wi-Fi downloads start without asking. On Wi-Fi, or
                        // after that, the else branch starts the download at once.
                        if (downloadType != ConnectivityManager.TYPE_WIFI && PreferenceUtils.getBoolean("sp_wifi_to_download",true)) {
                            // 非WiFi网络下提示
                            CuDialog.showDialog((Activity)context,
                                    context.getResources().getString(R.string.not_wifi_to_down),
                                    new CommonCallBack<String>() {
                                        @Override
                                        public void onResult(int code) {
                                            PreferenceUtils.putBoolean("sp_wifi_to_download", false);
                                            courseInfo.setDownState(1);
                                            courseInfo.setHasDelete(1);
                                            ContextMgr.getService(IVCourseMgr.class).updateHasDelete(courseInfo);
                                            ContextMgr.getService(IVCourseMgr.class).toDownloadCourseVideo(courseInfo);
                                        }
                                    });
                        }else{
                            courseInfo.setDownState(1);
                            courseInfo.setHasDelete(1);
                            courseMgr.updateHasDelete(courseInfo);
                            courseMgr.toDownloadCourseVideo(courseInfo);
                        }
                        ToastUtils.showToastMessage("加入下载队列中");
                    }
                }
                break;

            case 1:
            case 2:
                ToastUtils.showToastMessage("下载中");
                // Repeats the download request for a course that is already in a downloading
                // state.
                courseMgr.toDownloadCourseVideo(courseInfo);
                break;

            case 4:
                // 已下载,进入详情页
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("vcourseId", courseInfo.getUclassId());
                map.put("vcourseName", courseInfo.getClassName());
                UMeng.newEvent("click_course_item", map);

                Intent intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("VCourseInfo", courseInfo);
                context.startActivity(intent);
                // Same rule as on the purchase path: isNew is saved only when it moves from 0 to
                // 1.
                if (courseInfo.getIsNew() == 0) {
                    courseInfo.setIsNew(1);
                    courseMgr.updateNewCourse(courseInfo);
                }
                break;

            default:
                ToastUtils.showToastMessage("unknown down state...");
                Logger.warn("CCCCC - unknown down state...");
                break;
        }
    }
}
