/*
 * Picks the app flavour once, in the static block, by matching the application id against five
 * known ids, and keeps it in TYPE_MODLE. judgeCanLogin then reads the signed-in user from the
 * AuthMgr service and checks the user's type against the types that flavour accepts. isTeacher
 * answers from the application id directly instead of from TYPE_MODLE.
 */
package com.up366.logic.common.config;

import com.up366.common.global.GB;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

public class CommonConfigMethod {
    public static final int TYPE_MOBILE_STUDENT = 1;    //优词
    public static final int TYPE_MOBILE_TEACHER= 2;     //优词老师
    public static final int TYPE_ISMART_STUDENT = 3;    //智学
    public static final int TYPE_ISMART_TEACHER = 4;    //智学老师
    public static final int TYPE_QINGHUA = 5;   //清华

    /**
     * Starts as TYPE_MOBILE_STUDENT, so an application id that matches none of the checks below
     * leaves the app treated as the student flavour.
     */
    public static int TYPE_MODLE = TYPE_MOBILE_STUDENT;

    static {
        // The checks are separate ifs, not else-ifs, but the five ids differ, so at most one can
        // match and their order does not change the result.
        if("com.up366.mobile".equals(GB.getCallBack().getApplicationId())){
            TYPE_MODLE = TYPE_MOBILE_STUDENT;
        }
        if("com.up366.mobileTeacher".equals(GB.getCallBack().getApplicationId())){
            TYPE_MODLE = TYPE_MOBILE_TEACHER;
        }

        if("com.up366.ismart".equals(GB.getCallBack().getApplicationId())){
            TYPE_MODLE = TYPE_ISMART_STUDENT;
        }
        if("com.up366.ismartteacher".equals(GB.getCallBack().getApplicationId())){
            TYPE_MODLE = TYPE_ISMART_TEACHER;
        }

        if("com.up366.tsinghua".equals(GB.getCallBack().getApplicationId())){
            TYPE_MODLE = TYPE_QINGHUA;
        }

    }

    /**
     * Starts from true and only sets false when the current flavour lists accepted user types and
     * the user's type is not among them.
     */
    public static boolean judgeCanLogin(){
        AuthMgr authMgr = ContextMgr.getService(AuthMgr.class);
        UserInfo userInfo = authMgr.getUserInfo();
        boolean isUserTypePass = true;
        switch (TYPE_MODLE){
            case TYPE_MOBILE_STUDENT:   //优词必备
                // Example: in this flavour a user of type 101 (teacher) or 102 (student) passes,
                // while 103 (parent) or 401 (admin) fails.
                if(userInfo.getUtype() == Constants.USER_TYPE_STUDENT || userInfo.getUtype() == Constants.USER_TYPE_TEACHER){
                    isUserTypePass = true;
                }
                else{
                    isUserTypePass = false;
                }
                break;
            case TYPE_MOBILE_TEACHER:   //优词老师必备
                if(userInfo.getUtype() == Constants.USER_TYPE_TEACHER){
                    isUserTypePass = true;
                }
                else{
                    isUserTypePass = false;
                }
                break;
            // TYPE_ISMART_STUDENT and TYPE_QINGHUA accept the same single type, USER_TYPE_STUDENT
            // (102).
            case TYPE_ISMART_STUDENT:   //智学

                if(userInfo.getUtype() == Constants.USER_TYPE_STUDENT){
                    isUserTypePass = true;
                }
                else{
                    isUserTypePass = false;
                }
                break;
            case TYPE_ISMART_TEACHER:   //智学老师
                if(userInfo.getUtype() == Constants.USER_TYPE_TEACHER){
                    isUserTypePass = true;
                }
                else{
                    isUserTypePass = false;
                }
                break;
            case TYPE_QINGHUA:  //清华

                if(userInfo.getUtype() == Constants.USER_TYPE_STUDENT){
                    isUserTypePass = true;
                }
                else{
                    isUserTypePass = false;
                }
                break;
            // TYPE_MODLE is public and not final, so any other value set from outside lands here,
            // keeps isUserTypePass true and lets every user type through.
            default:
                break;
        }
        return  isUserTypePass;
    }

    //是否是老师类型应用
    public static boolean isTeacher(){
        // True only for the two teacher application ids; it never reads TYPE_MODLE, so reassigning
        // that field does not change this result.
        if("com.up366.mobileTeacher".equals(GB.getCallBack().getApplicationId())
                || "com.up366.ismartteacher".equals(GB.getCallBack().getApplicationId())){
            return true;
        }
        return false;
    }

}
