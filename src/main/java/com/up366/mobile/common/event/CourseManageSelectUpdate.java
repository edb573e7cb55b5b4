/*
 * Event that carries the UserCourseManangerData selected in course management.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.mobile.user.setting.UserCourseManangerData;

/**
 * 课程管理-选择更新
 */
public class CourseManageSelectUpdate {

    public final UserCourseManangerData selectdate;

    public CourseManageSelectUpdate(@NonNull UserCourseManangerData selectdate) {
        this.selectdate = selectdate;
    }
}
