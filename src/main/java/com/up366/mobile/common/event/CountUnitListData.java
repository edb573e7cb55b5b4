/*
 * Event that carries a Response with a list of CourseCountUnitScore.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.count.model.CourseCountUnitScore;

import java.util.List;

public class CountUnitListData {
    public final Response resp;
    public final List<CourseCountUnitScore> result;

    public CountUnitListData(Response resp, List<CourseCountUnitScore> result) {
        this.resp = resp;
        this.result = result;
    }
}
