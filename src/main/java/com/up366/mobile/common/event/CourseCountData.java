/*
 * Event that carries a Response with a list of CourseCountBook.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.count.model.CourseCountBook;

import java.util.List;

public class CourseCountData {

    public final Response resp;
    public final List<CourseCountBook> result;

    public CourseCountData(Response resp, List<CourseCountBook> result) {
        this.resp = resp;
        this.result = result;
    }
}
