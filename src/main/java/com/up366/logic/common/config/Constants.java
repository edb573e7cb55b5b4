/*
 * Gathers shared constants: string keys for config lookups, status and type codes for course
 * activities, questions, search fields, downloads, recharges, users, clients and devices, and SPID
 * strings. The static block fills sign once, when the class is first loaded, with the bytes of the
 * app's first signing certificate. If the package lookup fails, sign is left null.
 */
package com.up366.logic.common.config;

import android.content.pm.PackageManager;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;

public class Constants {
    /**
     * Each key's value is its own name, so a lookup keeps working after a constant is renamed only
     * if its string is left unchanged.
     */
    public final static String BUILD_CONFIG_APP_NAME = "BUILD_CONFIG_APP_NAME";
    public final static String BUILD_CONFIG_APP_MODEL = "BUILD_CONFIG_APP_MODEL";
    public final static String BUILD_CONFIG_SERVER_URL = "BUILD_CONFIG_SERVER_URL";
    public final static String BUILD_CONFIG_UPLOAD_TYPE_PICTURE = "BUILD_CONFIG_UPLOAD_TYPE_PICTURE";
    public final static String BUILD_CONFIG_UPLOAD_TYPE_FILE = "BUILD_CONFIG_UPLOAD_TYPE_FILE";
    public final static String BUILD_CONFIG_BUTCKET1 = "BUILD_CONFIG_BUTCKET1";
    public final static String BUILD_CONFIG_ROOT_DIR = "BUILD_CONFIG_ROOT_DIR";
    /**
     * Unlike the keys above it, this field is not final, so other code can reassign it.
     */
    public static String DRAWBLE_LAUNCHER = "DRAWBLE_LAUNCHER";
    public final static String APP_ID = "APP_ID";

    public final static String ACTIVITY_MESSAGE = "MESSAGE_ACTIVITY";


    public final static int FAIL_ONERRORINTHREAD = -100;
    public final static int FAIL_GET_SERVICENAME = -101;

    public final static int COURSE_ACT_TYPE_CURRENT = 1;//当前
    public final static int COURSE_ACT_TYPE_OVER = 2;//结束
    public final static int COURSE_ACT_TYPE_NOUP = 3;//未上课

    public final static int COURSE_QUES_NOT_DONE = 1;//状态未完成
    public final static int COURSE_QUES_DONE = 2;//状态完成
    public final static int COURSE_QUES_NO_NEED = 3;//不需要做

    /**
     * 0 selects all asks, while the values 1 to 3 each select one kind.
     */
    public final static int COURSE_QUES_ASK_TYPE_ALL = 0;
    public final static int COURSE_QUES_ASK_TYPE_MINE = 1; //我的疑难
    public final static int COURSE_QUES_ASK_TYPE_INVITEME = 2; // 我的邀请
    public final static int COURSE_QUES_ASK_TYPE_RELATIVE = 3;//邀请我的

    public final static int COURSE_QUES_IS_LIKE = 1;
    public final static int COURSE_QUES_IS_NOT_LIKE = 2;

    public final static String CHECK_FILE = "checkFile";


    /**
     * These are zero-padded three-digit strings and are not final; comparisons must use the same
     * text, so "8" does not equal "008".
     */
    public static String MYLAB_LISTENING="008";
    public static String MYLAB_GRAMMAR="009";
    public static String MYLAB_READING="010";
    public static String MYLAB_VOCABULARY="014";




    public final static int TYPE_ACCOUNT = 1;//账号
    public final static int TYPE_NAME = 2;//姓名
    public final static int TYPE_EMAIL = 3;//邮箱
    public final static int TYPE_PHONE = 4;//手机号
    public final static int TYPE_CLASS = 5;//班级
    public final static int TYPE_STUID = 6;//学号

    /**
     * The codes are not contiguous: 6, 10 and 11 are unused here, and DOWN_BOOK_VIDEO (12) comes
     * before DOWN_HOMEWORK_VIDEO (8) only in source order.
     */
    public final static int DOWN_COURSE = 0;//课程类型为0
    public final static int DOWN_BOOK = 1;
    public final static int DOWN_CHAPTER = 2;
    public final static int DOWN_BOOK_SPEECH_MP3 = 3;
    public final static int DOWN_MSG_NETS = 4;
    public final static int DOWN_LDX_VIDEO = 5;
    public final static int DOWN_HOMEWORK = 7;
    public final static int DOWN_BOOK_VIDEO = 12;
    public final static int DOWN_HOMEWORK_VIDEO = 8;
    public final static int DOWN_WRONGNOTE = 9;
    public final static int DOWN_ATTACH_RES = 13;

    //1绘本 2补充教材 6学生
    public final static int RECHARGE_FLIPBOOK=1;
    public final static int RECHARGE_VCOURSE=2;
    public final static int RECHARGE_USERINFO=6;

    /**
     * These are stored as short; CommonConfigMethod.judgeCanLogin compares the user's type against
     * them.
     */
    public static final short USER_TYPE_TEACHER = 101;//老师
    public static final short USER_TYPE_STUDENT = 102;//学生
    public static final short USER_TYPE_PARENT = 103;//家长
    public static final short USER_TYPE_SCHOOL_ADMIN = 104;//校务人员
    public static final short USER_TYPE_ADMIN =401;         //系统管理员

    public static final byte USER_STATUS_DISABLE = 0;
    public static final byte USER_STATUS_ENABLE = 1;

    /**
     * SPIDs are strings, and DEFAULT_SPID keeps its leading zeros, so it must be compared as text,
     * not parsed as a number.
     */
    public static final String FLIPBOOK_SPID = "9";
    public static final String VCOURSE_SPID = "10";
    public static final String MARKET_FLIPBOOK_SPID = "11";
    public static final String DEFAULT_SPID = "0001";

    //客户端类型
    public static final short CLIENT_TYPE_ANDROID = 1;
    public static final short CLIENT_TYPE_IOS = 2;
    public static final short CLIENT_TYPE_PC = 3;

    //设备类型
    public static final int DeviceType_androidPad = 1;
    public static final int DeviceType_androidMobile = 2;
    public static final int DeviceType_iPhone = 3;
    public static final int DeviceType_BROWSER = 4;
    public static final int DeviceType_PC = 5;

    //应用签名，获取失败时为null
    public static byte[] sign;

    static {
        // Only NameNotFoundException is caught. The lookup uses the app's own package name, and on
        // that failure sign stays null.
        try {
            // GET_SIGNATURES makes the package info carry signatures, and only entry 0 is kept, as
            // raw bytes.
            sign = GB.getCallBack().getContext().getPackageManager().getPackageInfo(
                    GB.getCallBack().getContext().getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage(), e);
        }
    }

    /**
     * Origin codes 1 to 3 do not line up with CommonConfigMethod's TYPE_ values, where the
     * Tsinghua flavour is 5.
     */
    public static final int FROM_ISMART = 1;
    public static final int FROM_UP366 = 2;
    public static final int FROM_QINGHUA = 3;

}
