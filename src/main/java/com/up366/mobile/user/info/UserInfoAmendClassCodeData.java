/*
 * Plain mutable holder of a class's id and name, its organization's id and name, and approval
 * fields. Every field is package-private with a getter and setter, except `code`.
 */
package com.up366.mobile.user.info;

public class UserInfoAmendClassCodeData {
    int approveStatus;

    int classId ;
    String className;
    /**
     * Has no accessor, so only code in this package can read or set it.
     */
    int code;
    int isApprove ;//1-需要审批
    int organId;
    String organName;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(int isApprove) {
        this.isApprove = isApprove;
    }
}
