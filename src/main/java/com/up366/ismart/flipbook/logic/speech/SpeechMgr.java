/*
 * Implements the speech operations with network calls made through HttpMgrV10. Sharing runs in two
 * steps: the audio file is uploaded to storage first, and only then is its download URL saved to
 * the server with the student's ids, so a failed upload never reaches the save call. Page-visit
 * logs are stored in ILogMgr first and sent later in batches. Each successful batch is marked
 * complete and starts the next pass, until a pass finds no logs, has no network or fails. Results
 * and errors reach callers only through their CommonCallBack.
 */
package com.up366.ismart.flipbook.logic.speech;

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
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.log.model.SpeechPageLog;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.http.HttpMsg;
import com.up366.ismart.flipbook.db.SpeechDataInfo;
import com.up366.ismart.flipbook.logic.speech.model.RecordForShare;
import com.up366.ismart.flipbook.logic.speech.urlmodel.RecordShare;
import com.up366.ismart.flipbook.logic.speech.urlmodel.UrlListOfRecordShare;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeechMgr extends BaseMgr implements ISpeechMgr
{

    public SpeechMgr(MgrFactory factory)
    {
        super(factory);
    }

    @Override
    public void shareDubbing(RecordForShare record, final CommonCallBack<String> s_result)
    {
        // These checks run before any upload. No network reports -1, then a user who is not
        // authenticated reports -2; each comes with a message and no request is made.
        if (!NetworkStatus.isConnected())
        {
            s_result.onResult(-1, "请联网后再分享...");
            return;
        }
        if (!ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed())
        {
            s_result.onResult(-2, "登录后才能使用分享功能...");
            return;
        }
        String bucketId = "YOUR_BUCKET_ID";
        // A final copy for the anonymous upload callback, which sets the file URL on it before the
        // server save reads it.
        final RecordForShare share = record;
        File uploadFile = new File(record.getAudioFile());
        // On success, the storage download URL is stored on the record and the share is saved to
        // the server, whose result reaches s_result. On failure, s_result gets -3 and the server
        // is not contacted.
        FileUploadRequestFaceBack requst = new FileUploadRequestFaceBack()
        {
            @Override
            public void onSuccess(StorageObject result)
            {
                Logger.debug("SSSSS - SpeechMgr.shareDubbing.onSuccess() " + result.toString());
                share.setFileUrl(result.getDownloadUrl());
                saveShareInfoToServer(share, s_result);
            }

            @Override
            public void onFailure(NetException netException, String error)
            {
                s_result.onResult(-3, "配音上传失败...");
                Logger.error("SSSSS - SpeechMgr.shareDubbing.onFailure() " + error, netException);
            }
        };
        FileUplaodMgr.uploadFile(bucketId, uploadFile, requst);
    }

    /**
     * Sends the share metadata, including the uploaded file URL set just before, under the
     * logged-in student's uid and organ id. It reports 0 on any normal response, and the server
     * error code with its mapped message otherwise.
     */
    private void saveShareInfoToServer(final RecordForShare share, final CommonCallBack<String> callBack)
    {
        HttpMgrV10.getString("saveRecordShareV10", new RequestCommon<String>()
        {
            @Override
            public void initParams(Map<String, String> params)
            {
                UserInfo stuInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
                params.put("student_id", Integer.toString(stuInfo.getUid()));
                params.put("book_id", share.getBookId());
                params.put("chapter_id", share.getChapterId());
                params.put("page_id", share.getPageId());
                params.put("record_id", share.getRecordId());
                params.put("upload_url", share.getFileUrl());
                params.put("record_score", share.getRecordScore());
                params.put("school_id", Integer.toString(stuInfo.getOrganId()));
                params.put("class_id", Integer.toString(stuInfo.getOrganId()));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response)
            {
                // The response body is not inspected; reaching this handler counts as success.
                callBack.onResult(0, "配音分享成功!");
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error)
            {
                super.onErrorResponse(error);
                callBack.onResult(error.getCode(), HttpMsg.coverMsg(error.getCode()));
            }
        });
    }

    /**
     * Requests only the first page of up to 500 shares for the record's chapter and page, then
     * reshapes each entry into the JSON object the caller receives.
     */
    @Override
    public void getSharedDubbing(final RecordForShare record, final CommonCallBack<String> callBack)
    {
        HttpMgrV10.getString("getListOfRecordShareV10", new RequestCommon<String>()
        {
            @Override
            public void initParams(Map<String, String> params)
            {
                params.put("chapter_id", record.getChapterId());
                params.put("page_id", record.getPageId());
                params.put("pageSize", "500");
                params.put("pageNo", "1");
            }

            @Override
            public String hanleResponse(ErrInfo e, String response)
            {
                List<UrlListOfRecordShare> urlArr = JSON.parseArray(response, UrlListOfRecordShare.class);
                if (urlArr != null)
                {
                    JSONArray jsArr = new JSONArray();
                    for (UrlListOfRecordShare shareUrl : urlArr)
                    {
                        RecordShare share = shareUrl.getData();
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("recordURL", share.getUploadUrl());
                        // Shares without a photo fall back to the bundled default avatar asset.
                        if (StringUtils.isEmptyOrNull(share.getPhotoUrl()))
                            jsObj.put("headURL", "file:///android_asset/img/default_user_photo.png");
                        else
                            jsObj.put("headURL", share.getPhotoUrl());
                        jsObj.put("strudentName", share.getName());
                        jsObj.put("score", Integer.valueOf(share.getRecordScore()));
                        jsObj.put("recordId", share.getRecordId());
                        jsArr.add(jsObj);
                    }
                    // The callback receives the request's code and the JSON array text, with one
                    // object per share, e.g. [{"recordURL":...,"headURL":...,"score":85,...}].
                    callBack.onResult(e.getCode(), jsArr.toJSONString());
                    return jsArr.toJSONString();
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error)
            {
                super.onErrorResponse(error);
                callBack.onResult(error.getCode(), HttpMsg.coverMsg(error.getCode()));
            }
        });
    }

    @Override
    public void submitExpLog(SpeechPageLog record)
    {
        // Logs are stored only for users whose type is 102; for any other user the record is
        // dropped after a log line.
        if (ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype() != 102)
        {
            Logger.info("not student type ...");
        }
        else
        {
            // The log is stored first, so it is kept even when there is no network, and an upload
            // pass is then tried at once on the caller's thread.
            ContextMgr.getService(ILogMgr.class).saveOneTask(record.getGuid(), record);
            submitExpLog();
        }
    }

    @Override
    public void submitExpLogs()
    {
        // Wraps the batch upload in a Task posted through TaskUtils, unlike submitExpLog(record),
        // which calls it directly.
        TaskUtils.postGlobleTask(new Task()
        {
            @Override
            public void run() throws Exception
            {
                submitExpLog();
            }
        });
    }
    
    /**
     * Each pass takes at most 10 stored logs from ILogMgr and posts them in one request. On
     * success the batch is marked complete and this method runs again; a pass that finds no logs
     * returns without a request. A failure marks its batch failed and ends the loop, and no
     * network ends it before any log is taken.
     */
    private void submitExpLog()
    {
        if (!NetworkStatus.isConnected())
            return;

        // Final so that both response handlers mark exactly the logs sent in this request.
        final List<SpeechPageLog> logs = new ArrayList<SpeechPageLog>();
        for (int i = 0; i < 10; i++)
        {
            SpeechPageLog log = ContextMgr.getService(ILogMgr.class).getOneTask(SpeechPageLog.class);
            if (log == null)
                break;
            logs.add(log);
        }

        if (logs.size() == 0)
            return;

        // Serialized once here, before the request, so the posted text matches the logs list that
        // is marked afterwards.
        final String pageLogList = combineParams(logs);

        HttpMgrV10.postString("submitPageLogDataBatchV10", new RequestCommon<String>()
        {
            @Override
            public void initPostParams(Map<String, String> postParams)
            {
                postParams.put("pageLogList", pageLogList);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response)
            {
                for (SpeechPageLog log : logs)
                {
                    ContextMgr.getService(ILogMgr.class).updateStateComplate(log.getGuid());
                }
                
                Logger.debug("submitExpLog success ");
                submitExpLog();//循环上传
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error)
            {
                Logger.warn("submitExpLog error ... ");
                super.onErrorResponse(error);
                for (SpeechPageLog log : logs)
                {
                    ContextMgr.getService(ILogMgr.class).updateStatefailed(log.getGuid());
                }
            }
        });
    }

    /**
     * Builds one JSON object per log for the pageLogList parameter and returns the array as a
     * string. Enter and leave times are turned from milliseconds into "yyyy-MM-dd HH:mm:ss" text,
     * and stay_time is sent as stored.
     */
    private String combineParams(List<SpeechPageLog> logs)
    {
        JSONArray jsArr = new JSONArray();
        for (SpeechPageLog log : logs)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("student_uuid", log.getUuid());
            jsObj.put("book_id", log.getBookId());
            jsObj.put("chapter_id", log.getChapterId());
            jsObj.put("page_id", log.getPageId());
            jsObj.put("page_title", log.getPageTitle());
            jsObj.put("enter_time", TimeUtils.getTimeStringByMill(log.getEnterTime(), "yyyy-MM-dd HH:mm:ss"));
            jsObj.put("leave_time", TimeUtils.getTimeStringByMill(log.getLeaveTime(), "yyyy-MM-dd HH:mm:ss"));
            jsObj.put("stay_time", log.getStayTime());
            jsArr.add(jsObj);
        }
        return jsArr.toJSONString();
    }

    /**
     * Reads the stored SpeechDataInfo for the page and parses its data text as an int. "2" gives
     * 2, while a missing row or text such as "abc" gives 0; the "abc" case also logs a warning.
     */
    @Override
    public int getMedalState(String pageId)
    {
        SpeechDataInfo info = findById(SpeechDataInfo.class, pageId);
        if (info == null)
            return 0;
        try
        {
            return Integer.valueOf(info.getData());
        }
        catch (Exception e)
        {
            Logger.warn(e.getMessage());
        }
        return 0;
    }

}
