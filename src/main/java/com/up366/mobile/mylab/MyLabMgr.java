/*
 * Wraps three POST requests used by the study lab screens. Each one builds a RequestParams
 * subclass: initParams fills the form fields, handleResponse turns the body text into a typed
 * result, and onResponse passes the response and that result to the caller's callback. The
 * sub-node list feeds the question selection screen, and the ranking statistics feed the dashboard
 * screen. The class keeps no state between calls.
 */
package com.up366.mobile.mylab;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.mylab.data.MyLabDashboardInfo;
import com.up366.mobile.mylab.data.MylabKnowLedgeInfo;

import java.util.List;
import java.util.Map;

public class MyLabMgr {

    /**
     * Sends no parameters. The body is read as a JSON array and mapped element by element onto
     * MylabKnowLedgeInfo. An empty array gives an empty list, which the selection screen treats as
     * a load failure.
     */
    public void getMyLabSubNodeList(ICallbackResponse<List<MylabKnowLedgeInfo>> callback) {
        HttpUtilsUp.post(new RequestParams<List<MylabKnowLedgeInfo>>("https://api.service.example/selfstudy/mylab/parameters") {
            @Override
            public List<MylabKnowLedgeInfo> handleResponse(Response rsp, String response) {
                return JSON.parseArray(rsp.getResponse(), MylabKnowLedgeInfo.class);
            }

            @Override
            public void onResponse(Response rsp, List<MylabKnowLedgeInfo> response) {
                callback.onResult(rsp, response);
            }
        });
    }

    /**
     * The questions of the skill, difficulty and question type chosen (a missing qtypeId: all
     * types), as one paper (paperData) and its key (answerData).
     */
    public void getMyLabQuestions(JSONObject exercise, ICallbackResponse<JSONObject> callback) {
        HttpUtilsUp.post(new RequestParams<JSONObject>(HttpMgrUtils.getSelfStudySpicalQuestionList) {
            @Override
            public void initParams(Map<String, Object> map) {
                map.put("skill", exercise.getString("skill"));
                map.put("difficult", exercise.getString("difficult"));
                if (exercise.getString("qtypeId") != null) {
                    map.put("qtypeId", exercise.getString("qtypeId"));
                }
            }

            @Override
            public JSONObject handleResponse(Response rsp, String response) {
                return JSON.parseObject(response);
            }

            @Override
            public void onResponse(Response rsp, JSONObject response) {
                callback.onResult(rsp, response);
            }
        });
    }

    public void getMyLabDashboardStatistics(ICallbackResponse<MyLabDashboardInfo> callback) {
        HttpUtilsUp.post(new RequestParams<MyLabDashboardInfo>("https://api.service.example/selfstudy/mylab/ranking") {
            @Override
            public void initParams(Map<String, Object> map) {
                // Reads the uid of the current user, so a user must be logged in before this runs.
                // The fragment checks Auth.isAuth before it opens the dashboard screen that makes
                // this call.
                map.put("uid", Auth.getUserInfo().getUid());
            }

            @Override
            public MyLabDashboardInfo handleResponse(Response rsp, String response) {
                // parse never leaves a section null, even for an empty body, so callers can read
                // every section without null checks.
                MyLabDashboardInfo info = new MyLabDashboardInfo();
                info.parse(rsp.getResponse());
                return info;
            }

            @Override
            public void onResponse(Response rsp, MyLabDashboardInfo response) {
                // With a null callback the request still runs, but its result is dropped.
                if (callback == null) {
                    return;
                }
                callback.onResult(rsp, response);
            }
        });
    }
}
