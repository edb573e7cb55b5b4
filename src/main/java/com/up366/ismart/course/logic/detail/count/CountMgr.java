/*
 * Fetches a student's course statistics from the web and hands them to a caller's callback.
 * getCountInfoFromWeb posts the course and book ids through HttpMgrV10 with an anonymous
 * RequestCommon. The response text is parsed into a UrlCountInfo. Both the success path and the
 * error path report a code and a message to the optional CountInfoResult, along with the parsed
 * object on success or null on error.
 */
package com.up366.ismart.course.logic.detail.count;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;

import java.util.Map;

/**
 * 统计信息：分数，进度，排名，时间
 */
public class CountMgr extends BaseMgr implements ICountMgr {
    /**
     * Passes the factory to BaseMgr; this class declares no fields of its own.
     */
    public CountMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void getCountInfoFromWeb(final int courseId, final String bookId, final CountInfoResult result){
        HttpMgrV10.postString("selectStudentSummery ", new RequestCommon<UrlCountInfo>() {

            @Override
            public void initPostParams(Map<String, String> params) {
                // String concatenation turns the int id into text, so course 42 is posted as "42".
                params.put("courseId", ""+courseId);
                params.put("bookId", bookId);
            }

            @Override
            public UrlCountInfo hanleResponse(ErrInfo errInfo, String data) {
                // Parses the raw body with fastjson, matching JSON keys to UrlCountInfo's
                // properties; errInfo is not consulted at this step.
                UrlCountInfo countInfo = JSON.parseObject(data, UrlCountInfo.class);
                return countInfo;
            }

            @Override
            public void onResponse(ErrInfo errInfo, UrlCountInfo responeObject) {
                // Runs the base handling first, then forwards the request's code and message with
                // the parsed object; when result is null the answer is simply dropped.
                super.onResponse(errInfo, responeObject);
                if(null != result){
                    result.onResult(errInfo.getCode(), errInfo.getInfo(), responeObject);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // On failure the callback still fires, with the error's code and message and a
                // null countInfo, so callers must check for null before reading it.
                super.onErrorResponse(error);
                if(null != result){
                    result.onResult(error.getCode(), error.getInfo(), null);
                }
            }
        });
    }

}
