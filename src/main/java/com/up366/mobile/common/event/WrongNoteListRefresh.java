/*
 * Event carrying a Response and a list of WrongNoteSubjectInfo, both final and exposed only by
 * getters; the list is held by reference, not copied.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

import java.util.List;

public class WrongNoteListRefresh {

    private final Response resp;
    private final List<WrongNoteSubjectInfo> wrongNoteList;

    public WrongNoteListRefresh(Response resp, List<WrongNoteSubjectInfo> wrongNoteList) {
        this.resp = resp;
        this.wrongNoteList = wrongNoteList;
    }

    public List<WrongNoteSubjectInfo> getWrongNoteList() {
        return wrongNoteList;
    }

    public Response getResp() {
        return resp;
    }
}
