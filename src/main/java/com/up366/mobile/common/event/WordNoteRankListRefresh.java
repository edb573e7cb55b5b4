/*
 * Event carrying a Response and a list of WordNoteRankInfo, fixed at construction and read through
 * getters; the list is held by reference, so it is shared with the sender.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;

import java.util.List;

public class WordNoteRankListRefresh {

    private final Response resp;
    private final List<WordNoteRankInfo> wordNoteRankInfos;

    public WordNoteRankListRefresh(Response resp, List<WordNoteRankInfo> wordNoteRankInfos) {
        this.resp = resp;
        this.wordNoteRankInfos = wordNoteRankInfos;
    }

    public List<WordNoteRankInfo> getWordNoteRankInfos() {
        return wordNoteRankInfos;
    }

    public Response getResp() {
        return resp;
    }
}
