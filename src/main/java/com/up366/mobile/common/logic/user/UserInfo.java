/*
 * Holds a user profile that is parsed from a JSON string. Each non-empty string that
 * initWithJSONStr receives is first written to preferences under "user-info", so the most recent
 * profile parsed is the one stored. updateJson serialises the current fields with fastjson and
 * feeds the result back through the same parser. This persists changes made through setters and
 * re-reads each field. The string constructor runs the same parse. The no-argument constructor
 * leaves the field defaults of uid 0, utype 102 and schoolType 3.
 */
package com.up366.mobile.common.logic.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.StringUtils;
import com.up366.logic.common.utils.PreferenceUtils;

public class UserInfo{

    /**
     * The default for utype when an instance is built without parsing.
     */
    public static final short USER_TYPE_STUDENT = 102;

    private String uuid;
    private String username; //账号 （手机号或邮箱）
    private String email;
    private String mobile; //联系方式
    private String realname; // 姓名
    /**
     * Serialised and read under the key "headPhoto", so updateJson's output matches the key that
     * initWithJSONStr reads back.
     */
    @JSONField(name = "headPhoto")
    private String photoUrl; //头像
    private String classCode;//班级代码
    private String className;//班级名称
    private String organName;//机构名称

    private int uid = 0;
    private int utype = USER_TYPE_STUDENT;  //用户类型
    private int gender;	 //性别：0：未知 1：男 2：女
    private int schoolType = 3; // 3表示小学
    private int organId; // 机构id
    private int classId;  //班级id
    private int birthYear; //  出生年
    private int birthMonth; // 出生月
    private int birthDay;//  出生日
    private String reserved1;

    public UserInfo() {

    }

    public UserInfo( String data){
        initWithJSONStr(data);
    }


    /**
     * fastjson serialises through the getters, and every field has one. For example, setUid(5)
     * followed by updateJson stores "uid":5 in preferences and re-reads it into uid.
     */
    public void updateJson(){
        initWithJSONStr(JSON.toJSONString(this));
    }

    public void initWithJSONStr(String data){
        // Empty or null input leaves every field and the stored preference unchanged.
        if(StringUtils.isEmptyOrNull(data)) {
            return;
        }
        // The raw string is saved before parsing. Text that parseObject rejects with an exception
        // has therefore already been stored.
        PreferenceUtils.putText("user-info", data);
        JSONObject jsonObject = JSON.parseObject(data);
        // getIntValue gives 0 for a missing key and getString gives null. A key absent from the
        // data resets its field, so the defaults utype 102 and schoolType 3 survive only when
        // those keys are present.
        birthDay = jsonObject.getIntValue("birthDay");
        birthMonth = jsonObject.getIntValue("birthMonth");
        birthYear = jsonObject.getIntValue("birthYear");
        classCode = jsonObject.getString("classCode");
        classId = jsonObject.getIntValue("classId");
        className = jsonObject.getString("className");
        email = jsonObject.getString("email");
        gender = jsonObject.getIntValue("gender");
        photoUrl = jsonObject.getString("headPhoto");
        mobile = jsonObject.getString("mobile");
        organId = jsonObject.getIntValue("organId");
        organName = jsonObject.getString("organName");
        realname = jsonObject.getString("realname");
        schoolType = jsonObject.getIntValue("schoolType");
        uid = jsonObject.getIntValue("uid");
        username = jsonObject.getString("username");
        utype = jsonObject.getIntValue("utype");
        // The uuid is read from "userUuid", falling back to "uuid", the key that JSON.toJSONString
        // in updateJson writes it under.
        uuid = jsonObject.getString("userUuid");
        if (uuid == null) {
            uuid = jsonObject.getString("uuid");
        }
        // Strings are taken as given, with no check for empty values.
        reserved1 = jsonObject.getString("reserved1");
    }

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
        this.mobile=mobile;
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

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }
}
