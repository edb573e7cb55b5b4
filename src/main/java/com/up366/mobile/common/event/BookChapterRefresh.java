/*
 * Event that carries a TreeBookChapter with an optional Response.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.common.http.Response;
import com.up366.mobile.book.model.TreeBookChapter;

public class BookChapterRefresh {
    private final Response resp;
    private final TreeBookChapter treeBookChapter;

    public BookChapterRefresh(@NonNull Response resp, @NonNull TreeBookChapter treeBookChapter) {
        this.resp = resp;
        this.treeBookChapter = treeBookChapter;
    }

    /**
     * This form leaves resp null, so subscribers must null-check getResp before reading it.
     */
    public BookChapterRefresh(@NonNull TreeBookChapter treeBookChapter) {
        this.resp = null;
        this.treeBookChapter = treeBookChapter;
    }

    public Response getResp() {
        return resp;
    }

    public TreeBookChapter getTreeBookChapter() {
        return treeBookChapter;
    }
}
