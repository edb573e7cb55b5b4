/*
 * Hands homework submissions to the batch upload queue. submitToServer moves itself off the main
 * thread and opens a type-0 batch log keyed by the homework id. It resolves each distinct local
 * file named in the semicolon-separated URL list and attaches it, then attaches the submit request
 * built from the answers and timing. It marks the homework as finished and enqueues the log.
 * retrySubmit and uploadToServer only restart the shared queue; retrySubmit first lowers the try
 * count of every stored log.
 */
package com.up366.mobile.exercise.js;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.http.RequestParams;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.utils.alifile.FileMapInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HwUploadHelper {
    public static final int SUBMIT_TIME_OUT_LIST = 1;
    public static final int SUBMIT_LONG_PRESS = 2;
    public static final int SUBMIT_FINISH_HOMEWORK = 3;
    public static final int SUBMIT_FROM_USER = 4;
    public static final int SUBMIT_TIME_OUT_DETAIL = 5;

    private static Pattern wavePattern = Pattern.compile("<answer_url>(http[^<]*aliyuncs[^<]*mp3)</answer_url>");
    private static Pattern picturePattern = Pattern.compile("<url>(http[^<]*aliyuncs[^<]*jpg)</url>");

    private static String findRecordAndPictureUrls(String xmlData) {
        Matcher waveMatcher = wavePattern.matcher(xmlData);
        StringBuilder urls = new StringBuilder();
        while (waveMatcher.find()) {
            urls.append(waveMatcher.group(1));
            urls.append(";");
        }
        Matcher pictureMatcher = picturePattern.matcher(xmlData);
        while (pictureMatcher.find()) {
            urls.append(pictureMatcher.group(1));
            urls.append(";");
        }
        return urls.toString();
    }

    /**
     * This touches every stored CommonLog, not only homework logs. The lowered counts are saved
     * before the queue restarts, so the restarted queue reads the new values.
     */
    public void retrySubmit() {
        List<CommonLog> logs = Auth.cur().db().findAll(CommonLog.class);
        for (CommonLog log : logs) {
            log.setTryCount(log.getTryCount() - 1);
        }
        Auth.cur().db().saveOrUpdateAll(logs);
        Auth.cur().logMgr().startBatchQuene();
    }

    public void submitToServer(final String homeworkId, final String refPaperId, final long startTime, final long submitTime, final int duration, final String answerXML, final String fileUrls) {
        // On the main thread, the same call is re-posted as a global task and this call returns.
        // The re-entry runs off the main thread and passes this check, so the synchronous file
        // lookups below never block the UI thread.
        if (TaskUtils.isMainThread()) {
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    submitToServer(homeworkId, refPaperId, startTime, submitTime, duration, answerXML, fileUrls);
                }
            });
            return;
        }
        // An empty or null answer is replaced with an empty elements root, so the server always
        // receives an XML document.
        final String finalAnswerXML = StringUtils.isEmptyOrNull(answerXML) ? "<elements></elements>" : answerXML;
        BatchUploadLog log = new BatchUploadLog(0, homeworkId);
        if (!StringUtils.isEmptyOrNull(fileUrls)) {
            new DataHelper();
            // Empty segments and repeated URLs are skipped. For example, "a;b;a;" resolves only a
            // and b.
            String[] urlArray = fileUrls.split(";");
            List<String> fileList = new ArrayList<>();
            for (String url : urlArray) {
                if (StringUtils.isEmptyOrNull(url) || fileList.contains(url)) {
                    continue;
                }
                fileList.add(url);
                FileMapInfo info = Auth.cur().fileMgr().loadSync(url, null);
                if (info != null) {
                    String path = info.getPath();
                    // Local .wav files are attached through addWav and all other files through
                    // addFile, both with the object id from the file map.
                    if (path.endsWith(".wav")) {
                        log.addWav(new File(path), info.getObjectId());
                    } else {
                        log.addFile(new File(path), info.getObjectId());
                    }
                } else {
                    // A URL with no local file is logged and left out; the submission still goes
                    // ahead without it.
                    Logger.error("TAG - HwUploadHelper - submitToServer - find local file error : " + url);
                }
            }
        }
        // The submit request is attached after all files, so it is the last entry added to the
        // log.
        log.addTask(new RequestParams<String>("http://xot-api.new-domain.example/client/onlinetesting/submit") {
            @Override
            public void initHeaders(Map<String, Object> params) {
                params.put("clientType", (short) 1);
            }

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("student_uuid", Auth.getUserInfo().getUuid());
                params.put("testId", homeworkId);
                params.put("paperId", refPaperId);
                params.put("uid", Auth.UID());
                // 考试次数
                params.put("testno", "1");
                params.put("beginTime", TimeUtils.formatTime(startTime, "yyyy-MM-dd HH:mm:ss"));
                params.put("endTime", TimeUtils.formatTime(submitTime, "yyyy-MM-dd HH:mm:ss"));
                params.put("answerData", finalAnswerXML);
                params.put("spid", "0001");
                params.put("playData", "[]");
                params.put("timeData", "[]");
                // 除以1000 转成s
                params.put("duration", String.valueOf(duration / 1000));
            }
        });
        // The homework is marked finished before the log is queued, so the mark is set whatever
        // the later upload outcome.
        Auth.cur().homework().updateHasFinishHomework(homeworkId);
        Auth.cur().logMgr().addToBatchQuene(log);
    }

    public void uploadToServer() {
        Auth.cur().logMgr().startBatchQuene();
    }
}
