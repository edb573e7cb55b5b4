/*
 * Holds the user's profile and persists it as one fastjson string in preferences under a single
 * key. save serializes the getter-backed fields, stores the string and posts UserInfoUpdate. load
 * reads the string back and falls back to a fresh default instance when nothing is stored or
 * parsing yields null. A successful load also copies the photo URL into its own preference key.
 * isTeacher reads the auth service's current UserInfo rather than any instance.
 */
package com.up366.logic.mine.logic.personalinfo;

import com.alibaba.fastjson.JSON;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.config.Constants;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

public class UserInfo {
    /**
     * Preference key shared by save and load; changing it makes previously stored profiles
     * unreadable.
     */
    static final String PREP_STU_INFO = "user_info";

    private String stuId;
    private String username;

    /**
     * A fresh instance, which load returns when nothing is stored, has uid 0 and utype 102.
     */
    private int uid = 0;
    private String realname; // 真实姓名

    private int gender; // 性别

    private int classId; // 班级id

    private String className; // 班级名称

    private String email; // 邮箱

    private String mobile; // 手机号码

    private int schoolType; // 学校类型

    private int organId; // 学校id

    private String classCode;

    private String organName; // 学校名称

    private int birthDay; // 生日-日

    private int birthMonth; // 生日-月

    private int birthYear; // 生日-年

    /**
     * isTeacher compares this value with Constants.USER_TYPE_TEACHER.
     */
    private int utype = 102; // 用户类型

    private String uuid;//用户id

    private String photoUrl;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getOrganName() {
        return organName;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    public void setSchoolType(int schoolType) {
        this.schoolType = schoolType;
    }

    public int getSchoolType() {
        return schoolType;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public int getUtype() {
        return utype;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getClassId() {
        return classId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void save() {
        // fastjson serializes through getters and fills objects through setters, so a new field
        // needs both to survive a save and load.
        String saveStr = JSON.toJSONString(this);
        PreferenceUtils.putTextSync(PREP_STU_INFO, saveStr);
        EventBusUtils.post(new UserInfoUpdate());
    }

    public static UserInfo load() {
        // A missing key yields the empty default, which leads to a fresh instance.
        String es = PreferenceUtils.getText(PREP_STU_INFO, "");
        UserInfo uInfo;
        if (StringUtils.isEmptyOrNull(es)) {
            uInfo = new UserInfo();
        } else {
            // A null parse result also falls back to a fresh instance, but a malformed string
            // makes fastjson throw rather than return null.
            uInfo = JSON.parseObject(es, UserInfo.class);
            if (uInfo == null) {
                uInfo = new UserInfo();
            } else {
                // Runs on every successful load: the photo URL is copied under "USER_PHOTO" plus
                // the username, so username "s01" gives key "USER_PHOTOs01".
                PreferenceUtils.putString("USER_PHOTO" + uInfo.getUsername(), uInfo.getPhotoUrl());
            }
        }

        return uInfo;
    }

    public static boolean isTeacher() {
        // Returns false without touching the auth service when not authenticated; otherwise the
        // type comes from the auth service's UserInfo.
        return AuthInfo.isAuth() && ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype() == Constants.USER_TYPE_TEACHER;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
