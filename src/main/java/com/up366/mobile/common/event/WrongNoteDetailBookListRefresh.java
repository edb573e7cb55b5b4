/*
 * Event carrying a Response and a list of WrongNoteBookInfo; both are final, set only in the
 * constructor, and read through getters, with the list passed through by reference.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;

import java.util.List;

public class WrongNoteDetailBookListRefresh {
    private final Response resp;
    private final List<WrongNoteBookInfo> wrongNoteBookList;

    public WrongNoteDetailBookListRefresh(Response resp, List<WrongNoteBookInfo> wrongNoteBookList) {
        this.resp = resp;
        this.wrongNoteBookList = wrongNoteBookList;
    }

    public List<WrongNoteBookInfo> getWrongNoteBookList() {
        return wrongNoteBookList;
    }

    public Response getResp() {
        return resp;
    }
}
