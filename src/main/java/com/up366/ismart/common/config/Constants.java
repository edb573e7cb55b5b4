/*
 * Compile-time constants shared across the app: upload type tokens, course question status and
 * filter codes, download task kinds, device types, failure codes, product and recharge ids,
 * payment identifiers, and user type and status codes. Each is public static final with a constant
 * initializer, so its value is copied into the classes that read it. A changed value takes effect
 * there only once those classes are recompiled.
 */
package com.up366.ismart.common.config;

public class Constants
{

	// 上传文件或图像的type参数
	public static final String UPLOAD_TYPE_FILE = "C7095E38A7B00001DAD97210B33C12DD";
	public static final String UPLOAD_TYPE_PICTURE = "C7095E564DA000013DB011601B40A900";

	// 1：未做，2：已做，3：无需做
	public static final int COURSE_QUES_NOT_DONE = 0x01;
	/**
	 * The status codes run 1 to 3, so an int left at its default of 0 matches none of them.
	 */
	public static final int COURSE_QUES_DONE = 0x02;
	public static final int COURSE_QUES_NO_NEED = 0x03;

	// 问题被喜欢状态
	public static final int COURSE_QUES_IS_LIKE = 1;
	/**
	 * Liked is 1 and not liked is 2, not a 0/1 flag, so test against these names rather than for
	 * nonzero.
	 */
	public static final int COURSE_QUES_IS_NOT_LIKE = 2;

	// 全部提问
	public static final int COURSE_QUES_ASK_TYPE_ALL = 0x00;
	// 我提的问题
	public static final int COURSE_QUES_ASK_TYPE_MINE = 0x01;
	// 邀请我回答
	public static final int COURSE_QUES_ASK_TYPE_INVITEME = 0x02;

	//1:下载图书（PDF）
	public static final int DOWN_BOOK=1;
	//3:下载图书语音（MP3）
	public static final int DOWN_BOOK_SPEECH_MP3=3;
	 //0:下课程
	public static final int DOWN_COURSE=0;
	//4：下载消息
	public static final int DOWN_MSG_NETS=4;
	//5：下载LDX视频
	public static final int DOWN_LDX_VIDEO=5;
            //6:下载章节目录
	public static final int DOWN_TREE_CHAPTER=6;
	//7:下作业
	public static final int DOWN_HOMEWORK=7;
	//8:下作业视频
	public static final int DOWN_HOMEWORK_VIDEO=8;
	//9:下载错题本
	public static final int DOWN_WRONGNOTE=9;
	//10:下载市场图书
	public static final int DOWN_MARKET_BOOK=10;
	//11:下载课程图书
	public static final int DOWN_COURSE_BOOK=11;

	/**
	 * Device codes run 1 to 4; a value outside that range matches no device.
	 */
	public static final int DeviceType_androidPad=1;
	public static final int DeviceType_PC=2;
	public static final int DeviceType_androidMobile=3;
	public static final int DeviceType_iPhone =4;


	/**
	 * Failure codes are negative, which keeps them apart from the positive codes above.
	 */
	public static final int FAIL_ONERRORINTHREAD=-100;
	public static final int FAIL_GET_SERVICENAME=-101;

	public static final String API_KEY = "YOUR_API_KEY";
	//登录页面使用的业务id
	public static final String DEFAULT_SPID = "0001";

	/**
	 * 漫游译产品id
	 */
	public static final String FLIPBOOK_SPID = "9";

	/**
	 * 空中课堂产品id
	 */
	public static final String VCOURSE_SPID = "10";

	/**
	 * The recharge targets are 1, 2 and 6, so code that switches on them must list each value.
	 */
	public static final int RECHARGE_FLIPBOOK = 1;
	public static final int RECHARGE_VCOURSE = 2;
	public static final int RECHARGE_USERINFO = 6;

	public static final String APP_ID = "YOUR_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";

	//用户信息相关常量
	public static final short USER_TYPE_TEACHER=101;//老师
	/**
	 * User types are shorts; comparing one with an int widens it, so 102 still equals 102.
	 */
	public static final short USER_TYPE_STUDENT=102;//学生
	public static final short USER_TYPE_PARENT=103;//家长

	/**
	 * 学校管理员
	 */
	public static final short USER_TYPE_SCHOOL_ADMIN = 104;

	/**
	 * 平台系统管理员
	 */
	public static final short USER_TYPE_ADMIN = 401;

	/**
	 * Status is a byte, where 0 means disabled and 1 means enabled.
	 */
	public static final byte USER_STATUS_DISABLE=0;//用户无效
	public static final byte USER_STATUS_ENABLE=1;//用户有效


	/**
	 * The literal "checkFile" is used as a key string, not as a file path.
	 */
	public static final String CHECK_FILE="checkFile";
}
