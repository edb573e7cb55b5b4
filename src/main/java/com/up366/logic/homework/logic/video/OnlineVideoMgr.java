/*
 * Gets a lesson's online play address with one HTTP request named getPlayUrlOfCourseV10, which
 * sends the lesson id as lesson_id. The response body is parsed as JSON and its play_url field is
 * returned. The success result and the error info both reach the caller's callback on the main
 * thread through the same single string, so callers tell them apart by content.
 */
package com.up366.logic.homework.logic.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;

import java.util.Map;

/**
 * 在线播放时，从服务器获取地址
 */
public class OnlineVideoMgr extends BaseMgr implements IOnlineVideoMgr {
    public OnlineVideoMgr(MgrFactory service) {
        super(service);
    }

    private void notifyFrontByCallback( final OnlineCallback callback, final String mes ) {
        // With a null callback nothing is posted; otherwise the result is delivered on the main
        // thread.
        if ( callback != null ) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callback.onResult( mes );
                }
            });
        }
    }

    @Override
    public void getLessionVideoPath( final String lessionid, final OnlineCallback callback ) {
        HttpMgrV10.getString( "getPlayUrlOfCourseV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("lesson_id", lessionid );
            }

            @Override
            public String hanleResponse(ErrInfo error, String result) {
                // Returns the play_url field of the JSON body; fastjson's getString gives null
                // when that field is missing.
                JSONObject object = JSON.parseObject( result );
                return object.getString( "play_url" );
            }

            @Override
            public void onResponse(ErrInfo error, String result) {
                super.onResponse(error, result);
                // Passes the result on after the base class has handled the response.
                notifyFrontByCallback(callback, result);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // The error text goes through the same callback as a URL; VideoPathCache tells the
                // two apart by the http prefix.
                notifyFrontByCallback(callback, error.getInfo());
            }
        } );

    }
}
