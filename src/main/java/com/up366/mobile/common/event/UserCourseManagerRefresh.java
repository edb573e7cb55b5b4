/*
 * Event pairing a Response with a list of UserCourseManangerData; both are fixed in the
 * constructor and read through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.user.setting.UserCourseManangerData;

import java.util.List;

public class UserCourseManagerRefresh {

    private final Response resp;
    private final List<UserCourseManangerData> courseManangerData;

    /**
     * The list reference is kept as passed, not copied, so later changes by the caller remain
     * visible through getCourseManangerData.
     */
    public UserCourseManagerRefresh(Response resp, List<UserCourseManangerData> courseManangerData) {
        this.resp = resp;
        this.courseManangerData = courseManangerData;
    }

    public List<UserCourseManangerData> getCourseManangerData() {
        return courseManangerData;
    }

    public Response getResp() {
        return resp;
    }
}
