/*
 * Event carrying a Response and a list of WordNoteInfo, both final and exposed only through
 * getters; the list is stored by reference, so subscribers share the sender's list.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;

import java.util.List;

public class WordNoteDetailListRefresh {

    private final Response resp;
    private final List<WordNoteInfo> wordNoteList;

    public WordNoteDetailListRefresh(Response resp, List<WordNoteInfo> wordNoteList) {
        this.resp = resp;
        this.wordNoteList = wordNoteList;
    }

    public List<WordNoteInfo> getWordNoteList() {
        return wordNoteList;
    }

    public Response getResp() {
        return resp;
    }
}
