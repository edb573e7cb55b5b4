/*
 * Event pairing a Response with a single WrongNoteStatInfo rather than a list; both fields are
 * final, set in the constructor, and read through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

public class WrongNoteDetailStatInfoRefresh {

    private final Response resp;
    private final WrongNoteStatInfo wrongNoteStatInfo;

    public WrongNoteDetailStatInfoRefresh(Response resp, WrongNoteStatInfo wrongNoteStatInfo) {
        this.resp = resp;
        this.wrongNoteStatInfo = wrongNoteStatInfo;
    }

    public WrongNoteStatInfo getWrongNoteStatInfo() {
        return wrongNoteStatInfo;
    }

    public Response getResp() {
        return resp;
    }
}
