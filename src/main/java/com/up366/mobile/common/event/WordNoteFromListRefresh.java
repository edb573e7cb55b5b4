/*
 * Event carrying a Response and a list of WordNoteFromInfo; both are final, set by the constructor
 * and only read through getters, with the list kept by reference.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;

import java.util.List;

public class WordNoteFromListRefresh {

    private final Response resp;
    private final List<WordNoteFromInfo> wordNoteFromInfos;

    public WordNoteFromListRefresh(Response resp, List<WordNoteFromInfo> wordNoteFromInfos) {
        this.resp = resp;
        this.wordNoteFromInfos = wordNoteFromInfos;
    }

    public List<WordNoteFromInfo> getWordNoteFromInfos() {
        return wordNoteFromInfos;
    }

    public Response getResp() {
        return resp;
    }
}
