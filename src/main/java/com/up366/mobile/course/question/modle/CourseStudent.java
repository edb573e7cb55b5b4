/*
 * Holds one course student's photo, name, numeric uid and user type, filled through setters.
 * getQusetionInvitePeople converts it into a QuestionInvitePeopleInfo for the invite list, and
 * that conversion builds the pinyin sort key.
 */
package com.up366.mobile.course.question.modle;

public class CourseStudent {
    private String headPhoto;
    private String realname;
    private int uid;
    private int utype;

    /**
     * Builds a new invite entry on each call, passing uid as text by concatenation (uid 42 becomes
     * "42"). The pinyin parse therefore runs again on every call.
     */
    public QuestionInvitePeopleInfo getQusetionInvitePeople() {
        return new QuestionInvitePeopleInfo(realname, uid + "", headPhoto, utype);
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public int getUtype() {
        return utype;
    }
}
