/*
 * Manages the signed-in user's profile. loadPersonInfoFromWeb fetches the profile, stores it
 * through saveUserInfo and decides whether login succeeds, while loadUserInfo reads the cached
 * copy back. The cache holds the profile as JSON, compressed with ZipStringUtils and kept in
 * preferences under one key. uploadPhoto first sends the file to storage and, on success,
 * registers the returned object id with the server before it calls back.
 */
package com.up366.ismart.mine.logic.personalinfo;

import com.alibaba.fastjson.JSON;
import com.up366.common.exception.NetException;
import com.up366.common.file.FileUplaodMgr;
import com.up366.common.file.FileUploadRequestFaceBack;
import com.up366.common.file.StorageObject;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.ZipStringUtils;
import com.up366.ismart.common.event_bus.AuthLoginFailed;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.UserInfoUpdate;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.io.File;
import java.util.Map;

public class PersonalMgr extends BaseMgr implements IPersonalMgr {
    /**
     * Preference key for the compressed profile JSON, shared by saveUserInfo and loadUserInfo.
     */
    final String PREP_STU_INFO = "user_info";

    public PersonalMgr(MgrFactory factory){
        super(factory);
    }

    public void saveOrUpdatePersonalInfo(UserInfo userInfo, final SyncInfoResult result){
        HttpMgrV10.getString("updateUser", new RequestCommon<ErrInfo>() {
            @Override
            public void initParams(Map<String, String> params) {

            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String response) {
                return null;
            }
        });
    }

    @Override
    public void loadPersonInfoFromWeb(){
        HttpMgrV10.getString("getUserInfoV10", new RequestCommon<Void>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("status", "1");
            }

            @Override
            public Void hanleResponse(ErrInfo errInfo, String response) {
                UrlUserInfo urlUserInfo = JSON.parseObject(response, UrlUserInfo.class);
                assert urlUserInfo != null;
                saveUserInfo(urlUserInfo.getUserInfo());
                // saveUserInfo already posts UserInfoUpdate, so listeners get that event twice per
                // successful fetch.
                EventBusUtils.post(new UserInfoUpdate());
                ContextMgr.getService(IAuthMgr.class).initStudentInfo();

                UMeng.newEvent("login_success");

                // The profile is saved before this check. Only utype 102 ends in AuthLoginSuccess;
                // any other type is logged out and gets no success event.
                if (urlUserInfo.getUserInfo().getUtype() != 102) {
                    IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
                    authMgr.logout();
                } else {
                    EventBusUtils.post(new AuthLoginSuccess());
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                Logger.warn("获取用户信息出错：" + error.getInfo());

                IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
                // Any fetch error logs the user out and reports the failure code through
                // AuthLoginFailed.
                authMgr.logout();

                EventBusUtils.post(new AuthLoginFailed(error.getCode()));
            }
        });
    }

    @Override
    public void uploadPhoto(final String photoPath, final SyncInfoResult callBack){
        // An empty or null path returns without calling back.
        if (StringUtils.isEmptyOrNull(photoPath)) {
            return;
        }
        FileUploadRequestFaceBack requst = new FileUploadRequestFaceBack(){
            @Override
            public void onFailure(NetException netException, String error) {
                Logger.error("上传头像文件失败！ " + error, netException);
                // A failed file upload reports code -1 with the upload's error text.
                callBack.onResult(-1,error);
            }
            @Override
            public void onSuccess(final StorageObject result) {
                Logger.info("上传头像文件成功！ " + JSON.toJSONString(result));
                HttpMgrV10.getString("uploadPhotoV10", new RequestCommon<String>() {

                    @Override
                    public void initParams(Map<String, String> params) {
                        // Links the stored file to the profile by its storage object id.
                        params.put("photoId", String.valueOf(result.getObjectId()));
                    }

                    @Override
                    public String hanleResponse(ErrInfo errInfo, String response) throws Exception {
                        return null;
                    }

                    @Override
                    public void onResponse(ErrInfo errInfo, String response) {
                        // The success text is fixed; the code comes from the server's ErrInfo.
                        callBack.onResult(errInfo.getCode(), "上传成功");
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                        callBack.onResult(error.getCode(), error.getInfo());
                    }
                });
            }
        };
        File uploadFile = new File(photoPath);
        FileUplaodMgr.uploadFile("YOUR_UPLOAD_APP_ID", uploadFile, requst);
    }

    @Override
    public UserInfo loadUserInfo(){
        // A missing preference yields an empty string and so a blank UserInfo.
        String es = PreferenceUtils.getText(PREP_STU_INFO, "");
        UserInfo info;
        if(StringUtils.isEmptyOrNull(es)){
            info = new UserInfo();
        }else{
            String urlString = null;
            try {
                // If unzipping throws, the error is logged and urlString stays null; parsing then
                // yields null, and the check below falls back to a blank UserInfo.
                urlString = ZipStringUtils.unzip(es);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            info = JSON.parseObject(urlString, UserInfo.class);
            if(info == null){
                info = new UserInfo();
            }
        }

        return info;
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        String saveStr = JSON.toJSONString(userInfo);
        // This compressed JSON is the exact format that loadUserInfo unzips and parses.
        String es = ZipStringUtils.zip(saveStr);
        PreferenceUtils.putText(PREP_STU_INFO, es);
        EventBusUtils.post(new UserInfoUpdate());
    }
}
