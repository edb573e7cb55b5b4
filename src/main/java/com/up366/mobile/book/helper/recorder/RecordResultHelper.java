/*
 * Gathers diagnostics from the speech-scoring engine for logging and file upload. saveEngineLog
 * and uploadEngineLog add app_* fields to the session's JSON result and store it gzipped as
 * record.bin. On Wi-Fi they zip the recording, net files and result, and uploadRecordFile sends
 * the zip and then deletes it. The --record-running preference holds the start time of a recording
 * in progress. updateRecordStart sets it and updateRecordOver sets it to 0. reportEngineError
 * treats a recent non-zero value as an interrupted recording and uploads record.bin with the tail
 * of the engine log.
 */
package com.up366.mobile.book.helper.recorder;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.asecengine.englishengine.AsesLogHelper;
import com.up366.asecengine.englishengine.AsesModelHelper;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.ZipStringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgrV2;
import com.up366.mobile.common.utils.alifile.FileMapInfo;
import com.up366.mobile.common.utils.alifile.IOSSCallback;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

public class RecordResultHelper {
    /**
     * saveEngineLog and uploadEngineLog both post their work here, so their record.bin writes and
     * uploads run on this one executor and not on the caller's thread.
     */
    private static final TaskExecutor serialExecutor = TaskUtils.createSerialExecutor("saveRecordResultToLog");
    static void saveEngineLog(String md5Str, AsecSession session) {
        Logger.info("TAG - RecordResultHelper - saveEngineLog - objectId:" + md5Str);
        // The running marker is cleared at once on the caller's thread, before the queued work.
        // The recording then no longer reads as interrupted, even if the app stops before the task
        // runs.
        updateRecordOver();
        serialExecutor.post(() -> {
            String wavPath = session.getWavPath();
            String netFiles = session.getNetFiles();
            String recordId = session.getRecordId();
            long duration = session.getDuration();
            JSONObject jsonObject = JSON.parseObject(session.getJsonResult());
            // JSON.parseObject yields null when there is no result text, and the engine error code
            // and stack then take the result's place.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put("app_engine_error_code", session.getEngineErrorCode());
                jsonObject.put("app_engine_error_stack", session.getEngineErrorStack());
            }
            jsonObject.put("app_time", TimeUtils.getCurrentNtpTimeInMillisecond());
            jsonObject.put("app_wav", wavPath);
            jsonObject.put("app_net", netFiles);

            jsonObject.put("app_object_id", md5Str);
            jsonObject.put("app_record_id", recordId);
            jsonObject.put("app_duration", duration);

            // reportEngineError reads this same path and uploads the file after an interrupted
            // recording.
            String savePath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "record.bin");
            AppFileUtils.saveBinaryFileRecord(savePath, ZipStringUtils.gzip(jsonObject.toJSONString().getBytes()));
            // Sessions of type 11 stop after the local save, with no reports or uploads.
            if (session.getType() == 11) {
                return;
            }
            // An abnormal result is always reported, but the zip with the engine log is built and
            // uploaded only on Wi-Fi. The zip is built synchronously in this task, so the log file
            // is copied before AsesLogHelper.cleanLog runs at the end.
            if (jsonObject.getBooleanValue("abnormal")) {
                OpLog.report("speech-engine-error-abnormal-json", jsonObject.toJSONString());
                if (NetworkUtilsUp.isWifiConnect()) {
                    String[] netFiles1 = session.getNetFiles().split(",");
                    String zipFile = getZipFile(session.getWavPath(), netFiles1, session.getJsonResult(), AsesLogHelper.getLogFile(session));
                    Auth.cur().fileMgr().save(zipFile, ".zip", "up366", fileMapInfo -> {
                        OpLog.record("speech-engine-error-abnormal-file", "url:" + fileMapInfo.getUrl());
                        uploadRecordFile("speech-engine-error-abnormal-file", fileMapInfo);
                    });
                }
            }
            // This branch is independent of the abnormal one, so one session can trigger both and
            // produce two zips. This zip leaves out the engine log, and the full JSON is reported
            // even without Wi-Fi.
            if (session.getEngineErrorCode() != 0) {
                Logger.error("TAG - RecordResultHelper - saveEngineLog - session.getEngineErrorCode() = " + session.getEngineErrorCode());
                OpLog.record("speech-engine-error", "netType:" + NetworkUtilsUp.getNetType());
                OpLog.record("speech-engine-error", "EngineErrorCode:" + session.getEngineErrorCode());
                if (NetworkUtilsUp.isWifiConnect()) {
                    String zipFile = getZipFile(session.getWavPath(), session.getNetFiles().split(","), session.getJsonResult());
                    Auth.cur().fileMgr().save(zipFile, ".zip", "up366", fileMapInfo -> {
                        OpLog.record("speech-engine-error", "url:" + fileMapInfo.getUrl());
                        uploadRecordFile("speech-engine-error", fileMapInfo);
                    });
                }
                OpLog.report("speech-engine-error", jsonObject.toJSONString());
            }
            AsesLogHelper.cleanLog(session);
        });
    }

    public static void updateRecordStart() {
        Logger.info("TAG - RecordResultHelper - updateRecordStart");
        PreferenceUtils.putLong("--record-running", TimeUtils.getCurrentNtpTimeInMillisecond());
    }

    public static void updateRecordOver() {
        Logger.info("TAG - RecordResultHelper - updateRecordOver");
        PreferenceUtils.putLong("--record-running", 0);
    }

    /**
     * 0 means no recording is marked as running.
     */
    public static long getStartRecordTime() {
        return PreferenceUtils.getLong("--record-running", 0);
    }

    public static void reportEngineError() {
        TaskUtils.postGlobleTask(() -> {
            AsesLogHelper.setLogDir(AppFileUtils.getLogPath());
            // Removes config/ases_log.conf from the engine model directory every time this runs.
            FileUtilsUp.deleteDirOrFile(FileUtilsUp.join(AsesModelHelper.create().getModelDir(), "config/ases_log.conf"));

            long startTime = getStartRecordTime();
            long currentTime = TimeUtils.getCurrentNtpTimeInMillisecond();
            List<String> logFiles = AsesLogHelper.listLogs();
            // a recording started within the last 5 minutes was never marked as over
            if (startTime != 0 && (currentTime - startTime) <= 300000) {
                updateRecordOver();
                // The marker is already cleared, so with no engine log there is nothing to report.
                // Since the list is empty, skipping the deletion step below leaves no log file
                // behind.
                if (logFiles.size() == 0) {
                    return;
                }
                // Only the first file that listLogs returns is read, and only its last 100 KB.
                String content = getEngineLogLast100K(logFiles.get(0));
                BatchUploadLog taskGroup = new BatchUploadLog(6, String.valueOf(Math.random()));
                File file = new File(AppFileUtils.getAppRootPath() + File.separator + "record.bin");
                // record.bin is saved with a null suffix. Once saved, the callback logs and
                // reports its url with the log tail, then adds the file to the batch group by
                // object id and queues the group.
                Auth.cur().fileMgr().save(file.getPath(), null, "up366", fileMapInfo -> {
                    Logger.error("ASES_ENGINE_ERROR:\nrecordBin url:" + fileMapInfo.getUrl() + "\ncontent:" + content);
                    OpLog.report("ASES_ENGINE_ERROR", "recordBin url:" + fileMapInfo.getUrl() + "\ncontent:" + content);
                    taskGroup.addFile(file, fileMapInfo.getObjectId());
                    Auth.cur().logMgr().addToBatchQuene(taskGroup);
                });
            }
            // Deletion of every listed log is posted as a lazy task, whatever branch ran above.
            // The tail was already read into content synchronously, so the deletion cannot affect
            // it.
            TaskUtils.postLazyTaskGloble("clean engine log file", 1000, () -> {
                for (String logFile : logFiles) {
                    FileUtilsUp.deleteDirOrFile(logFile);
                }
            });
        });
    }

    /**
     * Unlike saveEngineLog, this leaves the running marker alone and takes the md5 from the
     * session, storing it as app_md5. It reports ENGINE_ERROR_RECORD for every session except type
     * 11, whatever the engine error code.
     */
    static void uploadEngineLog(AsecSession session) {
        serialExecutor.post(() -> {
            String md5Str = session.getMd5Str();
            String wavPath = session.getWavPath();
            String netFiles = session.getNetFiles();
            String recordId = session.getRecordId();
            long duration = session.getDuration();
            JSONObject jsonObject = JSON.parseObject(session.getJsonResult());
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put("app_engine_error_code", session.getEngineErrorCode());
                jsonObject.put("app_engine_error_stack", session.getEngineErrorStack());
            }
            jsonObject.put("app_time", TimeUtils.getCurrentNtpTimeInMillisecond());
            jsonObject.put("app_md5", md5Str);
            jsonObject.put("app_wav", wavPath);
            jsonObject.put("app_net", netFiles);
            jsonObject.put("app_record_id", recordId);
            jsonObject.put("app_duration", duration);
            String savePath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "record.bin");
            AppFileUtils.saveBinaryFileRecord(savePath, ZipStringUtils.gzip(jsonObject.toJSONString().getBytes()));
            if (session.getType() == 11) {
                return;
            }
            Logger.info("TAG - RecordResultHelper - uploadEngineLog - netType:" + NetworkUtilsUp.getNetType());
            OpLog.record("ENGINE_ERROR_RECORD", "netType:" + NetworkUtilsUp.getNetType());
            OpLog.record("ENGINE_ERROR_RECORD", "EngineErrorCode:" + session.getEngineErrorCode());
            if (NetworkUtilsUp.isWifiConnect()) {
                String zipFile = getZipFile(session.getWavPath(), session.getNetFiles().split(","), session.getJsonResult());
                Auth.cur().fileMgr().save(zipFile, ".zip", "up366", fileMapInfo -> {
                    OpLog.record("ENGINE_ERROR_RECORD", "url:" + fileMapInfo.getUrl());
                    uploadRecordFile("ENGINE_ERROR_RECORD", fileMapInfo);
                });
            }
            OpLog.report("ENGINE_ERROR_RECORD", jsonObject.toJSONString());
        });
    }

    private static String getZipFile(String wavPath, String[] netFileArr, String jsonResult) {
        // The staging directory name adds Math.random() to the millisecond time as a double. For
        // example, 1000000000000 + 0.25 gives 1.00000000000025E12, so two calls in the same
        // millisecond still get different directories in practice.
        String appRootPath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "asec", String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond() + Math.random()));
        File rawWavFile = new File(wavPath);
        String copyWavFile = FileUtilsUp.join(appRootPath, rawWavFile.getName());
        String dstZipFile = appRootPath + ".zip";
        FileUtilsUp.copyFileOrDir(wavPath, copyWavFile);
        // Net files are copied flat into the directory root, beside the wav and result.json.
        for (String netFile : netFileArr) {
            File rawNetFile = new File(netFile);
            File copyNetFile = new File(FileUtilsUp.join(appRootPath, rawNetFile.getName()));
            FileUtilsUp.copyFileOrDir(rawNetFile, copyNetFile);
        }
        FileUtilsUp.saveContentToFile(FileUtilsUp.join(appRootPath, "result.json"), jsonResult);
        // The staging directory is removed only when zipping succeeds, and the zip path is
        // returned either way.
        if (FileUtilsUp.zip(appRootPath, dstZipFile)) {
            FileUtilsUp.deleteDirOrFile(appRootPath);
        }
        return dstZipFile;
    }

    /**
     * Works like the three-argument form, plus the engine log file at the root and net files under
     * a net subfolder.
     */
    private static String getZipFile(String wavPath, String[] netFileArr, String jsonResult, String logFile) {
        String appRootPath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "asec", String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond() + Math.random()));
        File rawWavFile = new File(wavPath);
        String copyWavFile = FileUtilsUp.join(appRootPath, rawWavFile.getName());
        String copyLogFile = FileUtilsUp.join(appRootPath, new File(logFile).getName());
        String dstZipFile = appRootPath + ".zip";
        FileUtilsUp.copyFileOrDir(logFile, copyLogFile);
        FileUtilsUp.copyFileOrDir(wavPath, copyWavFile);
        for (String netFile : netFileArr) {
            File rawNetFile = new File(netFile);
            File copyNetFile = new File(FileUtilsUp.join(appRootPath, "net", rawNetFile.getName()));
            FileUtilsUp.copyFileOrDir(rawNetFile, copyNetFile);
        }
        FileUtilsUp.saveContentToFile(FileUtilsUp.join(appRootPath, "result.json"), jsonResult);
        if (FileUtilsUp.zip(appRootPath, dstZipFile)) {
            FileUtilsUp.deleteDirOrFile(appRootPath);
        }
        return dstZipFile;
    }

    private static void uploadRecordFile(String logKey, FileMapInfo fileMapInfo) {
        OpLog.record(logKey, "start: url:" + fileMapInfo.getUrl() + " zip:" + fileMapInfo.getPath() + " time:" + TimeUtils.getCurrentNtpTimeInMillisecond());
        // The local zip is deleted after success and after failure alike, so a failed upload is
        // not retried from this file. Progress is ignored.
        AliFileMgrV2.uploadFile(fileMapInfo, new IOSSCallback() {
            @Override
            public void onSuccess() {
                OpLog.report(logKey, "success");
                FileUtilsUp.deleteDirOrFile(fileMapInfo.getPath());
            }

            @Override
            public void onFailure(int code, String info) {
                Logger.error("TAG - RecordResultHelper - onFailure - code = [" + code + "], info = [" + info + "] logKey:" + logKey);
                OpLog.report(logKey, "error! code = [" + code + "], info = [" + info + "]");
                FileUtilsUp.deleteDirOrFile(fileMapInfo.getPath());
            }

            @Override
            public void onProgress(long consumed, long total) {

            }
        });
    }

    private static String getEngineLogLast100K(String logFile) {
        String content = null;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(logFile, "r")) {
            long fileLength = randomAccessFile.length();
            // Example: a 150,000-byte log seeks to 150,000 − 102,400 = 47,600 and reads the rest,
            // while a 30,000-byte log is read whole into a buffer of its own size.
            byte[] buffer = new byte[100 * 1024];
            if (fileLength < buffer.length) {
                buffer = new byte[(int) fileLength];
            } else {
                randomAccessFile.seek(fileLength - buffer.length);
            }
            randomAccessFile.read(buffer);
            content = new String(buffer);
        } catch (Exception e) {
            // On any failure the stack trace text becomes the content, so the report still goes
            // out with something in it.
            content = Log.getStackTraceString(e);
            Logger.info("TAG - RecordResultHelper - getEngineLogLast100K - ", e);
        }
        return content;
    }
}
