/*
 * Contract for loading per-course, per-book summary figures asynchronously, with results delivered
 * through the nested CountInfoResult callback.
 */
package com.up366.logic.course.logic.detail.count;

import com.up366.logic.common.logic.service.IBaseMgr;

public interface ICountMgr extends IBaseMgr {
    public interface CountInfoResult {
        public void onResult(int code,String msg,UrlCountInfo countInfo);
    }
    void getCountInfoFromWeb(int courseId, String bookId, CountInfoResult result);
}
