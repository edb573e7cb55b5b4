/*
 * Fetches a student's summary figures for one course and book from the web and passes them to a
 * caller-supplied callback. The single method posts the course id and book id through HttpMgrV10,
 * parses the reply body into UrlCountInfo with fastjson, then calls CountInfoResult.onResult with
 * the response code, message and parsed object. On failure the callback gets a null object
 * instead. A null callback is allowed: the request still runs, but nobody is notified.
 */
package com.up366.logic.course.logic.detail.count;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.http.HttpMsg;

import java.util.Map;

public class CountMgr extends BaseMgr implements ICountMgr {

    public CountMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void getCountInfoFromWeb(final int courseId, final String bookId,
                                    final CountInfoResult result) {
        HttpMgrV10.postString("selectStudentSummery ", new RequestCommon<UrlCountInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // courseId is sent as its decimal text, while bookId goes in as given.
                params.put("courseId", "" + courseId);
                params.put("bookId", bookId);
            }

            @Override
            public UrlCountInfo hanleResponse(ErrInfo e, String response) {
                UrlCountInfo countInfo = JSON.parseObject(response, UrlCountInfo.class);
                return countInfo;
            }

            @Override
            public void onResponse(ErrInfo e, UrlCountInfo data) {
                super.onResponse(e, data);
                if (null != result) {
                    result.onResult(e.getCode(),e.getInfo(),data);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // 通知界面
                if (null != result) {
                    // Negative error codes get their message from HttpMsg.coverMsg in place of the
                    // server's info text; zero or positive codes pass error.getInfo() through
                    // unchanged.
                    result.onResult(error.getCode(),error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
                }
            }
        });
    }
}
