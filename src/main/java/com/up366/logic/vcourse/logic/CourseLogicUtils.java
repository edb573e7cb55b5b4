/*
 * Sorts subject lists and knowledge-tag lists by ascending display order. CourseSubjectAndTags
 * uses both methods to turn unordered map key sets into ordered lists.
 */
package com.up366.logic.vcourse.logic;

import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.vcourse.db.SubjectTagInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CourseLogicUtils {

    /**
     * Sorts the caller's list in place and returns that same reference. Collections.sort is
     * stable, so entries with equal display order keep their input order.
     */
    public static List<SubjectVCInfo> sortSubjectInfoList(List<SubjectVCInfo> list) {
        Collections.sort(list, new Comparator<SubjectVCInfo>() {
            @Override
            public int compare(SubjectVCInfo lhs, SubjectVCInfo rhs) {
                // The three-way comparison avoids subtraction, so extreme values cannot overflow
                // the result. For example, 3 against 7 gives -1, so 3 sorts first.
                return lhs.getDisplayorder() > rhs.getDisplayorder() ? 1 :
                        (lhs.getDisplayorder() < rhs.getDisplayorder() ? -1 : 0);
            }
        });
        return list;
    }

    public static List<SubjectTagInfo> sortSubjectTagInfoList(List<SubjectTagInfo> list) {
        Collections.sort(list, new Comparator<SubjectTagInfo>() {
            @Override
            public int compare(SubjectTagInfo lhs, SubjectTagInfo rhs) {
                return lhs.getDisplayOrder() > rhs.getDisplayOrder() ? 1 :
                        (lhs.getDisplayOrder() < rhs.getDisplayOrder() ? -1 : 0);
            }
        });
        return list;
    }


}
