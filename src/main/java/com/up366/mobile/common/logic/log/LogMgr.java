/*
 * Stores batch upload logs as CommonLog rows in the local database and uploads them one batch at a
 * time. addToBatchQuene saves a row and calls startBatchQuene. That method claims the eligible row
 * with the lowest try count, registers an UploadSizeCounter in counterMap under the guid, and
 * calls uploadBatchLog. Pending file items upload first, then string items; each successful result
 * re-enters uploadBatchLog until everything succeeds, then the row is deleted and the next one is
 * claimed. counterMap links background tasks to upload callbacks; a failed result flags the row
 * with 4 and drops its counter so a later claim can retry it.
 */
package com.up366.mobile.common.logic.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.model.BookTaskLogHistory;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadItem;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.logic.log.model.UploadSizeCounter;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.Wav2mp3Util;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class LogMgr {
    private final DbMgr db;
    private final Manager manager;
    public LogMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * Batches currently uploading in this process, keyed by guid. It also serves as the lock that
     * startBatchQuene and every upload callback take before reading or changing a counter.
     */
    final Map<String, UploadSizeCounter> counterMap = new HashMap<>();

    /**
     * Builds a new row with flag 0, both timestamps at the current NTP second, the class simple
     * name (getOneTask filters on it) and the log serialized as JSON. It inserts only when no row
     * has this guid; a duplicate guid is logged and the existing row is left unchanged. Database
     * errors are logged, not thrown.
     */
    private void saveOneTask(final String guid, BatchUploadLog log) {
        CommonLog commonLog = new CommonLog();
        commonLog.setGuid(guid);
        commonLog.setAddTime((int)TimeUtils.getCurrentNtpTimeInSecond());
        commonLog.setUpdateTime((int)TimeUtils.getCurrentNtpTimeInSecond());
        commonLog.setFlag(0);
        commonLog.setType(log.getType());
        commonLog.setClassName(log.getClass().getSimpleName());
        commonLog.setInfo(JSON.toJSONString(log));
        try {
            if(db.selector(CommonLog.class).where("guid", "=", guid).count() == 0){
                db.saveOrUpdate(commonLog);
            }
            else{
                Logger.warn("guid : " + guid + " is duplicate ...");
            }
        } catch (DbException e) {
            Logger.error("saveOneTask error:" + e.getMessage(), e);
        }
    }

    /**
     * Cutoff is 60 seconds ago. A row qualifies if its flag is below 1, if its flag is 1 or 2 and
     * it has not been touched since the cutoff, or if its flag is above 3, and in every case its
     * try_count is under 100. Example: now=1000, so cutoff=940; a flag-2 row updated at 930
     * qualifies, and one updated at 950 does not. The chosen row is set to flag 1 with a fresh
     * time, so it is hidden for 60 seconds. Returns null when nothing qualifies.
     */
    private synchronized <T> T getOneTask(Class<T> clazz) {
        long timeOut = TimeUtils.getCurrentNtpTimeInSecond() - (long)(60);
        String className = clazz.getSimpleName();
        List<CommonLog> list = db.execute(CommonLog.class,
                "select * from common_log where class_name = '" + className + "' and ( ( flag < 1 ) " +
                        "or ((flag = 1 or flag = 2) and update_time < " + timeOut + " ) " +
                        "or ( flag > 3)) and try_count < 100 order by try_count limit 0, 1");
        T info = null;
        if (list.size() > 0) {
            info = JSON.parseObject(list.get(0).getInfo(), clazz);
            updateStateWait(list.get(0).getGuid());
        }
        return info;
    }


    /**
     * Uses the same filter and "limit 0, 1" as getOneTask, so the list holds at most one element.
     * Unlike getOneTask, it does not change the row's state.
     */
    public synchronized <T> List<T> getTaskList(Class<T> clazz) {
        List<T> infos = new ArrayList<>();
        long timeOut = TimeUtils.getCurrentNtpTimeInSecond() - (long) (60);
        String className = clazz.getSimpleName();
        List<CommonLog> logs = db.execute(CommonLog.class,
                "select * from common_log where class_name = '" + className + "' and ( ( flag < 1 ) " +
                        "or ((flag = 1 or flag = 2) and update_time < " + timeOut + " ) " +
                        "or ( flag > 3)) and try_count < 100 order by try_count limit 0, 1");
        if (logs.size() > 0) {
            for (CommonLog log : logs) {
                infos.add(JSON.parseObject(log.getInfo(), clazz));
            }
        }
        return infos;
    }

    /**
     * Returns unparsed rows of this class in any state except 3, ordered by try_count, with no
     * time or try-count filter.
     */
    public <T> List<CommonLog> getRawTaskList(Class<T> clazz) {
        String className = clazz.getSimpleName();
        return db.execute(CommonLog.class,
                "select * from common_log where class_name = '" + className + "' and ( flag != 3 ) order by try_count");
    }

    /**
     * The count runs on a background task. A type of -1 counts every row whatever its type. The
     * result is delivered on the main thread with code 0.
     */
    public void getTasksNum(final int type, final ICallbackCodeInfoObj<Integer> callback) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                int size = type == -1 ?
                        (int)db.selector(CommonLog.class).count() :
                        (int)db.selector(CommonLog.class).where("type", "=", type).count();
                TaskUtils.postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0, "", size);
                    }
                });
            }
        });
    }

	/**
	 * Only the flag and update_time columns are written, so the other columns of the stored row
	 * are kept even though this object holds only the guid.
	 */
	private void updateStateWait(String guid) {
        CommonLog commenLog = new CommonLog();
        commenLog.setGuid(guid);
        commenLog.setUpdateTime((int)TimeUtils.getCurrentNtpTimeInSecond());
        commenLog.setFlag(1);
        db.update(commenLog, "flag", "update_time");
    }

    /**
     * Works on the row held by the counter, so the counter must already be in counterMap. Each
     * claim counts as one attempt; once try_count reaches 100, getOneTask skips the row until
     * decreaseTryCount lowers it.
     */
    private void updateStateRunning(String guid) {
        CommonLog commenLog = counterMap.get(guid).getCommonLog();
        commenLog.setTryCount(commenLog.getTryCount() + 1);
        commenLog.setFlag(2);
        commenLog.setUpdateTime((int)TimeUtils.getCurrentNtpTimeInSecond());
        db.update(commenLog, "flag", "try_count", "update_time");
    }

    /**
     * Refreshing update_time on each successful step keeps a long upload that is still running
     * from passing getOneTask's 60-second staleness check and being claimed a second time.
     */
    private void updateStateStep(CommonLog commonLog, BatchUploadLog log) {
        commonLog.setUpdateTime((int)TimeUtils.getCurrentNtpTimeInSecond());
        db.saveOrUpdate(commonLog);
    }

    /**
     * Flag 3 is set only on the in-memory object. The stored row is deleted by guid, so a
     * completed batch leaves no row behind.
     */
    private void updateStateComplate(String guid) {
        CommonLog commenLog = counterMap.get(guid).getCommonLog();
        commenLog.setFlag(3);
        commenLog.setUpdateTime((int)TimeUtils.getCurrentNtpTimeInSecond());
        db.delete(CommonLog.class, WhereBuilder.b("guid", "=", commenLog.getGuid()));
    }

    /**
     * Flag 4 makes the row eligible again at once through getOneTask's "flag > 3" clause, as long
     * as try_count is below 100. The code and info are kept as the latest error and also appended
     * to the history column. Exceptions are logged as warnings.
     */
    private void updateStatefailed(String guid, int errCode, String errInfo) {
        CommonLog commenLog = counterMap.get(guid).getCommonLog();
        try{
            commenLog.setUpdateTime((int)TimeUtils.getCurrentNtpTimeInSecond());
            commenLog.setFlag(4);
            commenLog.setErrCode(errCode);
            commenLog.setErrInfo(errInfo);
            commenLog.appendErrCodeInfo(errCode, errInfo);
            db.update(commenLog, "flag", "try_count", "update_time", "err_code", "err_info", "err_history");
        }
        catch (Exception ex){
            Logger.warn(ex.getMessage());
        }
    }

    /**
     * The row is saved before startBatchQuene so that the claim can find it. After that, a history
     * record is stored and its bytes are appended to answers.bin under the app root.
     * addingUploadTask is cleared last, only after all of this work is done.
     */
    public void addToBatchQuene(final BatchUploadLog uploadLog){
        TaskUtils.postGlobleTask(() -> {
            // 保存附件消息
            uploadLog.copyFiles();

            // 发布上传消息
            saveOneTask(uploadLog.getGuid(), uploadLog);
            startBatchQuene();

            // 保存历史
            BookTaskLogHistory taskLogHistory = new BookTaskLogHistory(uploadLog);
            db.saveOrUpdate(taskLogHistory);
            // 写入文件
            byte[] data = taskLogHistory.getLogData();
            AppFileUtils.saveBinaryFileRecord(AppFileUtils.getAppRootPath() + File.separator + "answers.bin", data);

            Logger.info("TAG - 2018/6/26 - LogMgr - addToBatchQuene - add ok!");
            // 任务记录完成，可以接受下一个任务了
            BookTaskLogHelper.addingUploadTask = null;
        });
    }

    /**
     * Setting utype to 102 on the current user info lets startBatchQuene's check pass for this
     * upload and for any later one.
     */
    public void addToBatchQueneNoLogin(BatchUploadLog uploadLog){
        Auth.getUserInfo().setUtype(102);
        addToBatchQuene(uploadLog);
    }

    /**
     * Every row whose try_count is 100 or more is reset to 98 with a fresh time. That makes it
     * eligible again, with two more claims before it reaches the cap. All rows are saved back,
     * including unchanged ones.
     */
    public void decreaseTryCount() {
        TaskUtils.postGlobleTask(() -> {
            List<CommonLog> list = db.findAll(CommonLog.class);
            for (CommonLog info : list) {
                if (info.getTryCount() > 99) {
                    info.setUpdateTime((int) TimeUtils.getCurrentNtpTimeInSecond());
                    info.setTryCount(98);
                }
            }
            db.saveOrUpdateAll(list);
        });
    }

    /**
     * Nothing is queued unless the user's utype is 102.
     */
    public void startBatchQuene(){
        if(Auth.getUserInfo().getUtype() != 102){
            Logger.info("not student type ...");
            return;
        }
        TaskUtils.postGlobleTask(() -> {
            BatchUploadLog log = getOneTask(BatchUploadLog.class);
            if (log == null) {
                Logger.debug("startBatchQuene upload task run over ...");
                return;
            }

            // Registering the counter and marking the row running happen under the counterMap
            // lock. If a counter already exists for this guid, the batch is already uploading, so
            // the method returns without touching the row.
            synchronized (counterMap){
                if (counterMap.get(log.getGuid()) != null) {
                    Logger.error("TAG - 2019/1/31 - LogMgr - startBatchQuene - counterMap.get(log.getGuid()) != null");
                    return;
                }

                // 任务加锁
                CommonLog commonLog = db.findById(CommonLog.class, log.getGuid());
                UploadSizeCounter uploadSizeCounter = new UploadSizeCounter(log, commonLog);
                counterMap.put(log.getGuid(), uploadSizeCounter);
                updateStateRunning(log.getGuid());
            }
            // The upload starts outside the lock. Callbacks take the lock again whenever they
            // touch the counter.
            uploadBatchLog(log.getGuid());
        });
    }

    /**
     * With no counter, which happens after a failed batch has been removed, the queue moves on to
     * the next eligible row.
     */
    private void uploadBatchLog(final String guid) {
        UploadSizeCounter counter = counterMap.get(guid);
        if(counter == null){
            startBatchQuene();
            return;
        }

        // 全部上传完成
        if (counter.isAllSuccess()) {
            counter.getUploadLog().cleanFiles();
            counter.buildCommonLog();
            db.saveOrUpdate(counter.getCommonLog());
            updateStateComplate(guid);
            counter.notifyState();
            counter.setFinished(true);
            counterMap.remove(guid);
            startBatchQuene();
            return;
        }

        counter.notifyState();
        // File items take priority; string items start only when no unsuccessful file item
        // remains. Example: with two files and one string, both files start together, and the
        // string starts on the call made after both succeed.
        List<BatchUploadItem> itemList = counter.getUnSuccessFileTasks();
        if (itemList.size() == 0) {
            itemList = counter.getUnSuccessStringTasks();
        }

        for (BatchUploadItem item : itemList) {
            item.setState(1);
        }

        for (BatchUploadItem item : itemList) {
            startUploadItemTask(guid, item);
        }
    }

    /**
     * A single callback handles each item's outcome. Under the lock it ignores results for a batch
     * that is already finished or removed, and it saves the rebuilt row on every response. Code 0
     * refreshes the time and continues through uploadBatchLog. Any other code flags the row failed
     * and removes the counter, so the remaining items' results are dropped and the batch waits to
     * be reclaimed.
     */
    private void startUploadItemTask(final String guid, final BatchUploadItem item) {
        ICallbackResponse<String> responseCallback = (response, data) -> {
            synchronized(counterMap){
                UploadSizeCounter counter = counterMap.get(guid);
                if (counter == null || counter.isFinished())
                    return;

                counter.buildCommonLog();
                db.saveOrUpdate(counter.getCommonLog());

                if (response.getCode() == 0) {
                    Logger.info("TAG - 2017/12/27 - LogMgr - upload task onSuccess:" + item.getObjectId());
                    updateStateStep(counter.getCommonLog(), counter.getUploadLog());
                    counter.notifyState();
                    uploadBatchLog(guid);
                } else {
                    Logger.error("TAG - 2017/12/27 - LogMgr - upload task onFailed:" + item.getObjectId());
                    Logger.error("TAG - 2018/6/1 - LogMgr - startUploadItemTask - " + response.toString());
                    updateStatefailed(guid, response.getCode(), response.getInfo());
                    counter.notifyState();
                    counter.setFinished(true);
                    counterMap.remove(guid);
                }
            }
        };
        // 0: string, 1: wav file, other: plain file
        if(item.getType() == 0) {
            uploadString(guid, item, responseCallback);
        }
        else if(item.getType() == 1) {
            uploadWavFile(guid, item, responseCallback);
        }
        else {
            uploadOthersFile(guid, item, responseCallback);
        }
    }

    private void uploadOthersFile(final String guid, final BatchUploadItem item, final ICallbackResponse<String> responseCallback) {
        // A missing file is reported with code 0 and the item is marked successful, so it counts
        // as a successful step rather than a failure, as in uploadWavFile.
        if(!FileUtilsUp.isFileExists(item.getPath())){
            UploadSizeCounter counter = counterMap.get(guid);
            if(counter == null){
                return;
            }
            counter.updateSuccess(item.getId());
            Response response = new Response();
            response.setCode(0);
            response.setInfo("文件丢失：" + item.getPath());
            responseCallback.onResult(response, "文件丢失");
            Logger.error("文件丢失：" + item.getPath());
            return;
        }
        // Success, failure and progress from the storage upload reach responseCallback through
        // getAliProgressCallback.
        AliFileMgr.uploadFile(item.getPath(), item.getObjectId(), getAliProgressCallback(item, guid, responseCallback));
    }

    /**
     * A missing wav file is handled the same way as in uploadOthersFile.
     */
    private void uploadWavFile(final String guid, final BatchUploadItem item, final ICallbackResponse<String> responseCallback) {
        if(!FileUtilsUp.isFileExists(item.getPath())){
            UploadSizeCounter counter = counterMap.get(guid);
            if(counter == null){
                return;
            }
            counter.updateSuccess(item.getId());
            Response response = new Response();
            response.setCode(0);
            response.setInfo("文件丢失：" + item.getPath());
            responseCallback.onResult(response, "文件丢失");
            Logger.error("文件丢失：" + item.getPath());
            return;
        }

        // Uploads an mp3 next to the wav file; for example, /a/rec.wav becomes /a/rec.mp3.
        // Encoding runs only when that mp3 is absent, so a retried batch reuses the earlier
        // conversion.
        final String mp3Path = item.getPath().replace(".wav", ".mp3");
        if(!FileUtilsUp.isFileExists(mp3Path)){
            Wav2mp3Util.encode(item.getPath(), mp3Path);
        }
        AliFileMgr.uploadFile(mp3Path, item.getObjectId(), getAliProgressCallback(item, guid, responseCallback));
    }

    /**
     * Each storage callback is moved onto a background task and then works on the counter,
     * returning silently if the batch's counter is gone. onSuccess and onFailure turn the outcome
     * into a Response whose code responseCallback uses to decide what happens next.
     */
    private AliFileOSSPrgoressCallBack getAliProgressCallback(final BatchUploadItem item, final String guid, final ICallbackResponse<String> responseCallback) {
        return new AliFileOSSPrgoressCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                TaskUtils.postGlobleTask(() -> {
                    UploadSizeCounter counter = counterMap.get(guid);
                    if(counter == null){
                        return;
                    }
                    synchronized (counterMap){
                        counter.updateSuccess(item.getId());
                        Response response = new Response();
                        response.setCode(0);
                        response.setInfo("上传成功");
                        responseCallback.onResult(response, "上传成功");
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, int responseCode, String info) {
                TaskUtils.postGlobleTask(() -> {
                    synchronized (counterMap){
                        UploadSizeCounter counter = counterMap.get(guid);
                        if(counter == null){
                            return;
                        }
                        counter.updateFailure(item.getId());
                        Response response = new Response();
                        response.setCode(responseCode);
                        response.setInfo(info);
                        responseCallback.onResult(response, info);
                        Logger.error(info);
                    }
                });
            }

            @Override
            public void onProgress(PutObjectRequest request, long currenSize, long totalSize) {
                TaskUtils.postGlobleTask(() -> {
                    synchronized (counterMap){
                        UploadSizeCounter counter = counterMap.get(guid);
                        if(counter == null){
                            return;
                        }
                        // Recording per-item byte counts is what lets getUploadSize report the
                        // batch's current size while an upload is running.
                        counter.updateProgress(item.getId(), currenSize, totalSize);
                        counter.notifyState();
                    }
                });
            }
        };
    }

	/**
	 * Progress starts at 0 out of the item's size before the POST to the item's config URL is
	 * sent.
	 */
	private void uploadString(String guid, final BatchUploadItem request, final ICallbackResponse<String> responseCallback) {
        UploadSizeCounter counter = counterMap.get(guid);
        counter.updateProgress(request.getId(), 0, request.getSize());
        RequestParams<String> params = new RequestParams<String>(request.getConfigUrl()) {
            @Override
            public void initParams(Map<String, Object> params) {
                // The stored post parameters are parsed as a JSON object and every value is sent
                // as a string. If the parse returns null, no parameters are added.
                JSONObject jsonObject = JSON.parseObject(request.getPostParams());
                if(jsonObject != null) {
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            @Override
            public void onResponse(final Response response, final String data) {
                super.onResponse(response, data);
                // The result is handled on a background task. isError decides whether the item
                // counts as failed, and the original response is passed on so startUploadItemTask
                // sees its code.
                TaskUtils.postGlobleTask(() -> {
                    UploadSizeCounter counter = counterMap.get(guid);
                    if(counter == null){
                        return;
                    }
                    if(response.isError()) {
                        counter.updateFailure(request.getId());
                    }
                    else {
                        counter.updateSuccess(request.getId());
                    }
                    responseCallback.onResult(response, data);
                });
            }
        };

        HttpUtilsUp.post(params);
    }

    /**
     * Removes the row for this guid whatever its state. Any counter for the same guid in
     * counterMap stays in place.
     */
    public void deleteById(String guid){
        db.delete(CommonLog.class, WhereBuilder.b("guid", "==", guid));
    }

    /**
     * Returns null when no batch with this guid is uploading in this process; otherwise returns
     * the counter's current size.
     */
    public Long getUploadSize(String guid){
        UploadSizeCounter uploadSizeCounter = counterMap.get(guid);
        return uploadSizeCounter == null ? null : uploadSizeCounter.getCurSize();
    }
}
