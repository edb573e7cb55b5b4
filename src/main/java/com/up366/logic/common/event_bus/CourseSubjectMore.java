/*
 * Pairs a subject and a tag selection for showing more courses. Both references are set once in
 * the constructor, and either may be null because nothing checks them.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;

/**
 * 按科目和标签查看更多课程事件
 */
public class CourseSubjectMore {

    private SubjectVCInfo subjectInfo;
    private SubjectTagInfo tagInfo;

    public CourseSubjectMore(SubjectVCInfo subjectInfo, SubjectTagInfo tagInfo) {
        this.subjectInfo = subjectInfo;
        this.tagInfo = tagInfo;
    }

    public SubjectVCInfo getSubjectInfo() {
        return subjectInfo;
    }

    public SubjectTagInfo getTagInfo() {
        return tagInfo;
    }
}
