/*
 * Wraps two server calls keyed by an invitation code. One fetches the class details and the other
 * makes the student join or change class. Each request object puts the code into the query
 * parameters and turns the response or error into a single CommonCallBack result. On failure the
 * caller gets a code and a message instead of an exception.
 */
package com.up366.logic.mine.logic.joinclass;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.http.HttpMsg;

import java.util.Map;

public class JoinClassMgr extends BaseMgr implements IJoinClassMgr {

    public JoinClassMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void findClassByInvitationCode(final String invitationCode,
                                          final CommonCallBack<UrlClassMessageByCode> callBack) {
        HttpMgrV10.getString(
                "getClassMessageByCodeV10",
                new RequestCommon<UrlClassMessageByCode>() {

                    public void initParams(Map<String, String> params) {
                        params.put("invitationCode", invitationCode);
                    }

                    public UrlClassMessageByCode hanleResponse(ErrInfo err,
                                                               String json) {
                        UrlClassMessageByCode url = JSON.parseObject(json,
                                UrlClassMessageByCode.class);
                        return url;
                    }

                    @Override
                    public void onResponse(ErrInfo errInfo,
                                           UrlClassMessageByCode response) {
                        callBack.onResult(errInfo.getCode(), errInfo.getInfo(),
                                response);
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                        String errMsg = null;
                        // Code 1 means the class does not exist and gets its own message; every
                        // other code is mapped through HttpMsg.coverMsg.
                        switch (error.getCode()) {
                            case 1: // 班级不存在
                                errMsg = "班级不存在";
                                break;
                            default:
                                errMsg = HttpMsg.coverMsg(error.getCode());
                        }
                        HttpMsg.coverMsg(1);
                        // A new empty UrlClassMessageByCode is passed instead of null, so callers
                        // can read its fields without a null check.
                        callBack.onResult(error.getCode(), errMsg,
                                new UrlClassMessageByCode());
                    }
                });
    }

    @Override
    public void joinClassByInvitationCode(final String invitationCode,
                                          final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("studentChangeClassV10",
                new RequestCommon<String>() {
                    public void initParams(Map<String, String> params) {
                        params.put("invitationCode", invitationCode);
                    }

                    @Override
                    public String hanleResponse(ErrInfo errInfo, String str) {
                        callBack.onResult(0, null);
                        return str;
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        // Negative codes are mapped through HttpMsg.coverMsg. Zero or positive
                        // codes pass the server's own info text straight to the caller.
                        callBack.onResult(
                                error.getCode(),
                                error.getCode() < 0
                                        ? HttpMsg.coverMsg(error.getCode())
                                        : error.getInfo());
                    }
                });
    }
}
