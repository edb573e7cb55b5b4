/*
 * Implements the speech service. Sharing a dubbing takes two steps. First shareDubbing checks the
 * network and login and uploads the audio file to the configured storage bucket. On success it
 * stores the download URL on the share and posts the share record through saveShareInfoToServer,
 * which makes the final callback. getSharedDubbing fetches up to 500 shares for one chapter page
 * and reshapes them into a JSON array string. Local key–value data lives in SpeechDataInfo rows
 * stamped with the save time, and getMedalState reads one of them as an integer.
 */
package com.up366.logic.flipbook.logic.speech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.exception.NetException;
import com.up366.common.file.FileUplaodMgr;
import com.up366.common.file.FileUploadRequestFaceBack;
import com.up366.common.file.StorageObject;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.config.GbConfig;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.speech.model.RecordForShare;
import com.up366.logic.flipbook.logic.speech.urlmodel.RecordShare;
import com.up366.logic.flipbook.logic.speech.urlmodel.UrlListOfRecordShare;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SpeechMgr extends BaseMgr implements ISpeechMgr {
    /**
     * Format of the timestamp stored with each row by saveData.
     */
    private String timePattern = "yyyy-MM-dd HH:mm:ss";

    public SpeechMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void shareDubbing(final RecordForShare share, final CommonCallBack<String> s_result) {
        // Result codes seen by the caller: -1 no network, -2 not logged in, -3 upload failed, 0
        // shared, otherwise the server error code. Each precondition failure returns before any
        // upload starts.
        if (!NetworkStatus.isConnected()) {
            s_result.onResult(-1, "请联网后再分享...");
            return;
        }

        if (!AuthInfo.isAuth()) {
            s_result.onResult(-2, "登录后才能使用分享功能...");
            return;
        }

        // The storage bucket id is read from the config key, not passed in.
        String bucketId = GbConfig.getConfig("BUILD_CONFIG_UPLOAD_TYPE_FILE");
        File uploadFile = new File(share.getAudioFile());
        FileUploadRequestFaceBack requst = new FileUploadRequestFaceBack() {
            @Override
            public void onSuccess(StorageObject result) {
                Logger.debug("SSSSS - SpeechMgr.shareDubbing.onSuccess() " + result.toString());
                // The uploaded file's URL must be set on the share before the server call, because
                // it is sent as upload_url.
                share.setFileUrl(result.getDownloadUrl());
                saveShareInfoToServer(share, s_result);
            }

            @Override
            public void onFailure(NetException netException, String error) {
                s_result.onResult(-3, "配音上传失败...");
                Logger.error("SSSSS - SpeechMgr.shareDubbing.onFailure() " + error, netException);
            }
        };

        FileUplaodMgr.uploadFile(bucketId, uploadFile, requst);
    }

    private void saveShareInfoToServer(final RecordForShare share,
            final CommonCallBack<String> callBack) {
        // Reports 0 on any successful response, whatever the body holds. Errors pass through their
        // code, with a message from HttpMsg.coverMsg.
        HttpMgrV10.getString("saveRecordShareV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                // Student, school and class ids come from the current user, so a user must be
                // logged in here.
                UserInfo stuInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
                params.put("student_id", Integer.toString(stuInfo.getUid()));
                params.put("book_id", share.getBookId());
                params.put("chapter_id", share.getChapterId());
                params.put("page_id", share.getPageId());
                params.put("record_id", share.getRecordId());
                params.put("upload_url", share.getFileUrl());
                params.put("record_score", share.getRecordScore());
                params.put("school_id", Integer.toString(stuInfo.getOrganId()));
                params.put("class_id", Integer.toString(stuInfo.getClassId()));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                callBack.onResult(0, "配音分享成功!");
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                callBack.onResult(error.getCode(), HttpMsg.coverMsg(error.getCode()));
            }
        });
    }

    @Override
    public void getSharedDubbing(final RecordForShare share, final CommonCallBack<String> callBack) {
        // Asks only for the first page of up to 500 shares, filtered by chapter and page; the book
        // id on the share is not sent.
        HttpMgrV10.getString("getListOfRecordShareV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("chapter_id", share.getChapterId());
                params.put("page_id", share.getPageId());
                params.put("pageSize", "500");
                params.put("pageNo", "1");
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Each list element wraps its RecordShare under data.
                List<UrlListOfRecordShare> urlArr =
                        JSON.parseArray(response, UrlListOfRecordShare.class);
                // When the response parses to null, the method returns null without invoking the
                // callback.
                if (urlArr != null) {
                    JSONArray jsArr = new JSONArray();
                    for (UrlListOfRecordShare shareUrl : urlArr) {
                        RecordShare share = shareUrl.getData();
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("recordURL", share.getUploadUrl());
                        // An empty or null photo URL falls back to the default avatar bundled in
                        // the app's assets.
                        if (StringUtils.isEmptyOrNull(share.getPhotoUrl())) {
                            jsObj.put("headURL", "file:///android_asset/img/default_user_photo.png");
                        } else {
                            jsObj.put("headURL", share.getPhotoUrl());
                        }
                        jsObj.put("strudentName", share.getName());
                        // The score arrives as a string and is stored as a number, so "85" becomes
                        // 85 in the JSON.
                        jsObj.put("score", Integer.valueOf(share.getRecordScore()));
                        jsObj.put("recordId", share.getRecordId());
                        jsArr.add(jsObj);
                    }

                    // The callback receives the request's error code together with the same JSON
                    // string that is returned.
                    callBack.onResult(e.getCode(), jsArr.toJSONString());
                    return jsArr.toJSONString();
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                callBack.onResult(error.getCode(), HttpMsg.coverMsg(error.getCode()));
            }
        });
    }

    @Override
    public int getMedalState(String dataId) {
        // Returns 0 when no row exists or its data is not an integer. For example "3" gives 3,
        // while "abc" logs a warning and gives 0.
        SpeechDataInfo info = findById(SpeechDataInfo.class, dataId);
        if(info == null)
            return 0;
        try{
            return Integer.valueOf(info.getData());
        }
        catch (Exception e){
            Logger.warn(e.getMessage());
        }
        return 0;
    }

    @Override
    public int saveData(String key, String value) {
        // saveOrUpdate replaces any row with the same key, so the last value saved wins. The
        // method always returns 0.
        SpeechDataInfo info = new SpeechDataInfo(
                key
                , value
                , TimeUtils.getCurrentDateTimeString(timePattern));
        saveOrUpdate(info);
        return 0;
    }

    @Override
    public String loadData(String key) {
        // A missing key yields an empty string, not null.
        SpeechDataInfo info = findById(SpeechDataInfo.class, key);
        if(info == null)
            return "";
        return info.getData();
    }

}
