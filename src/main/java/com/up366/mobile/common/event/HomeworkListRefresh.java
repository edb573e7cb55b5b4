/*
 * Carries a homework list and the Response it came with.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.homework.HomeworkInfo;

import java.util.List;

/*
 * 作业列表刷新
 */
public class HomeworkListRefresh {
    private final Response resp;
    private final List<HomeworkInfo> homeworkInfos;

    public HomeworkListRefresh(Response resp, List<HomeworkInfo> homeworkInfos) {
        this.resp = resp;
        this.homeworkInfos = homeworkInfos;
    }

    /**
     * Used without a server reply: builds a fresh Response with code 0, so this path never yields
     * a null Response and subscribers can read its code directly.
     */
    public HomeworkListRefresh(List<HomeworkInfo> homeworkInfos) {
        this.resp = new Response();
        resp.setCode(0);
        this.homeworkInfos = homeworkInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<HomeworkInfo> getHomeworkInfos() {
        return homeworkInfos;
    }
}
