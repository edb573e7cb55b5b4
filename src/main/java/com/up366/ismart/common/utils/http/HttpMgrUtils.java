/*
 * Resolves logical service keys to endpoint address strings for the app's HTTP calls. Callers pass
 * one of the public string constants to getServiceAddress. On first use, that method fills a
 * shared static map. Entries are first parsed from a raw JSON resource, with each {target}
 * placeholder replaced by a fixed value, and then a hard-coded list of key-to-address pairs is
 * written over them. After that the map is only read. Both static methods synchronize on the
 * class, so the lazy fill and later lookups never run at the same time.
 */
package com.up366.ismart.common.utils.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.utils.file.FileHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and there is no instance state. The public constants are lookup keys, not
 * addresses. The map is keyed by each constant's string value, not its field name, so login looks
 * up loginV10, commitWork looks up CommitWork and getWXPayOrder looks up getwxprepayidV10.
 */
public class HttpMgrUtils {

    /**
     * Shared cache from service key to address. It is a plain HashMap that only the two
     * class-synchronized methods below touch. Its emptiness is the only flag that decides whether
     * the fill still has to run.
     */
    private static final Map<String,String> gServicesMap = new HashMap<String,String>();
	/**
	 * Field names read from each object in the resource array: the serviceName field becomes the
	 * map key and the serviceUrl field becomes its value.
	 */
	private static final String kJsonServiceName = "serviceName";
    private static final String kJsonServiceUrl = "serviceUrl";
    
	//服务列表
	public static final String tickets="tickets";
	public static final String serviceTicket = "serviceTicket";
	public static final String getForgetpwdSendVerify = "getForgetpwdSendVerifyV10";
	public static final String getForgetpwdCheckcode = "getForgetpwdCheckcodeV10";
	public static final String getForgetpwdUpdatePwd = "getForgetpwdUpdatePwdV10";

	//修改个人信息
	public static final String alertUserAccount = "alertUserAccount";
	public static final String alertUserName = "alertUserName";
	public static final String alertUserGender = "alertUserGender";
	public static final String alertUserBirth = "alertUserBirth";
	public static final String alertUserClassByCode = "alertUserClassByCode";
	public static final String alertUserJoinedClass = "alertUserJoinedClass";
	public static final String alertUserPassword = "alertUserPassword";
	public static final String alertUserEmailPhone = "alertUserEmailPhone";
	public static final String alertUserEmailMobileSendCode = "alertUserEmailMobileSendCode";
	
	public static final String getMyCoupons = "getMyCoupons";
	public static final String getMyTransaction = "getMyTransaction";
	public static final String getMyOrder = "getMyOrder";
	public static final String getMyBalance = "getMyBalance";
	public static final String getMobileCreateOrder = "getMobileCreateOrder";
	public static final String getMobilePayOrder = "getMobilePayOrder";
	public static final String getAliPay = "getAliPay";
	public static final String getWXPayOrder="getwxprepayidV10";
	
	
	public static final String getMobileRecharge = "getMobileRecharge";
	
	// 我的课程
	public static final String courseList = "courselist";

	//教材
	public static final String courseBookList = "courseBookList";
	
	//新课表的教材列表
	public static final String courseBookPlan = "courseBookPlan";

	public static final String courseBookProgress = "courseBookProgress";

	//新课表学生端，课程详情页面中针对某一教材添加进度的接口
	public static final String addBookProgress = "addBookProgress";

	//学生选择教材后,添加课表、进度
	public static final String addBookSchedule = "addBookSchedule";

	//得到学生课程统计反馈的接口(按课次统计)
	public static final String getCourseStatiscal = "getCourseStatiscal";
	
	//作业、测验
	public static final String submitAnswerData ="submitAnswerDataV10";
	//作业、测验删除
	public static final String homeworkDel ="homeworkDelV10";
	public static final String getAnswerDataOfTest ="getAnswerDataOfTestV10";
	public static final String uploadTestingStart = "uploadTestingStartV10";
	public static final String getPaperDownInfo="getPaperDownInfo";
	//分析报告
	public static final String showStuReport = "showStuReport";

	public static final String getPlayUrlOfCourseV10 = "getPlayUrlOfCourseV10";
	public static final String submitViewLogV10 = "submitViewLogV10";
	public static final String testingLogV10 = "testingLogV10";

	//获取学生下面活动列表的接口
	public static final String selectActivityListOfStudent = "selectActivityListOfStudent";

	//学生端，投票活动，某一项活动下面详情的接口
	public static final String selectVoteInfo = "selectVoteInfo";

	//学生端,展示活动，某一项活动下面详情的接口
	public static final String selectShowInfo = "selectShowInfo";

	//评论一个展示活动(给课程老师)的响应接口
	public static final String selectReplyList = "selectReplyList";

	//喜欢一个展示活动(给课程老师)的响应接口
	public static final String like = "like";

	//保存学生投票的接口
	public static final String saveVote = "saveVote";

	//得到投票结果信息的接口
	public static final String selectVoteResult = "selectVoteResult";

	//得到投了某一选项票的学生信息的接口
	public static final String selectVoteUsers = "selectVoteUsers";

	//学生端展示活动提交作业
	public static final String commitWork = "CommitWork";

	public static final String delActivity = "delActivity";//删除活动的接口

	public static final String getAllQuestionOfCourse = "getAllQuestionOfCourse";//得到这个课程的所有讨论列表(学生/老师)的接口
	public static final String getAllStudentOfCourse = "getAllStudentOfCourse";
	public static final String getCourseQuestionInfo = "getCourseQuestionInfo";//得到一个某个问题的详情(学生端)的接口
	public static final String getReplyAndViewNum = "getReplyAndViewNum";//得到回复数、浏览数(学生端)的接口
	public static final String setCourseQuestionOK = "setCourseQuestionOK";//讨论标记为结束的接口
	public static final String selectDiscussReplyList = "selectDiscussReplyList";//得到回复列表的接口
	public static final String saveReply = "saveReply";//保存回复内容的接口
	public static final String saveLike = "saveLike";//点赞(顶)的接口

	public static final String addQuestion="addQuestion";
	public static final String selectDiscussInfoList="selectDiscussInfoList";
	public static final String saveDiscuss="saveDiscuss";
	public static final String delReply = "delReply";//删除评论的接口
	public static final String delDiscuss = "delDiscuss";//删除问题的接口

    /**
     * The value ends in a space, and the key put in fillServicesMap carries the same trailing
     * space. HashMap lookups match the whole string exactly, so the space has to stay in both
     * places or getServiceAddress will not find the entry.
     */
    public static final String selectStudentSummery = "selectStudentSummery ";//得到课程教材的信息
    public static final String getLearnTimeList="getLearnTimeList";//学习时间
    public static final String getUnitScoreList="getUnitScoreList";//得到一本教材下面各个单元分数的接口
    /**
     * As with selectStudentSummery, the trailing space is part of the key and matches the key put
     * in fillServicesMap.
     */
    public static final String selectScoreList = "selectScoreList ";//得到个人某一单元分数的接口


	public static final String addTasksProgress="addTasksProgress";//同步教材等数据
	public static final String getTasksOfBook="getTasksOfBook";//同步教材等数据

	//v10接口手机
	public static final String login = "loginV10";
	public static final String joinCourseByCourseId = "joinCourseByCourseId";
	public static final String appRegister="appRegister_AZV10";
	public static final String getRegisterSms="sendsmsV10";
	public static final String getRegisterEmail="getRegisterEmail";
	/**
	 * checkVersion, like login and feedBack, has no pair in the fixed list in fillServicesMap. It
	 * resolves only when the raw resource supplies an entry named checkAppVersionV10; otherwise
	 * getServiceAddress logs an error and returns null.
	 */
	public static final String checkVersion = "checkAppVersionV10";
	public static final String feedBack = "feedBack";
	public static final String getUserInfo = "getUserInfoV10";


	public static final String getAllFlipBookType="getAllFlipBookType";//得到所有的书本列表的接口
	/**
	 * The value getFlipbookOfChaptersV12 is the key that fillServicesMap puts for the chapter-list
	 * address, so this constant, not its field name, is what resolves there.
	 */
	public static final String getBookOfTreeChapters = "getFlipbookOfChaptersV12";//得到电子书章节列表的接口
	public static final String getMobileOfFlipbook = "getFlipbookOfAllV12";;//得到手机端电子书的接口
	public static final String uploadActionsLog = "uploadActionsLogIsmartV20";;//上传电子书行为日志的接口
	public static final String getBookOfTreeChapters_diy = "getBookOfTreeChapters_diy";//得到自定义电子书章节列表的接口


	public static final String selectCourseByCourseCode = "selectCourseByCourseCode";// 加入课程时验证课程码的接口
	public static final String uploadPhoto = "uploadPhotoV10";//学生上传照片
	public static final String getClassMessageByCode="getClassMessageByCodeV10";//查询班级信息根据班级码接口
	public static final String studentChangeClass="studentChangeClassV10";//改班接口
	public static final String updateUser="updateUser";//更新个人信息接口(不包含头像)
	public static final String getMobileCreateOrderUrl="getMobileCreateOrderUrl_AZV10";//移动手机创建订单url服务
	public static final String getAliPaySign="getAliPaySignV10";//阿里支付验签
	public static final String getWrongQuestions = "getWrongQuestionsV10";//错题同步获取服务器上的错题下载
	public static final String downLoadWrongQuestions = "downLoadWrongQuestionsV10";//根据错题列表下载错题
	public static final String getAnswerDataOfWrongQuestions = "getAnswerDataOfWrongQuestionV10";//获取错题答案记录
	public static final String updateWrongQuestions = "updateWrongQuestionsV10";//修改错题
	public static final String similarQuestion = "getSimilarQuestionV10";//获取相似题
	public static final String deleteMsg = "deleteMsgV10";//删除消息
	public static final String findUnreadMsgList = "findUnreadMsgListV10";//检查是否有新消息
	public static final String submitExerciseLogData = "submitExerciseLogDataV10";//提交做题日志记录接口
	public static final String submitPageLogDataBatch = "submitPageLogDataBatchV10";//提交做题日志记录接口，批量
	public static final String updateMarkRead = "updateMarkReadV10";//修改错题保存之后的提示
	public static final String saveRecordShare = "saveRecordShareV10";
	public static final String getListOfRecordShare = "getListOfRecordShareV10";
	public static final String getDictOfStage="getDictOfStageV10";

    public static final String getDictOfGrade="getDictOfGradeV10";

    public static final String getDictOfSubject="getDictOfSubjectV10";
    public static final String getDictOfQuestionType="getDictOfQuestionTypeV10";

	public static final String mobileGetIntegralRule = "mobileGetIntegralRuleV10";
	public static final String mobileGetUserIntegral = "mobileGetUserIntegralV10";
	public static final String mobileExchangeIntegral = "mobileExchangeIntegralV10";
	//我的作业列表(作业、测验)
	public static final String getListDataOfHomeworkV10 = "getListDataOfHomeworkV10";
	//按科目展示 Banner
	public static final String getListDataOfRollingPicture = "getListDataOfRollingPictureV10";
	

	public static final String getCourseHomeworkList = "getCourseHomeworkList";

	/**
	 * Builds the map at most once per successful run. The emptiness check makes repeat calls
	 * return without parsing the resource again. getServiceAddress already holds the class lock
	 * when it calls this method, and Java monitors are reentrant, so the nested synchronized entry
	 * does not block.
	 */
	private synchronized static void fillServicesMap() {
		if (!gServicesMap.isEmpty()) {
			return;
		}
    	// Reads the bundled service list through the context returned by
    	// Up366Application.getGlobalContext(), so lookups depend on that context being available
    	// at the first call.
    	InputStream is = Up366Application.getGlobalContext().getResources().openRawResource(R.raw.serviceurl);
        // Replacement text for every {target} placeholder in the resource before parsing. For
        // example, an address written as api-{target}-host becomes api-sandbox-host.
        String target = "sandbox";
		// replaceAll takes a regular expression, so the braces are escaped to match only the
		// literal text {target}. The replacement sandbox contains no $ or backslash, so it is
		// inserted as written. The whole text must parse as a JSON array. If parsing throws,
		// nothing has been put yet, the map stays empty and the next lookup tries the fill again.
		JSONArray jsArr = JSON.parseArray(FileHelper.getEString(is).replaceAll("\\{target\\}", target));
		// 资源文件中的条目放入表中；下面的固定列表会覆盖同名条目
		for (Object aJsArr : jsArr) {
            // Each array element is cast to an object, so any other element type throws here.
            // Entries already put before that element stay in the map. The emptiness guard then
            // treats the map as filled, and later calls skip both the rest of the resource and the
            // fixed list below.
            JSONObject jsObj = (JSONObject) aJsArr;
            // getString yields null when a field is absent, and HashMap accepts a null key or
            // value. Such an entry is still stored, and getServiceAddress treats a null address
            // for that key as not found.
            String serviceName = jsObj.getString(kJsonServiceName);
            String serviceUrl = jsObj.getString(kJsonServiceUrl);
            gServicesMap.put(serviceName, serviceUrl);
		}

		// The keys in this list are the constants' string values written out literally. Changing a
		// constant's value therefore also needs the matching key here changed, or the constant
		// resolves only through the resource file.
		gServicesMap.put("tickets", "https://sso.learnplatform.example/v1/tickets");
		gServicesMap.put("serviceTicket", "https://sso.learnplatform.example/v1/serviceTicket");

		gServicesMap.put("getForgetpwdSendVerifyV10", "http://www.learnplatform.example/front/user/security/sendverify");
		gServicesMap.put("getForgetpwdCheckcodeV10", "https://www.learnplatform.example/front/user/security/verify");
		gServicesMap.put("getForgetpwdUpdatePwdV10", "https://www.learnplatform.example/front/user/security/password/update");
		
		gServicesMap.put("alertUserAccount","http://www.learnplatform.example/client/user/username/update");
		gServicesMap.put("alertUserName","http://www.learnplatform.example/client/user/realname/update");
		gServicesMap.put("alertUserGender","http://www.learnplatform.example/client/user/gender/update");
		gServicesMap.put("alertUserBirth","http://www.learnplatform.example/client/user/birth/update");
		gServicesMap.put("alertUserClassByCode","http://www.learnplatform.example/client/user/getclassinfo");
		gServicesMap.put("alertUserJoinedClass","http://www.learnplatform.example/client/user/updateclassinfo");
		gServicesMap.put("alertUserPassword","https://www.learnplatform.example/client/security/password/changePassword");
		gServicesMap.put("alertUserEmailPhone", "https://www.learnplatform.example/client/security/mobile/verifyFroChangME");
		gServicesMap.put("alertUserEmailMobileSendCode", "http://www.learnplatform.example/client/security/mobile/sendVerifyForChangeME");


		  
		// Store, balance and payment addresses. getwxprepayidV10 below is the key reached through
		// the getWXPayOrder constant.
		gServicesMap.put("getMyCoupons", "http://mall.learnplatform.example/client/bonus/my-list");
		gServicesMap.put("getMyTransaction", "http://mall.learnplatform.example/client/account/detail");
		gServicesMap.put("getMyOrder", "http://mall.learnplatform.example/client/order/list");
		gServicesMap.put("getMyBalance", "http://mall.learnplatform.example/client/account/my-balance");
		gServicesMap.put("getMobileCreateOrder", "https://mall.learnplatform.example/client/order/submit-init");
		gServicesMap.put("getMobilePayOrder", "https://mall.learnplatform.example/client/order/submit");
		gServicesMap.put("getAliPay", "https://pay.learnplatform.example/client/alipay/mobile-go");
		gServicesMap.put("getwxprepayidV10", "https://pay.learnplatform.example/client/weixinpay/mobile-go");
		gServicesMap.put("getMobileRecharge", "https://mall.learnplatform.example/client/account/recharge-init");
		  
		gServicesMap.put("courselist","http://www.learnplatform.example/client/course/list-of-student");
		gServicesMap.put("courseBookList", "http://www.learnplatform.example/client/course/textbook/list-of-student");
		gServicesMap.put("courseBookPlan", "http://www.learnplatform.example/client/course/textbook/plan/list");
		gServicesMap.put("courseBookProgress", "http://www.learnplatform.example/client/course/textbook/info");

		gServicesMap.put("addBookProgress", "http://www.learnplatform.example/client/course/syncchapter/save");
		gServicesMap.put("addBookSchedule","http://www.learnplatform.example/client/course/schedule/save");

		gServicesMap.put("getCourseStatiscal", "http://www.learnplatform.example/client/course/statistical");

		// The V10 suffix belongs to the key itself, matching constant values such as
		// submitAnswerData and getAnswerDataOfTest. A key written without the suffix would never
		// be looked up.
		gServicesMap.put("submitAnswerDataV10", "http://xot.learnplatform.example/client/submitAnswerDataV10.action");
		gServicesMap.put("homeworkDelV10", "http://www.learnplatform.example/client/homeworkDelV10.action");
		gServicesMap.put("getAnswerDataOfTestV10", "http://xot.learnplatform.example/client/getAnswerDataOfTestV10.action");
		gServicesMap.put("uploadTestingStartV10", "http://xot.learnplatform.example/client/getResultTestingStartV10.action");
		gServicesMap.put("getPaperDownInfo","http://www.learnplatform.example/client/homework/paper/zipinfo");

		gServicesMap.put("showStuReport","http://report.learnplatform.example/report/showreport.action");
	    gServicesMap.put("getPlayUrlOfCourseV10", "http://lsp.learnplatform.example/client/getPlayUrlOfCourse.up");
		gServicesMap.put("submitViewLogV10", "http://lsp.learnplatform.example/client/submitViewLogV10.up");
		gServicesMap.put("testingLogV10", "http://xot.learnplatform.example/client/testingLogV10.action");

		gServicesMap.put("selectActivityListOfStudent", "http://www.learnplatform.example/client/activity/list-of-student");
		gServicesMap.put("selectVoteInfo", "http://www.learnplatform.example/client/vote/info");
		gServicesMap.put("selectShowInfo", "http://www.learnplatform.example/client/show/info");
		gServicesMap.put("selectReplyList", "http://www.learnplatform.example/client/show/list");
		gServicesMap.put("like", "http://www.learnplatform.example/client/show/like");
		gServicesMap.put("saveVote", "http://www.learnplatform.example/client/vote/student/vote");
		gServicesMap.put("selectVoteResult", "http://www.learnplatform.example/client/vote/result");
		gServicesMap.put("selectVoteUsers", "http://www.learnplatform.example/client/vote/option/users");
		// The key starts with a capital C because the commitWork constant's value is CommitWork,
		// and the lookup is case-sensitive.
		gServicesMap.put("CommitWork", "http://www.learnplatform.example/client/show/save");
		gServicesMap.put("delActivity", "http://school.stagingplatform.example/activity/del");

		gServicesMap.put("getAllQuestionOfCourse", "http://www.learnplatform.example/client/discuss/list");
		gServicesMap.put("getCourseQuestionInfo", "http://www.learnplatform.example/client/discuss/info");
		gServicesMap.put("getReplyAndViewNum", "http://www.learnplatform.example/client/discuss/getReplyAndViewNum");
		gServicesMap.put("setCourseQuestionOK", "http://www.learnplatform.example/client/discuss/close");
		gServicesMap.put("selectDiscussReplyList", "http://www.learnplatform.example/client/discuss/reply/list");
		gServicesMap.put("saveReply", "http://www.learnplatform.example/client/discuss/reply/save");
		gServicesMap.put("saveLike", "http://www.learnplatform.example/client/discuss/reply/like");

		// The addQuestion key is paired with this course-users address. Callers using the
		// addQuestion constant get exactly this string back.
		gServicesMap.put("addQuestion", "http://www.learnplatform.example/client/user/course-users");
		gServicesMap.put("selectDiscussInfoList", "http://www.learnplatform.example/client/discuss/detailList");
		gServicesMap.put("saveDiscuss", "http://www.learnplatform.example/client/discuss/save");
		gServicesMap.put("delDiscuss", "http://www.learnplatform.example/client/discuss/del");
		gServicesMap.put("delReply", "http://www.learnplatform.example/client/discuss/reply/del");

        gServicesMap.put("selectStudentSummery ", "http://www.learnplatform.example/client/dashbord/book/selectStudentSummery");
        gServicesMap.put("getLearnTimeList", "http://www.learnplatform.example/client/dashbord/book/selectLearnTimeList");
        gServicesMap.put("getUnitScoreList", "http://www.learnplatform.example/client/dashbord/book/selectChapterScoreList");
        gServicesMap.put("selectScoreList ", "http://www.learnplatform.example/client/dashbord/report/book/selectScoreList");

		// Registration and verification keys. appRegister_AZV10 and sendsmsV10 are the values of
		// the appRegister and getRegisterSms constants.
		gServicesMap.put("appRegister_AZV10", "https://www.learnplatform.example/front/user/register");
		gServicesMap.put("sendsmsV10", "http://www.learnplatform.example/front/user/mobile/verify");
		gServicesMap.put("getRegisterEmail", "http://www.learnplatform.example/front/user/email/verify");
		gServicesMap.put("getUserInfoV10", "https://www.learnplatform.example/client/user/currentuser");

		  
		gServicesMap.put("uploadPhotoV10", "http://www.learnplatform.example/client/user/photo/update");
		// getFlipbookOfAllV12 and getFlipbookOfChaptersV12 are the values of getMobileOfFlipbook
		// and getBookOfTreeChapters. The addresses stored for them are the strings those constants
		// resolve to.
		gServicesMap.put("getFlipbookOfAllV12", "http://feishu.learnplatform.example/mobile/flipbook/getFlipbookOfAllV20.action");
		gServicesMap.put("getFlipbookOfChaptersV12", "http://feishu.learnplatform.example/mobile/flipbook/getFlipbookOfChaptersV20.action");
		gServicesMap.put("getBookOfTreeChapters_diy", "http://www.learnplatform.example/client/course/content");
		gServicesMap.put("uploadActionsLogIsmartV20", "http://feishu.learnplatform.example/client/flipbook/uploadActionsLogIsmartV20.action");
		gServicesMap.put("getTasksOfBook", "http://www.learnplatform.example/client/course/getTasksOfBook.action");
		gServicesMap.put("addTasksProgress", "http://www.learnplatform.example/client/course/addTasksProgress.action");
		gServicesMap.put("getAllFlipBookType", "http://feishu.learnplatform.example/mobile/flipbook/getAllFlipBookTypeV20.action");

		// Course join and homework keys. joinCourseByCourseId and getCourseHomeworkList have
		// constants whose values equal their field names.
		gServicesMap.put("selectCourseByCourseCode", "http://www.learnplatform.example/client/course/coursecode");
		gServicesMap.put("joinCourseByCourseId", "http://www.learnplatform.example/client/course/join");
		gServicesMap.put("getCourseHomeworkList", "http://www.learnplatform.example/client/homework/tests/list-of-student");
		// Dictionary keys for stage, grade, subject and question type, matching the getDictOf
		// constants declared above. All four end in V10.
		gServicesMap.put("getDictOfStageV10", "http://xot.learnplatform.example/client/getDictOfStageV10.action");
		gServicesMap.put("getDictOfGradeV10", "http://xot.learnplatform.example/client/getDictOfGradeV10.actionn");
        gServicesMap.put("getDictOfSubjectV10", "http://xot.learnplatform.example/client/getDictOfSubjectV10.action");
        gServicesMap.put("getDictOfQuestionTypeV10", "http://xot.learnplatform.example/client/getDictOfQuestionTypeV10.action");

		// Reached only when the resource loop and every put above complete without an exception,
		// so the log line appears once per successful fill.
		Logger.info("private synchronized static void fillServicesMap()");
	}
    
	/**
	 * Returns the stored address for a key, filling the map first if it is empty. For example,
	 * getServiceAddress(HttpMgrUtils.courseList) passes courselist and returns the address put for
	 * that key. Holding the class lock across both the check and the fill means two threads
	 * arriving together cause only one fill.
	 */
	public static synchronized String getServiceAddress(String serviceName) {
        if (gServicesMap.isEmpty()) {
            fillServicesMap();
        }

		// A plain exact-match lookup: the argument must equal a key character for character,
		// including case and any trailing space.
		String url = gServicesMap.get(serviceName);
		// A missing key and an empty address are both logged as an error, but the value is still
		// returned unchanged: null for a missing key and an empty string for an empty one. Callers
		// must check the result before building a request from it.
		if (StringUtils.isEmptyOrNull(url)) {
			Logger.error("getServiceAddress () serviceName : " + serviceName + " not find...");
		}
		return url;
	}
    
}
