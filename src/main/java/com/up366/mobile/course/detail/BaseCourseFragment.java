/*
 * Gives course detail fragments the course held by their host activity, so they must be attached
 * to DetailCourseMainActivity or the cast fails.
 */
package com.up366.mobile.course.detail;

import com.up366.logic.course.db.CourseInfo;
import com.up366.mobile.common.ui.baseui.BaseFragment;

public class BaseCourseFragment extends BaseFragment {
    public CourseInfo getCourseInfo(){
        return ((DetailCourseMainActivity)getActivity()).getCourseInfo();
    }

    public int getCourseId(){
        return getCourseInfo().getCourseId();
    }
}
