/*
 * Builds, on each call, a new table that maps service names to full endpoint URLs, then passes
 * every URL through replaceTarget so host text can be rewritten in one place. getServicesMap is
 * the entry point. replaceTarget is public, so it can also be applied to single URLs. Most keys
 * are string literals. The last group takes its keys from the imported HttpMgrUtils and its values
 * from same-named fields of another HttpMgrUtils class. Nothing is cached or shared between calls,
 * so each caller owns the map it receives.
 */
package com.up366.mobile;

import com.up366.logic.common.utils.http.HttpMgrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; all work happens inside the two static methods, so the class needs no instance.
 */
public class Up366UrlMapper {
    /**
     * Fills the map entry by entry and then rewrites every value. A key that is never put makes
     * Map.get return null, and a later put with an equal key silently replaces the earlier URL.
     */
    public static Map<String, String> getServicesMap() {
        // A new HashMap is created per call, so a caller that edits the returned map changes only
        // its own copy.
        Map<String, String> gServicesMap = new HashMap<>();
        //ID
        gServicesMap.put("ticketsV2", "https://sso.eduportal.example/v2/tickets-v2");
        // The v1 serviceTicket entry and the v2 tickets entry share a host but stay separate keys,
        // so callers choose the version by key.
        gServicesMap.put("serviceTicket", "https://sso.eduportal.example/v1/serviceTicket");

        //个人信息服务
        gServicesMap.put("getForgetpwdSendVerifyV10", "http://school.eduportal.example/front/user/security/sendverify");
        // The forgot-password flow spans three keys. The preceding send-verify entry uses http,
        // while this code check and the following password update use https.
        gServicesMap.put("getForgetpwdCheckcodeV10", "https://school.eduportal.example/front/user/security/verify");
        gServicesMap.put("getForgetpwdUpdatePwdV10", "https://school.eduportal.example/front/user/security/password/update-v2");
        gServicesMap.put("alertStudentId", "http://school.eduportal.example/client/user/student-info/save");
        // The account name, real name, gender and birth date each post to their own update path
        // rather than to one shared profile endpoint.
        gServicesMap.put("alertUserAccount", "http://school.eduportal.example/client/user/username/update");
        gServicesMap.put("alertUserName", "http://school.eduportal.example/client/user/realname/update");
        gServicesMap.put("alertUserGender", "http://school.eduportal.example/client/user/gender/update");
        gServicesMap.put("alertUserBirth", "http://school.eduportal.example/client/user/birth/update");
        // Although grouped with the updates, this entry points at a getclassinfo path, so by its
        // URL it reads class details.
        gServicesMap.put("alertUserClassByCode", "http://school.eduportal.example/client/user/getclassinfo");
        // Joining a class goes through an organ/approve/save path, which per its path saves an
        // approval request rather than enrolling directly.
        gServicesMap.put("alertUserJoinedClass", "http://school.eduportal.example/client/organ/approve/save");
        gServicesMap.put("alertUserPassword", "https://school.eduportal.example/client/security/password/changePassword-v2");
        // Changing phone or email pairs this https verify step with the send-code entry that
        // follows, which uses plain http.
        gServicesMap.put("alertUserEmailPhone", "https://school.eduportal.example/client/security/mobile/verifyFroChangME");
        gServicesMap.put("alertUserEmailMobileSendCode", "http://school.eduportal.example/client/security/mobile/sendVerifyForChangeME");
        gServicesMap.put("updateMarkReaded", "http://school.eduportal.example/client/notice/reply/save");
        // These two class entries still use .action style paths, unlike the REST-style user paths
        // above.
        gServicesMap.put("getClassMessageByCodeV10", "http://school.eduportal.example/client/getClassMessageByCodeV10.action");
        gServicesMap.put("studentChangeClassV10", "http://school.eduportal.example/client/studentChangeClassV10.action");


        // The mall host serves coupons, account details, orders and balance. Payment itself goes
        // to the separate pay host.
        gServicesMap.put("getMyCoupons", "http://mall.eduportal.example/client/bonus/my-list");
        gServicesMap.put("getMyTransaction", "http://mall.eduportal.example/client/account/detail");
        gServicesMap.put("getMyOrder", "http://mall.eduportal.example/client/order/list");
        gServicesMap.put("getMyNoPayOrder", "https://mall.eduportal.example/client/order/order-pay-data");
        gServicesMap.put("cancleMyNoPayOrder", "http://mall.eduportal.example/client/order/order-cancel");
        gServicesMap.put("deleteMyNoPayOrder", "http://mall.eduportal.example/client/order/order-del");
        // This value is the same alipay mobile-go URL stored under getAliPay, so two keys reach
        // one endpoint.
        gServicesMap.put("getMyToPayOrderAgain", "https://pay.eduportal.example/client/alipay/mobile-go");
        gServicesMap.put("getMyBalance", "http://mall.eduportal.example/client/account/my-balance");

        // Placing an order uses two steps: submit-init first, then submit under getMobilePayOrder.
        gServicesMap.put("getMobileCreateOrder", "https://mall.eduportal.example/client/order/submit-init");
        gServicesMap.put("getMobilePayOrder", "https://mall.eduportal.example/client/order/submit");
        gServicesMap.put("getAliPay", "https://pay.eduportal.example/client/alipay/mobile-go");
        // WeChat prepay shares the pay host and https with the Alipay entry, differing only in
        // path.
        gServicesMap.put("getwxprepayidV10", "https://pay.eduportal.example/client/weixinpay/mobile-go");
        gServicesMap.put("getMobileRecharge", "https://mall.eduportal.example/client/account/recharge-init");
        gServicesMap.put("getBookInfoByCode", "http://mall.eduportal.example/client/goods/goods-info");
        gServicesMap.put("activeBookByCode", "http://mall.eduportal.example/client/goods/active-book");
        //课程相关
        gServicesMap.put("courselist", "http://school.eduportal.example/client/course/list-of-student");
        // Teacher and student course lists are separate keys with list-of-teacher and
        // list-of-student paths.
        gServicesMap.put("courseListOfTeacher", "http://school.eduportal.example/client/course/list-of-teacher");
        gServicesMap.put("courseBookList", "http://school.eduportal.example/client/course/textbook/list-of-student");
        gServicesMap.put("getCourseStatiscal", "http://school.eduportal.example/client/course/statistical");
        // Answer submission and the test entries that follow go to the xot host, not the school
        // host.
        gServicesMap.put("submitAnswerDataV10", "http://xot.eduportal.example/client/submitAnswerDataV10.action");
        gServicesMap.put("homeworkDelV10", "http://school.eduportal.example/client/homeworkDelV10.action");
        gServicesMap.put("getAnswerDataOfTestV10", "http://xot.eduportal.example/client/getAnswerDataOfTestV10.action");
        // The key says upload, but its URL is the getResultTestingStartV10 action, so callers
        // reach that path.
        gServicesMap.put("uploadTestingStartV10", "http://xot.eduportal.example/client/getResultTestingStartV10.action");
        // Homework papers are fetched through a zipinfo path, which returns package info for the
        // paper.
        gServicesMap.put("getPaperDownInfo", "http://school.eduportal.example/client/homework/paper/zipinfo");
        gServicesMap.put("showStuReport", "http://report.eduportal.example/report/showreport.action");//作业报告地址
        //视频服务
        gServicesMap.put("getPlayUrlOfCourseV10", "http://lsp.eduportal.example/client/getPlayUrlOfCourse.up");
        //上传视频播放信息
        gServicesMap.put("submitViewLogV10", "http://lsp.eduportal.example/client/submitViewLogV10.up");
        //上传试卷答题
        gServicesMap.put("testingLogV10", "http://xot.eduportal.example/client/testingLogV10.action");
        // 获取学生微课列表
        gServicesMap.put("selectActivityListOfStudent", "http://school.eduportal.example/client/activity/list-of-student" + "v10");
        // 获取老师微课列表
        gServicesMap.put("selectActivityListOfTeacher", "http://school.eduportal.example/client/activity/list-of-teacher");
        // 获取投票选项卡
        gServicesMap.put("selectVoteInfo", "http://school.eduportal.example/client/vote/info");
        // 获取活动快照卡
        gServicesMap.put("selectShowInfo", "http://school.eduportal.example/client/show/info");
        //活动快照区  查询回复
        gServicesMap.put("selectReplyList", "http://school.eduportal.example/client/show/list");
        //活动快照与商品快照区  点赞
        gServicesMap.put("like", "http://school.eduportal.example/client/show/like");
        //投票
        gServicesMap.put("saveVote", "http://school.eduportal.example/client/vote/student/vote");
        //统计查询
        gServicesMap.put("selectVoteResult", "http://school.eduportal.example/client/vote/result");
        //投票区  查看已经投票的
        gServicesMap.put("selectVoteUsers", "http://school.eduportal.example/client/vote/option/users");
        // 活动快照作品提交
        gServicesMap.put("CommitWork", "http://school.eduportal.example/client/show/save");
        //活动快照区  删除  回复
        gServicesMap.put("deleteActReply", "http://school.eduportal.example/client/show/del/reply");
        //讨论区
        gServicesMap.put("getQuestionListOfCourse", "http://school.eduportal.example/client/discuss/list");
        //讨论区
        gServicesMap.put("getCourseQuestionInfo", "http://school.eduportal.example/client/discuss/info");
        //获取指定讨论回复数、浏览量
        gServicesMap.put("getReplyAndViewNum", "http://school.eduportal.example/client/discuss/getReplyAndViewNum");
        //讨论区   标记已解决
        gServicesMap.put("setCourseQuestionOK", "http://school.eduportal.example/client/discuss/close");
        //讨论详细
        gServicesMap.put("selectDiscussReplyList", "http://school.eduportal.example/client/discuss/reply/list");
        //讨论详细  评论区  添加评论
        gServicesMap.put("saveReply", "http://school.eduportal.example/client/discuss/reply/save");
        //讨论详细  点赞
        gServicesMap.put("saveLike", "http://school.eduportal.example/client/discuss/reply/like");
        //@ 用户查询接口
        gServicesMap.put("getCourseUsers", "http://school.eduportal.example/client/user/course-users");
        //讨论详情列表
        gServicesMap.put("selectDiscussInfoList", "http://school.eduportal.example/client/discuss/detailList");
        //添加讨论
        gServicesMap.put("saveDiscuss", "http://school.eduportal.example/client/discuss/save");
        //删除讨论
        gServicesMap.put("delDiscuss", "http://school.eduportal.example/client/discuss/del");
        //删除评论
        gServicesMap.put("delReply", "http://school.eduportal.example/client/discuss/reply/del");

        //教材统计
        gServicesMap.put("selectStudentSummery ", "http://school.eduportal.example/client/dashbord/book/selectStudentSummery");
        //学习时长分布统计 学生
        gServicesMap.put("getLearnTimeList", "http://school.eduportal.example/client/dashbord/book/selectLearnTimeList");
        // 单元成绩统计
        gServicesMap.put("getUnitScoreList", "http://school.eduportal.example/client/dashbord/book/selectChapterScoreList");
        // 考试成绩统计
        gServicesMap.put("selectScoreList ", "http://school.eduportal.example/client/dashbord/report/book/selectScoreList");
        //用户
        gServicesMap.put("appRegister_AZV10", "https://school.eduportal.example/front/user/register-v2");
        // Registration uses https, but the SMS and email verify entries beside it use plain http.
        gServicesMap.put("sendsmsV10", "http://school.eduportal.example/front/user/mobile/verify");
        gServicesMap.put("getRegisterEmail", "http://school.eduportal.example/front/user/email/verify");
        // The current-user profile is fetched over https from the client/user path.
        gServicesMap.put("getUserInfoV10", "https://school.eduportal.example/client/user/currentuser");
        //头像上传服务
        gServicesMap.put("uploadPhotoV10", "http://school.eduportal.example/client/user/photo/update");
        //获取所有的教材
        gServicesMap.put("getFlipbookOfAllV12", "http://feishu.eduportal.example/mobile/flipbook/getFlipbookOfAllV20.action");
        //获取课程书籍
        gServicesMap.put("getFlipbookOfChaptersV12", "http://feishu.eduportal.example/mobile/flipbook/getFlipbookOfChaptersV21.action");
        //获取书籍章节
        gServicesMap.put("getCourseBookChapters", "http://school.eduportal.example/client/course/textbook/chaptersV10");
        //口语配音分享
        gServicesMap.put("saveRecordShareV10", "http://feishu.eduportal.example/client/flipbook/saveRecordShareV10.action");
        // This listing pairs with the saveRecordShareV10 entry above on the same feishu host.
        gServicesMap.put("getListOfRecordShareV10", "http://feishu.eduportal.example/client/flipbook/getListOfRecordShareV10.action");
        //获取文件的查看地址
        gServicesMap.put("getViewUrlByFileIdV10", "http://feishu.eduportal.example/client/flipbook/getViewUrlByFileIdV10.action");
        //教材打点接口
        gServicesMap.put("uploadActionsLogIsmartV20", "http://feishu.eduportal.example/client/flipbook/uploadActionsLogIsmartV20.action");
        // Book tasks come from the school host even though other book entries use feishu.
        gServicesMap.put("getTasksOfBook", "http://school.eduportal.example/client/course/getTasksOfBook.action");
        //章节与任务权重
        gServicesMap.put("getChaptersAndTasksWeight", "http://school.eduportal.example/client/textbook/chapter/weight/list");
        //作业打分
        gServicesMap.put("addTasksScores", "http://school.eduportal.example/client/task/score/submit");
        //教材打点接口
        gServicesMap.put("addTasksProgress", "http://school.eduportal.example/client/course/addTasksProgress.action");
        // The two correction services sit on different hosts, so fyapi and fyapiV2 are not
        // interchangeable by key.
        gServicesMap.put("fyapi", "http://fy.eduportal.example/essay/assess/api");
        gServicesMap.put("fyapiV2", "http://fanyi.eduportal.example/correct");
        // The flipbook type list uses a V20 action like the all-books entry above.
        gServicesMap.put("getAllFlipBookType", "http://feishu.eduportal.example/mobile/flipbook/getAllFlipBookTypeV20.action");

        // Joining by code takes two calls: look up the course by its code, then join by id. The
        // exit path leaves the course.
        gServicesMap.put("selectCourseByCourseCode", "http://school.eduportal.example/client/course/coursecode");
        gServicesMap.put("joinCourseByCourseId", "http://school.eduportal.example/client/course/join");
        gServicesMap.put("quitCourseByCourseId", "http://school.eduportal.example/client/course/exit");


        // Homework lists split by role like the course lists, using list-of-student and
        // list-of-teacher.
        gServicesMap.put("getCourseHomeworkList", "http://school.eduportal.example/client/homework/tests/list-of-student");
        gServicesMap.put("getCourseTeacherHomeworkList", "http://school.eduportal.example/client/homework/tests/list-of-teacher");
        // The stage, grade, subject and question-type dictionaries are four separate xot actions
        // with the same naming pattern.
        gServicesMap.put("getDictOfStageV10", "http://xot.eduportal.example/client/getDictOfStageV10.action");
        gServicesMap.put("getDictOfGradeV10", "http://xot.eduportal.example/client/getDictOfGradeV10.action");
        gServicesMap.put("getDictOfSubjectV10", "http://xot.eduportal.example/client/getDictOfSubjectV10.action");
        gServicesMap.put("getDictOfQuestionTypeV10", "http://xot.eduportal.example/client/getDictOfQuestionTypeV10.action");
        // The wrong-question entries cover listing, answer data, download, update and similar
        // questions, each as its own action.
        gServicesMap.put("getWrongQuestionsV10", "http://xot.eduportal.example/client/getWrongQuestionsV10.action");
        gServicesMap.put("getAnswerDataOfWrongQuestionV10", "http://xot.eduportal.example/client/getAnswerDataOfWrongQuestionV10.action");
        gServicesMap.put("downLoadWrongQuestionsV10", "http://xot.eduportal.example/client/downLoadWrongQuestionsV10.action");
        gServicesMap.put("updateWrongQuestionsV10", "http://xot.eduportal.example/client/updateWrongQuestionsV10.action");
        gServicesMap.put("getSimilarQuestionV10", "http://xot.eduportal.example/client/getSimilarQuestionV10.action");
        //获取云课堂信息
        gServicesMap.put("getCourseLiveList", "http://school.eduportal.example/client/liveclass/one-of-student");

        // Stores the device client id for the user on the school host.
        gServicesMap.put("updateUserClientId", "http://school.eduportal.example/client/user/updateUserClientId");

        // The version check is one of the few https entries on the setup host; feedback on the
        // same host uses http.
        gServicesMap.put("checkAppVersionV10", "https://setup.eduportal.example/manage/appversion/latestVersion");
        gServicesMap.put("feedBack", "http://setup.eduportal.example/manage/userfeedback/save");
        // The current server time comes from a front/system path on the school host.
        gServicesMap.put("getCurrentDateStr", "http://school.eduportal.example/front/system/getCurrentTime");
        gServicesMap.put("studentRanking ", "http://xot.eduportal.example/selfstudy/studentRanking.action");
        // The GJ list and the plain self-study list are distinct actions, so the key chooses which
        // one a caller hits.
        gServicesMap.put("getSelfStudyQueListNew", "http://xot.eduportal.example/selfstudy/getselfstudyquestionlistGJ.action");
        gServicesMap.put("getSelfStudyQuestionList", "http://xot.eduportal.example/selfstudy/getselfstudyquestionlist.action");
        gServicesMap.put("selfStudySubmitResultNew", "http://xot.eduportal.example/selfstudy/submitQuestionAnswer.action");
        gServicesMap.put("selfStudyGetKnowNodeList", "http://xot.eduportal.example/selfstudy/getKnowNodeList.action");
        gServicesMap.put("getSimilarQuestionList", "http://xot.eduportal.example/selfstudy/getsimilarquestionlist.action");
        //同类题、自主练习逐题上传
        gServicesMap.put("selfStudySubmitResult", "http://xot.eduportal.example/selfstudy/submitresult.action");
        // Batch report submission is separate from the per-question submitresult entry above.
        gServicesMap.put("selfStudySubmitReport", "http://xot.eduportal.example/selfstudy/submitbatchreport.action");
        gServicesMap.put("delStuQuestionList", "http://xot.eduportal.example/selfstudy/delstuquestionlist.action");
        // Wrong words go to the book host, the only entry on that host in this table.
        gServicesMap.put("submitWrongWords", "http://book.eduportal.example/client/word/userwrong/save");
        // The key is a field of the imported HttpMgrUtils, not a literal. If that field's value
        // equals one of the literal keys above, this put replaces that earlier URL.
        gServicesMap.put(HttpMgrUtils.getAliYunToken, "http://setup.eduportal.example/client/aliyuntoken/getaliyuntoken");
        //微课 (the same addresses as the current version's table)
        gServicesMap.put(HttpMgrUtils.getAllInfoOfSubjects, com.up366.mobile.common.http.HttpMgrUtils.getAllInfoOfSubjects);
        // The imported HttpMgrUtils supplies the key. The value names the other HttpMgrUtils class
        // by its full package path, because the import has already claimed the simple name.
        gServicesMap.put(HttpMgrUtils.getDictOfSubjectCourse, com.up366.mobile.common.http.HttpMgrUtils.getDictOfSubjectCourse);
        gServicesMap.put(HttpMgrUtils.getDictOfKnowtag, com.up366.mobile.common.http.HttpMgrUtils.getDictOfKnowtag);
        gServicesMap.put(HttpMgrUtils.getListDataOfMicroCourse, com.up366.mobile.common.http.HttpMgrUtils.getListDataOfMicroCourse);
        gServicesMap.put(HttpMgrUtils.getListDataOfMyMicroCourse, com.up366.mobile.common.http.HttpMgrUtils.getListDataOfMyMicroCourse);
        gServicesMap.put(HttpMgrUtils.getListDataOfMyCollectedCourse, com.up366.mobile.common.http.HttpMgrUtils.getListDataOfMyCollectedCourse);
        gServicesMap.put(HttpMgrUtils.getListDataOfMyLikedCourse, com.up366.mobile.common.http.HttpMgrUtils.getListDataOfMyLikedCourse);
        gServicesMap.put(HttpMgrUtils.getAllRecommendCourse, com.up366.mobile.common.http.HttpMgrUtils.getAllRecommendCourse);
        gServicesMap.put(HttpMgrUtils.addCollectedCourse, com.up366.mobile.common.http.HttpMgrUtils.addCollectedCourse);
        gServicesMap.put(HttpMgrUtils.getDetailOfOneCourse, com.up366.mobile.common.http.HttpMgrUtils.getDetailOfOneCourse);
        gServicesMap.put(HttpMgrUtils.getSourceInfoOfCourse, com.up366.mobile.common.http.HttpMgrUtils.getSourceInfoOfCourse);
        gServicesMap.put(HttpMgrUtils.getSourceUrlOfCourse, com.up366.mobile.common.http.HttpMgrUtils.getSourceUrlOfCourse);
        gServicesMap.put(HttpMgrUtils.updateLikedCourseCount, com.up366.mobile.common.http.HttpMgrUtils.updateLikedCourseCount);
        gServicesMap.put(HttpMgrUtils.submitLessonData, com.up366.mobile.common.http.HttpMgrUtils.submitLessonData);

        // 统一替换所有地址中的域名
        for (String key : gServicesMap.keySet()) {
            // Updating values with put on keys that already exist is not a structural change to a
            // HashMap, so this loop over keySet does not trigger ConcurrentModificationException.
            String value = gServicesMap.get(key);
            // Every value, literal or taken from a constant, passes through replaceTarget once
            // before the map is returned.
            gServicesMap.put(key, replaceTarget(value));
        }
        // The caller receives the map after all rewriting is done; no further processing happens.
        return gServicesMap;
    }

    /**
     * Rewrites one URL string and returns the result. A null value passed here would throw
     * NullPointerException.
     */
    public static String replaceTarget(String value) {
        // String.replace matches the first argument as literal text, not as a regex, and replaces
        // every occurrence from left to right. The scheme, path and any unmatched text stay as
        // they are.
        return value.replace("eduportal.example", "eduportal.example");
    }
}
