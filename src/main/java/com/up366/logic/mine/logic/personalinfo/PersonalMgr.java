/*
 * Fetches the signed-in user's profile from the server, stores it locally as UserInfo and
 * announces the change. It uploads a profile photo in two steps: the file goes to storage first,
 * then the returned object id is sent to the server. loadPersonInfoFromWeb completes a login: on
 * success it also updates the auth service, posts a login-success event and registers the push
 * client id, and on failure it logs out and posts a login-failed event. loadPersonInfoAgainFromWeb
 * performs the same fetch but only saves and announces the profile.
 */
package com.up366.logic.mine.logic.personalinfo;

import com.alibaba.fastjson.JSON;
import com.up366.common.exception.NetException;
import com.up366.common.file.FileUplaodMgr;
import com.up366.common.file.FileUploadRequestFaceBack;
import com.up366.common.file.StorageObject;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.config.GbConfig;
import com.up366.logic.common.event_bus.AuthLoginFailed;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.io.File;
import java.util.Map;

/**
 * mgr逻辑
 *
 */
public class PersonalMgr extends BaseMgr implements IPersonalMgr {

    public PersonalMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    public void saveOrUpdatePersonalInfo(UserInfo userInfo, SyncInfoResult result) {
        HttpMgrV10.getString("updateUser", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> map) {
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String s) {
                return null;
            }
        });
    }


    public void loadPersonInfoFromWeb() {
        HttpMgrV10.getString("getUserInfoV10", new RequestCommon<Void>() {
            @Override
            public void initParams(Map<String, String> map) {
                super.initParams(map);
                map.put("status", "1");
            }

            @Override
            public Void hanleResponse(ErrInfo errInfo, String s) {
                // fastjson parses the body into UrlUserInfo; its nested user info is saved and its
                // username is passed to the auth service.
                UrlUserInfo urlUserInfo = JSON.parseObject(s, UrlUserInfo.class);
                assert urlUserInfo != null;
                // UserInfo.save already posts UserInfoUpdate, so subscribers receive that event
                // twice per successful fetch.
                saveUserInfo(urlUserInfo.getUserInfo());
                EventBusUtils.post(new UserInfoUpdate());
                ContextMgr.getService(IAuthMgr.class).saveUserNameByPersonInfoUserName(urlUserInfo.getUsername());
                // The username is stored before initUserInfo runs, and both happen before
                // AuthLoginSuccess is posted.
                ContextMgr.getService(IAuthMgr.class).initUserInfo();

                UMeng.newEvent("login_success");
                EventBusUtils.post(new AuthLoginSuccess());
                // Client id registration happens only on this login path, not in
                // loadPersonInfoAgainFromWeb.
                uploadClientId();
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                super.onErrorResponse(errInfo);
                Logger.warn("获取用户信息出错：" + errInfo.getInfo());
                // A failed profile fetch counts as a failed login: the session is logged out and
                // the server's error code travels in AuthLoginFailed.
                IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
                authMgr.logout();
                EventBusUtils.post(new AuthLoginFailed(errInfo.getCode()));
            }
        });


    }

    public void loadPersonInfoAgainFromWeb() {
        HttpMgrV10.getString("getUserInfoV10", new RequestCommon<Void>() {
            @Override
            public void initParams(Map<String, String> map) {
                super.initParams(map);
                map.put("status", "1");
            }

            @Override
            public Void hanleResponse(ErrInfo errInfo, String s) {
                UrlUserInfo urlUserInfo = JSON.parseObject(s, UrlUserInfo.class);
                assert urlUserInfo != null;
                saveUserInfo(urlUserInfo.getUserInfo());
                EventBusUtils.post(new UserInfoUpdate());
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                super.onErrorResponse(errInfo);
                Logger.warn("获取用户信息出错：" + errInfo.getInfo());
            }
        });


    }

    @Override
    public void uploadPhoto(String strResourcePath, final SyncInfoResult callBack) {
        // A null or empty path returns at once without ever calling the callback.
        if (StringUtils.isEmptyOrNull(strResourcePath))
            return;
        final FileUploadRequestFaceBack requst = new FileUploadRequestFaceBack() {

            @Override
            public void onFailure(NetException netException, String error) {
                Logger.error("上传头像文件失败！ " + error, netException);
                // A failed storage upload reports code -1 with the raw error text.
                callBack.onResult(-1, error);
            }

            @Override
            public void onSuccess(final StorageObject result) {
                Logger.info("上传头像文件成功！ " + JSON.toJSONString(result));
                // The second request runs only after storage succeeds and links the stored object
                // id to the user's photo.
                HttpMgrV10.getString("uploadPhotoV10", new RequestCommon<String>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("photoId", String.valueOf(result.getObjectId()));
                    }


                    @Override
                    public String hanleResponse(ErrInfo errInfo, String response) throws Exception {
                        return null;
                    }

                    @Override
                    public void onResponse(ErrInfo result, String data) {
                        // onResponse is overridden without calling super; the callback gets the
                        // returned code with a fixed success text.
                        callBack.onResult(result.getCode(), "上传成功");
                    }

                    @Override
                    public void onErrorResponse(ErrInfo errInfo) {
                        super.onErrorResponse(errInfo);
                        // Negative codes are turned into text by HttpMsg.coverMsg, while zero or
                        // positive ones use the server's own info; -3 goes through coverMsg, 400
                        // shows errInfo's text.
                        callBack.onResult(errInfo.getCode(), errInfo.getCode() < 0 ? HttpMsg.coverMsg(errInfo.getCode()) : errInfo.getInfo());
                    }
                });
            }
        };
        File uploadFile = new File(strResourcePath);
        FileUplaodMgr.uploadFile(GbConfig.getConfig("BUILD_CONFIG_UPLOAD_TYPE_PICTURE"), uploadFile, requst);
    }

    @Override
    public UserInfo loadUserInfo() {
        return UserInfo.load();
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        // Persists to preferences and posts UserInfoUpdate through UserInfo.save.
        userInfo.save();
    }

    /**
     * Registers the push client id with the server only when both the login UUID and the client id
     * are non-empty; the client type is always sent as 1.
     */
    private void uploadClientId() {
        String guid = AuthInfo.getUUID();
        final String clientId = GB.getCallBack().getClientId();
        if (!StringUtil.isEmptyOrNull(guid) && !StringUtil.isEmptyOrNull(clientId)) {
            HttpMgrV10.postString("updateUserClientId", new RequestCommon<String>() {
                @Override
                public void initPostParams(Map<String, String> params) {
                    params.put("clientType", String.valueOf(1));
                    params.put("clientId", clientId);
                }

                @Override
                public String hanleResponse(ErrInfo errInfo, String response) {
                    return null;
                }
            });
        } else {
            // Reached when either value is empty; no request is sent.
            Logger.debug("has upload user clientid");
        }
    }
}
