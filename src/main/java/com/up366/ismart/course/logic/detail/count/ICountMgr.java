/*
 * Declares the statistics fetch and the callback through which its code, message and UrlCountInfo
 * come back.
 */
package com.up366.ismart.course.logic.detail.count;

import com.up366.ismart.common.logic.service.IBaseMgr;

/**
 * 统计信息：分数，进度，排名，时间
 */

public interface ICountMgr extends IBaseMgr {

    public interface CountInfoResult{
        /**
         * countInfo is null when CountMgr takes its error path.
         */
        void onResult(int code, String msg, UrlCountInfo countInfo);
    }

    public void getCountInfoFromWeb(int courseId, String bookId, CountInfoResult result);
}
