/*
 * Declares the contract for the micro-course manager. Methods named FromLocal return data read
 * locally. Every method named FromWeb returns void. Methods that take an ICourseResult,
 * SourceResult or CommonCallBack receive their result through that parameter. The manager also
 * covers collecting, liking, course logs, watch and purchase state, and video and picture
 * downloads.
 */
package com.up366.logic.vcourse.logic;

import com.up366.common.download.DownloadInfo;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.model.CourseLog;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.bean.Recommend;
import com.up366.logic.vcourse.logic.bean.SourceInfo;

import java.util.List;

public interface IVCourseMgr {

    List<SubjectVCInfo> getDictOfSubjectFromLocal();

    @Deprecated
    void getDictOfSubjectFromWeb();

    List<SubjectTagInfo> getDictOfKnowtagFromLocal();

    @Deprecated
    void getDictOfKnowtagFromWeb(SubjectVCInfo info);

    void getAllRecommendCourseFromWeb();

    String getMyLikedList();

    // 获取我点赞了的课程列表
    void getListDataOfMyLikedCourseFromWeb();

    List<VCourseInfo> getTwoRecommendCourseFromLocal(SubjectTagInfo subjectTag);

    // 获取我的课程
    void getListDataOfMyCourseFromWeb();

    // 获取我收藏的课程
    void getListDataOfMyCollectedCourseFromWeb();

    // 获取我的课程
    List<VCourseInfo> getMyCourseListFromLocal(int myCourseListStart, int myCourseListCount);

    // 获取我的收藏
    List<VCourseInfo> getMyCollectInfosFromLocal(int myCollectInfoStart, int myCollectInfoCount);

    // 获取单门课程的数据集合
    void getListDataOfCourseFromWeb(SubjectTagInfo subjectTag);

    // 获取相关微课
    List<VCourseInfo> getRelatedVCourse(VCourseInfo mVCourseInfo);

    // 获取单门课程的数据集合
    List<VCourseInfo> getListDataOfCourseFromLocal(SubjectTagInfo subjectTag);

    VCourseInfo getCourseByUClassid(String uClassId);

    /**
     * This overload has no callback. The next overload passes the fetched course to an
     * ICourseResult instead.
     */
    void getDetailOfOneCourseFromWeb(String uClassId);

    void getDetailOfOneCourseFromWeb(String uClassId, ICourseResult iCourseResult);

    void addCollectedCourseToWeb(VCourseInfo mVCourseInfo, CommonCallBack<Integer> commonCallBack);

    void updateLikedCourseCountFromWeb(VCourseInfo mVCourseInfo, CommonCallBack<String> commonCallBack);

    void updateNewCourse(VCourseInfo vCourseInfo);

    /**
     * Delivers a SourceInfo through SourceResult. That is the kind of value
     * getSourceUrlOfCourseFromWeb below takes as its second argument.
     */
    void getSourceInfoOfCourseFromWeb(VCourseInfo mVCourseInfo, SourceResult sourceResult);

    void getSourceUrlOfCourseFromWeb(VCourseInfo mVCourseInfo, SourceInfo mSourceInfo, SourceResult sourceResult);

    // 从服务器获取滚动图片的地址
    void getRollingPictureFromWeb();

    // 获取推荐广告
    List<Recommend> getRecommendAds();

    void deleteMyVCourse(VCourseInfo vCourse);

    /**
     * Takes no argument, unlike submitCourseLog below, which takes one CourseLog.
     */
    void submitCourseLogToWeb();

    void submitCourseLog(CourseLog courseLog);

    void updateWatchProgress(VCourseInfo courseInfo);

    void updateHasDelete(VCourseInfo courseInfo);

    void updateHasBuy(VCourseInfo courseInfo);

    void downloadAllCoursePic();

    /**
     * Single-method callback that receives one course. SourceResult below has the same shape for
     * SourceInfo.
     */
    interface ICourseResult {
        void onResult(VCourseInfo courseInfo);
    }

    interface SourceResult {
        void onResult(SourceInfo sourceInfo);
    }

    void toDownloadCourseVideo(VCourseInfo mVCourseInfo);

    DownloadInfo toDownloadVideo(String url, String savePath, CommonCallBack<String> commonCallBack);

    void getAllInfoOfSubjectsFromWeb();

}
