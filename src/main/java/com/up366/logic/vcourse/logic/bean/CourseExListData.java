/*
 * Holds a list of groups for display. Each CourseGroupItem pairs one subject tag with the courses
 * listed under it.
 */
package com.up366.logic.vcourse.logic.bean;

import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;

import java.util.List;

public class CourseExListData {

    /**
     * Stays null until it is set.
     */
    private List<CourseGroupItem> courseGroupList;

    public List<CourseGroupItem> getCourseGroupList() {
        return courseGroupList;
    }

    public void setCourseGroupList(List<CourseGroupItem> courseGroupList) {
        this.courseGroupList = courseGroupList;
    }

    /**
     * This is an inner, non-static class, so each item needs an enclosing instance, created as
     * outer.new CourseGroupItem().
     */
    public class CourseGroupItem {
        private SubjectTagInfo subjectTagInfo;
        private List<VCourseInfo> vcourseList;

        public SubjectTagInfo getSubjectTagInfo() {
            return subjectTagInfo;
        }

        public void setSubjectTagInfo(SubjectTagInfo subjectTagInfo) {
            this.subjectTagInfo = subjectTagInfo;
        }

        public List<VCourseInfo> getVcourseList() {
            return vcourseList;
        }

        public void setVcourseList(List<VCourseInfo> vcourseList) {
            this.vcourseList = vcourseList;
        }

    }

}
