/*
 * Asks the server for a lesson's play URL and hands the outcome to a callback on the main thread.
 * getLessionVideoPath sends the getPlayUrlOfCourseV10 request with the lesson id. A successful
 * body is parsed as JSON, and its play_url field becomes the result; an error response delivers
 * the error info text instead. Both reach the callback as a plain string, so VideoPathCache tells
 * them apart by looking for "http".
 */
package com.up366.ismart.homework.logic.video;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;

import java.util.Map;

public class OnlineVideoMgr extends BaseMgr implements IOnlineVideoMgr{

    public OnlineVideoMgr(MgrFactory factory) {
        super(factory);
    }

    /**
     * With a null callback the result is dropped; otherwise it is posted to the main thread.
     */
    private void notifyFrontByCallback(final OnlineCallback callback, final String mes) {
        if (callback != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callback.onResult(mes);
                }
            });
        }
    }

    @Override
    public void getLessionVideoPath(final String lessionid, final OnlineCallback callback) {
        HttpMgrV10.getString("getPlayUrlOfCourseV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                // The lesson id is added after the base class fills the common parameters.
                params.put("lesson_id",lessionid);
            }

            @Override
            public String hanleResponse(ErrInfo err, String s) {
                // With no play_url key, getString yields null, which VideoPathCache turns into an
                // HTTPERROR result.
                return JSON.parseObject(s).getString("play_url");
            }

            @Override
            public void onResponse(ErrInfo err, String result) {
                super.onResponse(err, result);
                notifyFrontByCallback(callback, result);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                notifyFrontByCallback(callback,error.getInfo());
            }
        });
    }
}
