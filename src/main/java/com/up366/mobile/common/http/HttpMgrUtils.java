/*
 * Holds the server addresses the app's HTTP code calls, as public static final String constants
 * grouped loosely by feature. The groups cover sign-in and tickets, password recovery and SMS
 * codes, file and live-class access, courses and homework, payments and orders, wrong-question
 * notebooks, online tests, books and words, discussions and classroom activities, and profile
 * edits. The class has no methods and no mutable state, and every member is a string literal.
 * Callers read the values directly, so there is no initialization or call order to keep.
 */
package com.up366.mobile.common.http;

/**
 * Each field is a static final String set from a literal, so javac inlines its text into every
 * class that references it. After editing an address here, recompile all dependent classes or they
 * keep sending requests to the old value. The fields are final references to immutable strings, so
 * any thread can read them without locking.
 */
public class HttpMgrUtils {

//
// auth
// 获取一些零碎的接口(检查版本更新)

    public static final String checkVersion = "https://setup-api.eduapp.example/front/appversion/latestVersion";// 检查新版本


    /*登陆API*/
    public static final String appRegister = "https://school.eduapp.example/front/user/register-v2";//注册
    /**
     * tickets, ticketsWithWechat, validateWechatOpenId and serviceTicket all sit on one host.
     * Moving that host means editing all four literals, because nothing here builds them from a
     * shared base string.
     */
    public static final String tickets = "https://sso.eduapp.example/v2/tickets-v2";//get ticket
    /**
     * ticketsWithWechat and validateWechatOpenId differ only by the trailing -v2 on the last path
     * segment. Keep the two literals distinct when editing either, or both names will point at the
     * same endpoint.
     */
    public static final String ticketsWithWechat = "https://sso.eduapp.example/v2/weChat/validate"; //微信登录获取ticketWithWechat
    public static final String validateWechatOpenId = "https://sso.eduapp.example/v2/weChat/validate-v2";

    /**
     * Uses a v1 path prefix while the other three sign-in addresses above use v2. The version is
     * baked into each literal, so each one is changed separately.
     */
    public static final String serviceTicket = "https://sso.eduapp.example/v1/serviceTicket";

    /**
     * The verify and password-update addresses use https, while the two send-code addresses just
     * below use http. The scheme is part of each literal, so any scheme change has to be made
     * constant by constant.
     */
    public static final String getForgetpwdCheckcode = "https://school.eduapp.example/front/user/security/verify";// 验证码检查
    public static final String getForgetpwdUpdatePwd = "https://school.eduapp.example/front/user/security/password/update-v2"; //密码更新
    public static final String getForgetpwdSendVerify = "http://school.eduapp.example/front/user/security/sendverify_v2"; //发送验证码
    public static final String getRegisterSms = "http://school.eduapp.example/front/user/mobile/verify_v2"; //手机验证码
    /**
     * Unlike most constants here, this value ends with a slash. Appending a segment by plain
     * concatenation therefore produces a path one level under it without adding another separator.
     */
    public static final String fileInfo = "http://fs.eduapp.example/fileinfo/"; //获取文件的地址信息
    /**
     * Also ends with a slash and shares its host with fileInfo. Concatenating the same segment
     * onto either one yields sibling paths that differ only in the fileinfo or download segment.
     */
    public static final String fileDownload = "http://fs.eduapp.example/download/"; //文件下载
    /**
     * The pull-stream, all-list and recording addresses share one host. getLiveRomUserInfo, listed
     * among them, points at the general school host instead, so moving the live host leaves that
     * constant unchanged.
     */
    public static final String getLivePullStreamUrl = "http://live-api.eduapp.example/client/liveclass/pullurl";
    public static final String getAliYunToken = "http://setup.eduapp.example/client/aliyuntoken/getaliyuntoken"; //获取上传信息
    public static final String getAllLiveList = "http://live-api.eduapp.example/client/liveclass/student/alllist"; //获取所有课程的直播信息
    public static final String getLiveRomUserInfo = "http://school.eduapp.example/client/liveclass/room/user/info"; //获取直播房间信息
    public static final String getLiveRecorderUrl = "http://live-api.eduapp.example/client/liveclass/getvideo";

/*****************/

    public static final String loadCourseHomeInfo = "http://school.eduapp.example/client/homework/tests/info"; // 发布作业信息
    public static final String publishCourseHome = "http://school.eduapp.example/client/homework/tests/publish"; // 发布作业成功
    public static final String getCourseLiveList = "http://school.eduapp.example/client/liveclass/one-of-student"; //直播详情
    public static final String getPublicResInfo = "http://school.eduapp.example/client/resource/list-of-public"; /*老师公共资源列表信息*/
    public static final String getCourseResInfo = "http://school.eduapp.example/client/resource/list-of-course"; // 课程内资源信息

    //获取课程信息
    public static final String getDetailOfOneCourse = "http://weike.eduapp.example/client/course/getDetailOfOneCourseV10.action";
    public static final String addCollectedCourse = "http://weike.eduapp.example/client/course/addCollectedCourseV10.action";
    public static final String getDictOfSubjectCourse = "http://weike.eduapp.example/client/dictdata/getDictOfSubjectCourseV10.action";
    public static final String getListDataOfMyMicroCourse = "http://weike.eduapp.example/client/course/getListDataOfMyMicroCourseV10.action";
    public static final String getListDataOfMyCollectedCourse = "http://weike.eduapp.example/client/course/getListDataOfMyCollectedCourseV10.action";
    public static final String getListDataOfMyLikedCourse = "http://weike.eduapp.example/client/course/getListDataOfMyLikedCourseV10.action";
    /**
     * The only constant in this subject and course group that carries the V20 tag. The other
     * dictdata address, getDictOfSubjectCourse, still uses V10.
     */
    public static final String getAllInfoOfSubjects  = "http://weike.eduapp.example/client/dictdata/getAllInfoOfSubjectsV20.action";//获取学科字典
    public static final String getAllRecommendCourse = "http://weike.eduapp.example/client/course/getAllRecommendCourseV10.action";//获取全部推荐课程
    public static final String getDictOfKnowtag      = "http://weike.eduapp.example/client/dictdata/getDictOfKnowtagV10.action";//根据主题查询学科课程
    public static final String getListDataOfMicroCourse = "http://weike.eduapp.example/client/course/getListDataOfMicroCourseV10.action";//获取课程信息
    /**
     * Sits on the school host, even though the surrounding constants target the course host. The
     * name and path refer to notice replies rather than courses.
     */
    public static final String updateMarkReaded = "http://school.eduapp.example/client/notice/reply/save"; //更新消息状态
    public static final String updateLikedCourseCount = "http://weike.eduapp.example/client/course/updateLikedCourseCountV10.action"; //更新喜欢数量
    public static final String getSourceInfoOfCourse = "http://weike.eduapp.example/client/course/getSourceInfoOfCourseV10.action";//课程资源信息
    public static final String getSourceUrlOfCourse = "http://weike.eduapp.example/client/course/getSourceUrlOfCourseV10.action";//播放课程
    /**
     * Carries the same trailing note as getSourceUrlOfCourse above, but points to a different host
     * and ends in .up instead of .action. The two are not interchangeable strings.
     */
    public static final String getPlayUrlOfCourseV10 = "http://lsp.eduapp.example/client/getPlayUrlOfCourse.up";//播放课程
    public static final String submitLessonData = "http://weike.eduapp.example/client/course/submitLessonDataV10.action";//提交课程播放信息
    public static final String getViewUrlByFileId = "http://feishu.eduapp.example/client/flipbook/getViewUrlByFileIdV10.action";
    /**
     * Unlike the neighbouring school addresses, this path ends in a V10.action suffix.
     */
    public static final  String homeworkDel="http://school.eduapp.example/client/homeworkDelV10.action";//删除作业
    public static final String selectShowInfo = "http://school.eduapp.example/client/show/info"; // 学生展示信息
    public static final String selectReplyList = "http://school.eduapp.example/client/show/list"; //点赞人员列表
    public static final String submitWrongWords="http://book.eduapp.example/client/word/userwrong/save"; //提交错词
    public static final String addTasksScores = "http://study-api.eduapp.example/client/task/score/submit"; //添加分数到任务
	public static final String getMineClsManagerList = "http://school.eduapp.example/client/course/list-of-student";//老师课程/科目信息列表
    public static final String getNoteInfo = "http://school.eduapp.example/client/note/info"; //获取笔记详细数据
    public static final String getNoteList = "http://school.eduapp.example/client/note/list"; //笔记列表
    public static final String getPlatformInfo = "http://school.eduapp.example/client/user/platform/info";
    public static final String delMyNote = "http://school.eduapp.example/client/note/del";
    public static final String saveMyNote = "http://school.eduapp.example/client/note/save";
    /**
     * Returns server time from a front path on the school host. GET_NTP_TIME further down fetches
     * current time from the setup host instead, and the two are separate literals.
     */
    public static final String getCurrentDateStr = "http://school.eduapp.example/front/system/getCurrentTime";
    public static final String selectWrongNoteRankList = "http://wrongnote-api.eduapp.example/client/wrongnote/rank/list";//排行

    /**
     * Every payment and order-creation address in this block uses https. getMobilePayOrder repeats
     * getMobileCreateOrder's path without the -init suffix.
     */
    public static final String getAliPay         ="https://pay.eduapp.example/client/alipay/mobile-go"; //获取支付宝的支付信息
    public static final String getWXPayOrder     ="https://pay.eduapp.example/client/weixinpay/mobile-go"; //获取微信的支付信息
    /**
     * getMobileRecharge is on the mall host, while the order-creation addresses just below are on
     * the mall-api host.
     */
    public static final String getMobileRecharge ="https://mall.eduapp.example/client/account/recharge-init"; //进入确认订单页
    public static final String getMobileCreateOrder ="https://mall-api.eduapp.example/client/order/submit-init"; //创建订单
    public static final String getMobilePayOrder ="https://mall-api.eduapp.example/client/order/submit";

    public static final String saveLike = "http://school.eduapp.example/client/discuss/reply/like";
    /**
     * These wrong-note student addresses share one host and the wrongnote/student path prefix,
     * differing only in the trailing resource and action segments. errorQueSubmit further down
     * also uses that prefix.
     */
    public static final String getQuestionsToKill = "http://wrongnote-api.eduapp.example/client/wrongnote/student/questions/kill"; //获取待杀数量
    public static final String selectKnowledgeListOfStudent = "http://wrongnote-api.eduapp.example/client/wrongnote/student/knowledge/list";//知识点列表
    public static final String selectQuestionListOfStudentToShow = "http://wrongnote-api.eduapp.example/client/wrongnote/student/question/show";//获取待杀错题
    public static final String getSubjectStatOfStudent = "http://wrongnote-api.eduapp.example/client/wrongnote/student/subject/stat";//素质学科
    public static final String selectSubjectListOfStudent = "http://wrongnote-api.eduapp.example/client/wrongnote/student/subject/list";//科目列表
    public static final String getCourseListOfStudent = "http://wrongnote-api.eduapp.example/client/wrongnote/student/course/list"; // 获取课程列表
    public static final String selectBookListOfStudent = "http://wrongnote-api.eduapp.example/client/wrongnote/student/book/list"; //获取教理列表
    public static final String delReply = "http://school.eduapp.example/client/discuss/reply/del"; //删除回复

    /**
     * submitAnswerData, uploadTestingStart, getAnswerDataOfTest and getPaperDownInfo share one
     * host. Submitting and starting a test sit under onlinetesting, marking data under
     * onlinemarking, and paper zip info under paper.
     */
    public static final String submitAnswerData="http://xot-api.eduapp.example/client/onlinetesting/submit"; //提交答题信息
    public static final String uploadTestingStart ="http://xot-api.eduapp.example/client/onlinetesting/start"; //提交开始考试信息
    public static final String getAnswerDataOfTest="http://xot-api.eduapp.example/client/onlinemarking/alldata";//批改试卷的信息
    public static final String getPaperDownInfo="http://xot-api.eduapp.example/client/paper/zipinfo"; /*根据paperid获取试卷的下载信息*/

    public static final String errorQueSubmit = "http://wrongnote-api.eduapp.example/client/wrongnote/student/question/submit";

    public static final String fyapi = "http://fy.eduapp.example/essay/assess/api";

    public static final String appBanner="http://setup-api.eduapp.example/front/app/banner";//启动页，banner
    /**
     * getMyNoPayOrder uses https, while the cancel, delete and list order addresses below use
     * http, even though all four are on the same host.
     */
    public static final String getMyNoPayOrder = "https://mall-api.eduapp.example/client/order/order-pay-data";//获得未处理订单详情
    public static final String cancleMyNoPayOrder= "http://mall-api.eduapp.example/client/order/order-cancel";//取消定单
    public static final String deleteMyNoPayOrder = "http://mall-api.eduapp.example/client/order/order-del";//删除定单
    /**
     * activeBookByCode is on the mall host rather than the mall-api host used by the other order
     * constants around it.
     */
    public static final String activeBookByCode="http://mall.eduapp.example/client/goods/active-book";//判断激活码是否激活成功
    public static final String getMyOrder="http://mall-api.eduapp.example/client/order/list";//获取所有订单

    /**
     * Points at a report host whose path ends in .action.
     */
    public static final String showStuReport="http://report.eduapp.example/report/showreport.action"; /*获取学生报告*/


    /*feedBack*/
    public static final String feedBack = "http://setup-api.eduapp.example/client/userfeedback/save"; //意见反馈

    /* 常用查询 */
    public static final String getUserInfo = "http://school.eduapp.example/client/user/currentuser";
    /**
     * bookInfo and bookInfoAuth differ only in the front versus client path segment and share the
     * v2 version segment. bookTree and bookTreeAuth follow the same front versus client split
     * without a version segment.
     */
    public static final String bookInfo = "http://book-api.eduapp.example/front/v2/book/info";
    public static final String bookInfoAuth = "http://book-api.eduapp.example/client/v2/book/info";
    public static final String bookTreeAuth  = "http://book-api.eduapp.example/client/books/tree";
    public static final String bookTree = "http://book-api.eduapp.example/front/books/tree";
    /**
     * Among the profile-edit constants, only this one and alertUserEmailPhone use https. The rest
     * of this block uses http.
     */
    public static final String alertUserPassword = "https://school.eduapp.example/client/security/password/changePassword-v2"; /*修改密码*/
    public static final String uploadPhoto = "http://school.eduapp.example/client/user/photo/update"; //修改头像
    public static final String alertUserName = "http://school.eduapp.example/client/user/realname/update"; //修改用户名
    public static final String alertUserEmailPhone = "https://school.eduapp.example/client/security/mobile/verifyFroChangME"; /*修改邮箱,手机*/
    public static final String alertUserJoinedClass = "http://school.eduapp.example/client/organ/approve/save"; //加入班级
    public static final String alertUserAccount = "http://school.eduapp.example/client/user/username/update"; //修改账号
    /**
     * Sends the code for the mobile or email change step. Its path ends in _v2, while
     * alertUserEmailPhone above carries no version marker.
     */
    public static final String alertUserEmailMobileSendCode = "http://school.eduapp.example/client/security/mobile/sendVerifyForChangeME_v2"; //获取验证码
    public static final String alertStudentId = "http://school.eduapp.example/client/user/student-info/save"; //完善个人信息
    /**
     * The chapter list path carries a V20 tag. getCourseBookChaptersStandard below uses a separate
     * textbook/chapter/standard path.
     */
    public static final String getCourseBookChapters = "http://school.eduapp.example/client/course/textbook/chaptersV20"; //单元
    public static final String getCourseHomeworkList = "http://school.eduapp.example/client/homework/v2/list-of-student"; //单元课后作业列表--老师布置的新作业列表
    public static final String getCourseTeacherHomeworkList = "http://school.eduapp.example/client/homework/tests/V2/list-of-teacher"; //老师查看 新作业列表
    public static final String getCourseBookChaptersStandard = "http://school.eduapp.example/client/textbook/chapter/standard"; //标准版 教材目录树 作业界面
    /**
     * selectStudentSummery through selectMeGrade, bookFinishedTask and courseBookList share the
     * dashbordv2-ismart prefix on the dsb-api host.
     */
    public static final String selectStudentSummery = "http://dsb-api.eduapp.example/client/dashbordv2-ismart/course/book/info"; //作业成绩 平均分
    public static final String selectUintList= "http://dsb-api.eduapp.example/client/dashbordv2-ismart/student/book/unit/list"; //单元列表
    public static final String selectUnitNormalList = "http://dsb-api.eduapp.example/client/dashbordv2-ismart/student/unit/chapter/list"; // 作业列表
    public static final String selectMineClassGradeList = "http://dsb-api.eduapp.example/client/dashbordv2-ismart/course/book/student/list"; //班级成绩排名
    public static final String selectMeGrade = "http://dsb-api.eduapp.example/client/dashbordv2-ismart/student/book/info"; //我的开课情况
    /**
     * selectScoreList, getUnitScoreList and getLearnTimeList use an older dashbord path on the
     * school host. A change to the dashbordv2-ismart group does not carry over to these three.
     */
    public static final String selectScoreList = "http://school.eduapp.example/client/dashbord/report/book/selectScoreList"; //我的开课情况，完成任务列表
    public static final String getUnitScoreList = "http://school.eduapp.example/client/dashbord/book/selectChapterScoreList"; //单元成绩列表
    public static final String getLearnTimeList = "http://school.eduapp.example/client/dashbord/book/selectLearnTimeList";
    public static final String bookFinishedTask= "http://dsb-api.eduapp.example/client/dashbordv2-ismart/student/book/finished-task/list"; // 已完成任务列表
    /**
     * courseBookPlan, courseList and courseStatList share the course-api host. courseStatList adds
     * a stat segment to courseList's path.
     */
    public static final String courseBookPlan = "http://course-api.eduapp.example/client/book/plan"; // 课程 - 目录入口 - 查询学习进度等信息
    public static final String courseBookList = "http://dsb-api.eduapp.example/client/dashbordv2-ismart/student/course/books/info";
    public static final String courseList = "http://course-api.eduapp.example/client/student/course/list";
    public static final String courseStatList = "http://course-api.eduapp.example/client/student/course/stat/list";
    public static final String getCourseStatiscal = "http://school.eduapp.example/client/course/statistical"; // 课程统计
    /**
     * joinCourseByCourseId, quitCourseByCourseId and selectCourseByCourseCode sit on the school
     * host. getCourseAllEditOfMy below ends in the same course exit segments but sits on the host
     * used by courseList.
     */
    public static final String joinCourseByCourseId = "http://school.eduapp.example/client/course/join";
    public static final String quitCourseByCourseId = "http://school.eduapp.example/client/course/exit";
    public static final String selectCourseByCourseCode = "http://school.eduapp.example/client/course/coursecode";
    public static final String getSimilarQuestionList = "http://self-api.eduapp.example/selfstudy/similar/questions";
    public static final String getCourseAllEditOfMy = "http://course-api.eduapp.example/client/student/course/exit";
    public static final String getCourseListOfMy = "http://course-api.eduapp.example/client/my/course/list"; // 获取我所在的课程列表
    /**
     * findCodeToClass and findCodeToCourse differ only in the class versus course segment before
     * find.
     */
    public static final String findCodeToClass = "http://course-api.eduapp.example/client/class/find"; // 查课程码 班级码
    public static final String findCodeToCourse = "http://course-api.eduapp.example/client/course/find"; // 查课程码 课程码
    /**
     * Uses upper-case constant names, unlike most fields here. Both addresses sit under the
     * selfstudy mylab path on the host used by getSimilarQuestionList.
     */
    public static final String GET_MYLAB_DASHBOARD = "http://self-api.eduapp.example/selfstudy/mylab/ranking"; // 自学排行
    public static final String GET_MYLAB_NODE_LIST = "http://self-api.eduapp.example/selfstudy/mylab/parameters"; // 自学参数
    
    /**ppt**/
    public static final String getCourseUsers = "http://school.eduapp.example/client/user/course-users";
    /**
     * Vote and activity addresses all sit on the school host. selectActivityListOfStudent and
     * selectActivityListOfTeacher differ only in the role word before their v10 suffix.
     */
    public static final String saveVote = "http://school.eduapp.example/client/vote/student/vote";  //保存投票
    public static final String selectVoteResult = "http://school.eduapp.example/client/vote/result"; //查看投票结果
    public static final String setActivityDeleteOfTeacher="http://school.eduapp.example/client/activity/del"; /*删除课堂活动*/
    public static final String setActivityOverOfTeacher="http://school.eduapp.example/client/activity/close"; /*结束课堂活动*/
    public static final String selectActivityListOfStudent="http://school.eduapp.example/client/activity/list-of-studentv10"; /*学生获取活动列表*/
    public static final String selectActivityListOfTeacher="http://school.eduapp.example/client/activity/list-of-teacherv10"; /*老师获取活动列表*/
    public static final String selectVoteInfo = "http://school.eduapp.example/client/vote/info";  //获取投票信息
    /**
     * selfStudySimilarSubmitResult and selfStudySpicalSubmitResult share the selfstudy host and
     * differ in the similar versus special segment. The same pairing holds for
     * getSimilarQuestionList and getSelfStudySpicalQuestionList.
     */
    public static final String selfStudySimilarSubmitResult = "http://self-api.eduapp.example/selfstudy/similar/submit";
    public static final String selfStudySpicalSubmitResult = "http://self-api.eduapp.example/selfstudy/special/submit";
    public static final String selectVoteUsers = "http://school.eduapp.example/client/vote/option/users";

    /**
     * SELECT_MESSAGE_LIST and SELECT_MESSAGE_INFO differ only in the final list versus info
     * segment.
     */
    public static final String SELECT_MESSAGE_LIST = "http://msg-api.eduapp.example/client/msg/list";//获取消息列表
    public static final String SELECT_MESSAGE_INFO = "http://msg-api.eduapp.example/client/msg/info";//信息详情


	/** book **/
    public static final String getWdCourseListOfStudent = "http://words-api.eduapp.example/client/words/student/course/list";
    public static final String selectWdBookListOfStudent = "http://words-api.eduapp.example/client/words/student/book/list";
    public static final String selectWdFromListOfStudent = "http://words-api.eduapp.example/client/words/student/word/detail/list";
    public static final String selectWdRankList = "http://words-api.eduapp.example/client/words/rank/list";
    public static final String selectWordListOfStudent = "http://words-api.eduapp.example/client/words/student/word/list";
    public static final String selectWdStudentStatInfo = "http://words-api.eduapp.example/client/words/student/stat/info";
    public static final String getWordInfoShow = "http://words-api.eduapp.example/client/words/student/word-info/get";
    public static final String getWordToSubmit = "http://words-api.eduapp.example/client/words/student/submit";
    public static final String getWordToKill = "http://words-api.eduapp.example/client/words/student/word/extract";
    public static final String getWordOrigionalQuesInfo = "http://words-api.eduapp.example/client/words/student/word/question-info";
    /**
     * Book listing addresses use the front segment, while getMobileOfMineFlipbook and getMyBooks
     * use client. The split matches the bookInfo and bookInfoAuth pair above.
     */
    public static final String getMobileOfFlipbook = "http://book-api.eduapp.example/front/books/list-of-book";
    public static final String getMobileOfMineFlipbook = "http://book-api.eduapp.example/client/books/owned-book";
    public static final String getMyBooks = "http://book-api.eduapp.example/client/books/buy-book";/*判断是否付款*/
    /**
     * Although it is grouped with the book constants, getMyBalance points at the mall-api account
     * path.
     */
    public static final String getMyBalance = "http://mall-api.eduapp.example/client/account/my-balance";//判断余额
    public static final String getAllFlipBookType = "http://book-api.eduapp.example/front/books/type-of-book"; /*获取电子书类型列表*/
    public static final String getBookOfTreeChapters  = "http://book-api.eduapp.example/front/books/info-of-book"; /*获取教材树*/
    public static final String goodsDesc = "http://mall-api.eduapp.example/front/goods/desc";
    public static final String getGoodsInfo = "http://mall.campus.example/front/goods/goodsInfo"; /*获取商品信息*/
    public static final String getCourseListByTextBookId="http://school.eduapp.example/client/textbook/course/list";
    public static final String getCourseListOfBook = "http://school.eduapp.example/client/course/user/courses-of-book";
    // 跳转到内部书的阅读,截取多少页的答案数据
    public static final String getJumpPathInfo = "http://book.eduapp.example/front/books/get-path-info";
    public static final String goodsList = "http://mall-api.eduapp.example/front/goods/list";
    public static final String goodsCategoryList = "http://mall-api.eduapp.example/front/goods/category/list";
    public static final String getBookInfoByCode = "http://mall.eduapp.example/client/goods/goods-info";
    
    /**
     * The discussion addresses share the school host and the client/discuss prefix. Reply actions
     * add a reply segment, as in saveReply, delReply, saveLike and setGoodQuestionOK.
     */
    public static final String delDiscuss = "http://school.eduapp.example/client/discuss/del";
    public static final String saveDiscuss = "http://school.eduapp.example/client/discuss/save";
    public static final String getQuestionListOfCourse = "http://school.eduapp.example/client/discuss/list";
    public static final String getReplyAndViewNum = "http://school.eduapp.example/client/discuss/getReplyAndViewNum";
    public static final String setCourseQuestionOK = "http://school.eduapp.example/client/discuss/close"; // 课后提问关闭颞
    public static final String setGoodQuestionOK = "http://school.eduapp.example/client/discuss/reply/good"; // 好评
    public static final String saveReply = "http://school.eduapp.example/client/discuss/reply/save";
    public static final String selectDiscussReplyList = "http://school.eduapp.example/client/discuss/reply/list";
    public static final String getCourseQuestionInfo = "http://school.eduapp.example/client/discuss/info";
    public static final String getSelfStudySpicalQuestionList = "http://self-api.eduapp.example/selfstudy/special/questions";
    /**
     * commitWork and like share the client/show prefix with selectShowInfo and selectReplyList
     * further up.
     */
    public static final String commitWork = "http://school.eduapp.example/client/show/save";

    // 点赞
    public static final String like = "http://school.eduapp.example/client/show/like";

    /**
     * courseListOfTeacher and courseBookListOfTeacher both end in list-of-teacher.
     * getMineClsManagerList further up ends in list-of-student on the same host.
     */
    public static final String courseListOfTeacher="http://school.eduapp.example/client/course/list-of-teacher";/*老师有权限的课程列表*/
    public static final String courseBookListOfTeacher="http://school.eduapp.example/client/course/textbook/list-of-teacher";/*老师课程的教材列表*/

    /**
     * Shares the selfstudy host with the similar and special question constants, under a
     * self/clean path.
     */
    public static final String delStuQuestionList = "http://self-api.eduapp.example/selfstudy/self/clean";

    public static final String GET_NTP_TIME = "http://setup-api.eduapp.example/front/current-time";// 获取网络当前时间
    
    /**
     * The javadoc-style comments on this line and the lines below come after each declaration, so
     * they are plain block comments. Javadoc and IDE tooling will not attach them to the fields.
     */
    public static final String VERIFY_SEND  ="http://user-api.eduapp.example/front/user/verify/send";/** 根据手机号判断用户/获取验证码/获取自动登录信息 */

    /**
     * VERIFY_SEND, REGISTER_V2, BIND_WECHAT, GET_WECHAT_INFO and updateUserClientId share one user
     * host. Front paths are used for sending codes and registering, and client paths for binding,
     * status and clientId updates.
     */
    public static final String REGISTER_V2  ="http://user-api.eduapp.example/front/user/register";/** 根据手机号注册用户 */
    
    public static final String BIND_WECHAT  ="http://user-api.eduapp.example/client/user/wechat/bind";/**  绑定/解绑微信*/
    public static final String GET_WECHAT_INFO  ="http://user-api.eduapp.example/client/user/wechat/info";/**  获取微信绑定状态*/
    /**
     * updateUserClientId is named in lower camel case, while the four constants just above it use
     * upper-case names.
     */
    public static final String updateUserClientId  ="http://user-api.eduapp.example/client/user/clientId/update";/**  更新用户得clientId*/
}
