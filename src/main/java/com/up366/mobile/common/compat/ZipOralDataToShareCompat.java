/*
 * Gathers oral-test recordings under oraltest in the app root for sharing. saveAnswer copies each
 * session's wav file and net files under data. It then appends the session's JSON result, with
 * extra fields and a trailing comma, to answer.json. share wraps that text into answer.js as a
 * JavaScript array, adds index.html from the assets, zips the folder and uploads it to OSS,
 * reporting through OralUploadLogEvent. clear deletes both the folder and the zip.
 */
package com.up366.mobile.common.compat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.OralUploadLogEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ZipOralDataToShareCompat {
    /**
     * A serial executor runs saves one at a time, so appends to answer.json never interleave.
     */
    private static TaskExecutor executor = TaskUtils.createSerialExecutor("saveOralData");
    private static String dirPath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "oraltest");
    private static String dataDirPath = FileUtilsUp.join(dirPath, "data");
    private static String resultJsonPath = FileUtilsUp.join(dataDirPath, "answer.json");

    /**
     * Builds the zip on the calling thread. The key holds the current date and the username, so
     * shares by one user on the same day use the same key.
     */
    public void share() {
        File zipFile = getZipFile();
        String username = Auth.getUserInfo().getUsername();
        String objectkey = "oraltest/" + TimeUtils.formatTime(new Date(), "yyyy/MM/dd") + "/android/" + username + ".zip";
        Logger.error("share File path " + "https://oss-bucket.example/" + objectkey);
        // 上传文件
        AliFileMgr.uploadFile(zipFile.getPath(), objectkey, new AliFileOSSPrgoressCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                // As posted here, event code 2 marks progress, 3 success and 4 failure.
                EventBusUtilsUp.post(new OralUploadLogEvent("", 3, 0, 0));
            }

            @Override
            public void onFailure(PutObjectRequest request, int code, String error) {
                EventBusUtilsUp.post(new OralUploadLogEvent(error, 4, 0, 0));
            }

            @Override
            public void onProgress(PutObjectRequest request, long current, long total) {
                EventBusUtilsUp.post(new OralUploadLogEvent("", 2, current, total));
            }
        });
    }

    private File getZipFile() {
        String answerPath = FileUtilsUp.join(dataDirPath, "answer.js");
        String indexPath = FileUtilsUp.join(dirPath, "index.html");
        String zipFilePath = dirPath + ".zip";

        FileUtilsUp.mkdirParentDir(resultJsonPath);
        // answer.json holds "{a},{b}," so appending "false]" closes the trailing comma, giving
        // "var data = [{a},{b},false]". An empty file gives "var data = [false]".
        String answer = "var data = [" + FileUtilsUp.getFileContent(resultJsonPath) + "false]";
        String html = FileUtilsUp.getAssetFile("oraltest/show.html");

        FileUtilsUp.saveContentToFile(answerPath, answer);
        FileUtilsUp.saveContentToFile(indexPath, html);

        // The zip result is not checked, and the File is returned either way.
        FileUtilsUp.zip(dirPath, zipFilePath);

        return new File(zipFilePath);
    }

    public void clear() {
        String zipFilePath = dirPath + ".zip";
        // Deletion runs on a global task, so the files may still exist when clear returns.
        TaskUtils.postGlobleTask(() -> {
            FileUtilsUp.deleteDirOrFile(dirPath);
            FileUtilsUp.deleteDirOrFile(zipFilePath);
        });
    }

    public static void saveAnswer(AsecSession asecSession) {
        executor.post(() -> {
            String currentRecordPath = asecSession.getWavPath();
            String netPaths = asecSession.getNetFiles();

            // A session without net files is skipped entirely, including its wav file.
            if (StringUtils.isEmptyOrNull(netPaths)) {
                return;
            }
            // For "a.wav" at time 123, the name is "a-123". The wav is saved as data/a-123.wav and
            // the net files under data/a-123/net.
            String fileName = new File(currentRecordPath).getName().replace(".wav", "") + "-" + TimeUtils.getCurrentNtpTimeInMillisecond();

            String wavFilePath = FileUtilsUp.join(dataDirPath, fileName + ".wav");
            String netDirPath = FileUtilsUp.join(dataDirPath, fileName, "net");
            String[] netTemp = netPaths.split(",");

            FileUtilsUp.copyFileOrDir(currentRecordPath, wavFilePath);

            for (String s : netTemp) {
                // A directory is copied as the net folder itself, while a file goes inside the net
                // folder under its own name.
                if (FileUtilsUp.isDir(s)) {
                    FileUtilsUp.copyFileOrDir(s, netDirPath);
                } else {
                    FileUtilsUp.copyFileOrDir(s, FileUtilsUp.join(netDirPath, new File(s).getName()));
                }
            }

            String md5 = asecSession.getMd5Str();
            // Relative names keep the recorded paths valid inside the zip and under the data
            // folder.
            String wavPath = fileName + ".wav";
            long duration = asecSession.getDuration();

            JSONObject json = JSON.parseObject(asecSession.getJsonResult());
            json.put("app_time", TimeUtils.getCurrentNtpTimeInMillisecond());
            json.put("app_md5", md5);
            json.put("app_wav", wavPath);
            json.put("app_net_dir", fileName);
            json.put("app_duration", duration);

            FileUtilsUp.mkdirParentDir(resultJsonPath);

            File file = new File(resultJsonPath);
            // Opened in append mode, so each call adds one record to what earlier sessions wrote.
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                byte[] json_byte = (json.toJSONString() + ",").getBytes();
                fos.write(json_byte);
            }
        });
    }
}
