/*
 * General refresh event identified by a String key, carrying the Response and the size of the
 * loaded list.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

import java.util.List;

/**
 * @ Describe: 通用刷新界面
 */
public class NotifyRefreshView {
    private String key;
    private Response resp;
    private int curSize;

    public NotifyRefreshView(String key, Response resp, List list) {
        this.key = key;
        this.resp = resp;
        // Only the size is kept, not the list; a null list counts as 0, so an empty list and a
        // missing one look the same.
        if (list == null) {
            curSize = 0;
        } else {
            curSize = list.size();
        }
    }

    public int getCurSize() {
        return curSize;
    }

    public Response getResp() {
        return resp;
    }

    public String getKey() {
        return key;
    }
}
