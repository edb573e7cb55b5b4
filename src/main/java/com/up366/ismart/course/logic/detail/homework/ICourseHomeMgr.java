package com.up366.ismart.course.logic.detail.homework;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.homework.logic.mediastat.MediaLog;
import com.up366.ismart.homework.ui.exercise.callback.IDetailCallBack;

import java.util.List;

/**
 * 课程作业服务
 */
public interface ICourseHomeMgr {
    /** 获取ID从数据库 */
    Homework findById(String id);

    /** 获取作业列表从服务 */
    void loadCourseHomeList(String courseId, int status, String homeOrLecture);

    /** 获取相应状态的作业列表 */
    List<Homework> getHWListFormDBByStatus(String courseId, int status);

    /** 加载翻页 */
    void loadPages(Homework homework, IDetailCallBack callBack);

    /** 获取纸质版作业的信息 */
    void getDownInfoByPaperId(String paperId, CommonCallBack<UrlPaperDownInfo> callback);

    /** 删除作业 */
    void deleteHomework(Homework homework, CommonCallBack<String> callBack);

    /** 更新试卷状态 */
    void updateHWStatus(Homework homework);

    /** 更新数据库试卷考试时间 */
    void updateHWStayTime(Homework homework);

    /** 更新数据库试卷交卷时间 */
    void updateHWSubmitTime(Homework homework);

    /** 提交考试开始状态到服务 */
    void submitStartTest();

    /** 提交作业结果到服务器端阅卷 */
    void submitToServer(Homework homework);

    /** 上传做的过程中产生的成绩信息 */
    void uploadToServer();

    /** 上报作业开始数据 */
    void onTestStart(Homework homework);

    /** 上传音视频播放日志 */
    void logMediaStatisData(MediaLog data);
}
