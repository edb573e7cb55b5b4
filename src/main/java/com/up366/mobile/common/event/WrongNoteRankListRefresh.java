/*
 * Event carrying a Response and a list of WrongNoteRankInfo, fixed at construction and read
 * through getters; the list is shared by reference with whoever built the event.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;

import java.util.List;

public class WrongNoteRankListRefresh {

    private final Response resp;
    private final List<WrongNoteRankInfo> wrongNoteRankList;

    public WrongNoteRankListRefresh(Response resp, List<WrongNoteRankInfo> wrongNoteRankList) {
        this.resp = resp;
        this.wrongNoteRankList = wrongNoteRankList;
    }

    public List<WrongNoteRankInfo> getWrongNoteRankList() {
        return wrongNoteRankList;
    }

    public Response getResp() {
        return resp;
    }
}
