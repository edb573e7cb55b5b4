/*
 * Models a three-level tree: subjects map to SubjectAllInfo, and each SubjectAllInfo maps parent
 * tags to SubjectPTagAllInfo holding child tags. Sorted lists are built on demand from the
 * unordered map keys. getTagNameByCourse walks the subjects and parent tags to name a course.
 */
package com.up366.logic.vcourse.logic.bean;

import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.CourseLogicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 课程中心 学科 及 其中含 的 知识点标签 信息
 */
public class CourseSubjectAndTags {

    /**
     * As HashMap keys, SubjectVCInfo instances are matched through their equals and hashCode.
     * Iteration order is unspecified, which is why getSubjectList sorts.
     */
    private Map<SubjectVCInfo, SubjectAllInfo> subjects = new HashMap<>();

    public Map<SubjectVCInfo, SubjectAllInfo> getSubjects() {
        return subjects;
    }

    public void setSubjects(Map<SubjectVCInfo, SubjectAllInfo> subjects) {
        this.subjects = subjects;
    }
    
    /**
     * Builds a new list on each call, ordered by display order, so changing it does not change the
     * map.
     */
    public List<SubjectVCInfo> getSubjectList() {
        List<SubjectVCInfo> subjectList = new ArrayList<SubjectVCInfo>();
        for (SubjectVCInfo subjectVCInfo : this.subjects.keySet()) {
            subjectList.add(subjectVCInfo);
        }

        return CourseLogicUtils.sortSubjectInfoList(subjectList);
    }

    /**
     * Returns "微课" for a null course or when nothing matches. Otherwise it takes the first subject
     * whose stage and subject ids both equal the course's. It then returns the name of the first
     * parent tag, in display order, whose id is a prefix of the course's knowledge tag. For
     * example, with tags "01" (order 1) and "0102" (order 2) and knowledge tag "010203", the
     * result is the name of "01".
     */
    public String getTagNameByCourse(VCourseInfo courseInfo) {
        String str = "微课";
        if (courseInfo != null) {
            List<SubjectVCInfo> subjectList = getSubjectList();
            for (SubjectVCInfo subjectInfo : subjectList) {
                // 学段、学科 都对了的情况下
                if (courseInfo.getStageId() == subjectInfo.getStageid() && courseInfo.getSubjectId() == subjectInfo.getId()) {
                    // The key comes from this map's own key set, so the lookup finds its entry.
                    List<SubjectTagInfo> subjectTagList = getSubjects().get(subjectInfo).getSubjectTagList();
                    for (SubjectTagInfo subjectTagInfo : subjectTagList) {
                        if (courseInfo.getKnowledgeTag().startsWith(subjectTagInfo.getId())) {
                            return subjectTagInfo.getName();
                        }
                    }
                }
            }
        }
        return str;
    }

    public class SubjectAllInfo implements Serializable {
        private SubjectVCInfo subjectInfo;
        private int viewType;
        /**
         * Keyed by parent tag. The child tags live in each value's tagInfos.
         */
        private Map<SubjectTagInfo, SubjectPTagAllInfo> pTags = new HashMap<SubjectTagInfo, SubjectPTagAllInfo>();

        public SubjectVCInfo getSubjectInfo() {
            return subjectInfo;
        }

        public void setSubjectInfo(SubjectVCInfo subjectInfo) {
            this.subjectInfo = subjectInfo;
        }

        public Map<SubjectTagInfo, SubjectPTagAllInfo> getpTags() {
            return pTags;
        }

        public void setpTags(Map<SubjectTagInfo, SubjectPTagAllInfo> pTags) {
            this.pTags = pTags;
        }

        /**
         * Returns only the parent tags, sorted by display order. Child tags in tagInfos are not
         * included, so getTagNameByCourse matches against parent tags only.
         */
        public List<SubjectTagInfo> getSubjectTagList() {
            List<SubjectTagInfo> subjectTagInfoList = new ArrayList<SubjectTagInfo>();
            for (SubjectTagInfo subjectTagInfo : this.pTags.keySet()) {
                subjectTagInfoList.add(subjectTagInfo);
            }
            return CourseLogicUtils.sortSubjectTagInfoList(subjectTagInfoList);
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * This is an inner class of an inner class, so creating one needs a SubjectAllInfo
         * instance.
         */
        public class SubjectPTagAllInfo {
            private SubjectTagInfo pTag;
            private List<SubjectTagInfo> tagInfos = new ArrayList<SubjectTagInfo>();

            public SubjectTagInfo getpTag() {
                return pTag;
            }

            public void setpTag(SubjectTagInfo pTag) {
                this.pTag = pTag;
            }

            public List<SubjectTagInfo> getTagInfos() {
                return tagInfos;
            }

            public void setTagInfos(List<SubjectTagInfo> tagInfos) {
                this.tagInfos = tagInfos;
            }

        }
    }
    

}
