/*
 * Looks up and joins classes with two GET requests, each sending the invitation code as a query
 * parameter and reporting to the caller's callback. The lookup parses the response into a
 * UrlClassMessageByCode and passes it on with the request's code and message. On error, the lookup
 * turns code 1 into a class-not-found message and other codes into HttpMsg text, and it always
 * passes an empty result object. The join request reports success from its parsing step and passes
 * server errors through unchanged.
 */
package com.up366.ismart.mine.logic.joinclass;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.http.HttpMsg;

import java.util.Map;

public class JoinClassMgr extends BaseMgr implements IJoinClassMgr {

    public JoinClassMgr(MgrFactory serviceMgr) {

        super(serviceMgr);
    }

    @Override
    public void findClassByInvitationCode(final String invitationCode, final CommonCallBack<UrlClassMessageByCode> callBack) {
        HttpMgrV10.getString("getClassMessageByCodeV10", new RequestCommon<UrlClassMessageByCode>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("invitationCode", invitationCode);
            }

            @Override
            public UrlClassMessageByCode hanleResponse(ErrInfo errInfo, String response) {
                // Fastjson maps the response fields onto the result by property name.
                UrlClassMessageByCode urlClassMessageByCode = JSON.parseObject(response, UrlClassMessageByCode.class);
                return urlClassMessageByCode;
            }

            @Override
            public void onResponse(ErrInfo errInfo, UrlClassMessageByCode classResult) {
                // Forwards the request's code and message along with the parsed class.
                callBack.onResult(errInfo.getCode(), errInfo.getInfo(), classResult);
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                super.onErrorResponse(errInfo);
                String eInfo;
                switch (errInfo.getCode()) {
                    // Code 1 gets the fixed class-not-found text 班级不存在; other codes are turned
                    // into text by HttpMsg.coverMsg.
                    case 1:
                        eInfo = "班级不存在";
                        break;
                    default:
                        eInfo = HttpMsg.coverMsg(errInfo.getCode());
                        break;
                }
                HttpMsg.coverMsg(1);
                // A new empty object is passed instead of null, so on error the callback never
                // receives a null class.
                callBack.onResult(errInfo.getCode(), eInfo, new UrlClassMessageByCode());
            }
        });
    }

    @Override
    public void joinClassByInvitationCode(final String invitationCode, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("studentChangeClassV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("invitationCode", invitationCode);
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                // Success is reported with code 0 and no message as soon as a response arrives;
                // the response body is not examined.
                callBack.onResult(0, null);
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                // Unlike the lookup, errors pass the server's code and info through without
                // mapping.
                callBack.onResult(errInfo.getCode(), errInfo.getInfo());
            }
        });
    }
}
