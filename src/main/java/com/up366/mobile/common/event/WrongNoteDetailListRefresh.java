/*
 * Event pairing a Response with a list of WrongNoteKnowledgeInfo; both fields are final and read
 * through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;

import java.util.List;

public class WrongNoteDetailListRefresh {

    private final Response resp;
    private final List<WrongNoteKnowledgeInfo> wrongNoteKnowledgeList;

    /**
     * No copy or null check is made, so getWrongNoteKnowledgeList returns exactly the list the
     * sender passed, null included.
     */
    public WrongNoteDetailListRefresh(Response resp, List<WrongNoteKnowledgeInfo> wrongNoteKnowledgeList) {
        this.resp = resp;
        this.wrongNoteKnowledgeList = wrongNoteKnowledgeList;
    }

    public List<WrongNoteKnowledgeInfo> getWrongNoteKnowledgeList() {
        return wrongNoteKnowledgeList;
    }

    public Response getResp() {
        return resp;
    }
}
