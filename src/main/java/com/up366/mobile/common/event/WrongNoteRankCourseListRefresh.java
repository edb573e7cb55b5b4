/*
 * Event carrying a Response and a list of WrongNoteCourseInfo; the constructor stores both
 * unchecked, so either may be null, and the getters return them as stored.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;

import java.util.List;

public class WrongNoteRankCourseListRefresh {

    private final Response resp;
    private final List<WrongNoteCourseInfo> wrongNoteCourseList;

    public WrongNoteRankCourseListRefresh(Response resp, List<WrongNoteCourseInfo> wrongNoteCourseList) {
        this.resp = resp;
        this.wrongNoteCourseList = wrongNoteCourseList;
    }

    public List<WrongNoteCourseInfo> getWrongNoteCourseList() {
        return wrongNoteCourseList;
    }

    public Response getResp() {
        return resp;
    }
}
