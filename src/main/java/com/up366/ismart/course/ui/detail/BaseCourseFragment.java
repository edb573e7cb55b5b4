/*
 * Holds the course id that the course detail activity hands to each tab fragment.
 */
package com.up366.ismart.course.ui.detail;

import com.up366.ismart.common.ui.baseui.BaseFragment;

public class BaseCourseFragment extends BaseFragment {
    protected  int courseId;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
