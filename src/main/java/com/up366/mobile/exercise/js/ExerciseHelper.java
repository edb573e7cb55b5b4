/*
 * Carries out requests from the exercise page against the current exercise session held by
 * dataHelper: page parameters, submission, answer reset, photo capture and deletion, loading
 * banners, navigation and external web pages. Most behavior branches on dataHolder.exerciseType,
 * with homework and homework_report sharing one path and textbook another. A submission first
 * publishes an in-progress record in BookTaskLogHelper.addingUploadTask and saves the answer into
 * dataHelper.d, then hands off the upload: textbook work goes through a background task that
 * queues a book task log, posts a score event and batches wrong words, while homework is sent
 * through HwUploadHelper. Photo results return either as a pickphoto script event or through a
 * caller callback.
 */
package com.up366.mobile.exercise.js;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.http.RequestParams;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.exercise.ExerciseDataHelper;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.exercise.ExerciseHtmlFragment;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ExerciseHelper {

    private final FragmentActivity activity;
    private final ExerciseHtmlFragment exerciseHtmlFragment;
    private final ExerciseDataHelper dataHelper;
    private final TakePhotoHelper takePhotoHelper;

    public ExerciseHelper(ExerciseHtmlFragment exerciseHtmlFragment, ExerciseDataHelper dataHelper, FragmentActivity activity, TakePhotoHelper takePhotoHelper) {
        this.exerciseHtmlFragment = exerciseHtmlFragment;
        this.dataHelper = dataHelper;
        this.activity = activity;
        this.takePhotoHelper = takePhotoHelper;
    }

    /**
     * Types other than homework, homework_report and textbook get exerciseData as it stands,
     * without the resource prefix or score fields.
     */
    public String getPageParams() {
        switch (dataHelper.dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                return getHomeworkPageParams();
            case "textbook":
                return getCourseBookPageParams();
        }
        return dataHelper.dataHolder.exerciseData.toJSONString();
    }

    private String getCourseBookPageParams() {
        JSONObject data = new JSONObject(dataHelper.dataHolder.exerciseData);
        data.put("resPrefix", dataHelper.d.getLocalResourceDir());
        data.put("score", dataHelper.d.getScore());
        // isSubmited is sent as 1 or 0 rather than a boolean; textbook pages get submission state
        // while homework pages get answerDuration instead.
        data.put("isSubmited", dataHelper.d.hasSubmit() ? 1 : 0);
        return data.toJSONString();
    }

    private String getHomeworkPageParams() {
        JSONObject data = new JSONObject(dataHelper.dataHolder.exerciseData);
        data.put("resPrefix", dataHelper.d.getLocalResourceDir());
        data.put("score", dataHelper.d.getScore());
        data.put("answerDuration", dataHelper.d.getAnswerTime());
        return data.toJSONString();
    }

    /**
     * Routes only by exerciseType; for any other type a dialog is shown and nothing is saved or
     * uploaded.
     */
    public void submitTest(String isClean, String isSubmit, String jsonData) {
        switch (dataHelper.dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                submitHomework(jsonData);
                break;
            case "textbook":
                submitCourseBook(jsonData);
                break;
            default:
                new AlertDialog.Builder(GB.getCallBack().getCurrentActivity())
                        .setTitle("提示")
                        .setMessage("还没有做这种作答场景的提交！")
                        .setPositiveButton("确定", null).show();
                break;
        }

    }

    /**
     * Resets the session's answers and saves straight away so the reset is persisted.
     */
    public void clearAnswerData(String isCache, String param) {
        dataHelper.d.resetExercise();
        dataHelper.d.save();
    }

    private void submitCourseBook(String jsonData) {
        final String taskId = dataHelper.dataHolder.exerciseData.getString("taskId");
        // Set before the background task starts, so an in-progress entry keyed by taskId, with
        // status, progress and percent all 0, is visible as soon as submission is requested. Each
        // submission replaces the previous object rather than merging into it.
        BookTaskLogHelper.addingUploadTask = new JSONObject();
        BookTaskLogHelper.addingUploadTask.put("taskId", taskId);
        BookTaskLogHelper.addingUploadTask.put("code", 0);
        BookTaskLogHelper.addingUploadTask.put("info", "上传中");
        BookTaskLogHelper.addingUploadTask.put("status", 0);
        BookTaskLogHelper.addingUploadTask.put("max", 0);
        BookTaskLogHelper.addingUploadTask.put("progress", 0);
        BookTaskLogHelper.addingUploadTask.put("percent", 0);
        // Runs as a background task, so parsing, saving and log creation all happen after
        // submitTest has returned and the page gets no result from this call.
        TaskUtils.postGlobleTask(() -> {
            // 1.解析得到答案xml和批阅结果xml
            JSONObject jsonObj = JSON.parseObject(jsonData);
            dataHelper.d.setAnswerXml(jsonObj.getString("userAnswerXmlStr"));
            dataHelper.d.setMarkXml(jsonObj.getString("markDataXmlStr"));
            // Textbook submissions are marked both graded and submitted, and the duration is
            // stored as sent by the page.
            dataHelper.d.setHasMark(1);
            dataHelper.d.setHasSubmit(1);
            dataHelper.d.setAnswerTime(jsonObj.getLongValue("duration"));
            dataHelper.d.setScore(jsonObj.getFloatValue("score"));
            dataHelper.d.setWordIds(jsonObj.getString("wordIds"));
            dataHelper.d.save();
            // 2.答案xml和收藏列表上传到服务器
            BookTaskLogV2 log = new BookTaskLogV2();
            AnswerEleAttrInfo answer = new AnswerEleAttrInfo();
            log.setGuid(AnswerEleAttrInfo.UUID());
            final String bookId = dataHelper.dataHolder.exerciseData.getString("bookId");
            String taskNo = dataHelper.dataHolder.exerciseData.getString("taskNo");
            String chapterId = dataHelper.dataHolder.exerciseData.getString("chapterId");
            log.setBookId(bookId);
            log.setTaskId(taskId);
            log.setTaskNo(taskNo);
            log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            answer.setBookId(bookId);
            answer.setTaskId(taskId);
            answer.setTaskNo(taskNo);
            answer.setChapterId(chapterId);

            // The server result wraps the current user's id and both XML strings, the answers
            // under answerdata and the marking under markdatao.
            JSONObject ans = new JSONObject();
            ans.put("studentid", Auth.UID());
            JSONObject testInfo = new JSONObject();
            testInfo.put("answerdata", jsonObj.getString("userAnswerXmlStr"));
            testInfo.put("markdatao", jsonObj.getString("markDataXmlStr"));
            ans.put("testInfo", testInfo);

            answer.setResult(ans.toJSONString());
            // Stored answer time divided by 1000 into whole seconds, e.g. 95500 becomes 95, the
            // remainder dropped.
            answer.setSeconds((int) (dataHelper.d.getAnswerTime() / 1000));
            answer.setPercent(jsonObj.getFloatValue("percent"));
            float score = jsonObj.getFloatValue("score");
            // The log and the score event get percent truncated to an int, e.g. 87.9 becomes 87,
            // while the answer object keeps the float.
            int percent = (int) jsonObj.getFloatValue("percent");
            answer.setScore(score);
            log.setScore(answer.getScore());
            log.setPercent(percent);
            answer.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            log.setAnswers(JSON.toJSONString(answer));
            log.setFileUrls(jsonObj.getString("urls"));
            // The log, with the answer object serialized into it, is handed to the current user's
            // book log manager; the score event below is posted without waiting for any upload.
            Auth.cur().bookLog().addBookTaskLog(log);
            // 3.发送通知 -单课目录刷分
            EventBusUtilsUp.post(new TaskScoreUpdateEvent(
                    chapterId, taskId, score, percent));
            // 4.上传错词列表
            submitWrongWordIds(bookId, jsonObj.getString("wordIds"));
        });
    }

    /**
     * Returns early for an empty or null wordIds; otherwise a single request carrying bookId and
     * wordIds is added to the user's batch upload queue instead of being sent now.
     */
    private void submitWrongWordIds(final String bookId, final String wordIds) {
        if (StringUtils.isEmptyOrNull(wordIds))
            return;
        final BatchUploadLog log = new BatchUploadLog(8,
                String.valueOf(Math.random()));
        log.addTask(new RequestParams<Object>("http://book.service.example/client/word/userwrong/save") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
                params.put("wordIds", wordIds);
            }
        });
        Auth.cur().logMgr().addToBatchQuene(log);
    }

    /**
     * Runs on the calling thread. Any exception, including malformed JSON, shows a format-error
     * toast and is logged instead of reaching the caller; a parse failure happens before
     * addingUploadTask is replaced, so no in-progress entry is published then.
     */
    private void submitHomework(String jsonData) {
        try {
            JSONObject jsonObj = JSON.parseObject(jsonData);
            BookTaskLogHelper.addingUploadTask = new JSONObject();
            final String testId = dataHelper.dataHolder.exerciseData.getString("testId");
            BookTaskLogHelper.addingUploadTask.put("testId", testId);
            BookTaskLogHelper.addingUploadTask.put("code", 0);
            BookTaskLogHelper.addingUploadTask.put("info", "上传中");
            BookTaskLogHelper.addingUploadTask.put("status", 0);
            BookTaskLogHelper.addingUploadTask.put("max", 0);
            BookTaskLogHelper.addingUploadTask.put("progress", 0);
            BookTaskLogHelper.addingUploadTask.put("percent", 0);

            // Unlike textbook, homework is not marked graded and no score is stored here; start
            // and submit times come from the page.
            dataHelper.d.setHasSubmit(1);
            dataHelper.d.setStartTime(jsonObj.getLongValue("startTime"));
            dataHelper.d.setSubmitTime(jsonObj.getLongValue("submitTime"));
            dataHelper.d.setAnswerXml(jsonObj.getString("userAnswerXmlStr"));
            dataHelper.d.setAnswerTime(jsonObj.getLongValue("duration"));
            final String urls = jsonObj.getString("urls");
            dataHelper.d.save();
            final JSONObject exerciseData = dataHelper.dataHolder.exerciseData;
            HwUploadHelper helper = new HwUploadHelper();
            // Times, duration and answer XML are read back from dataHelper.d after saving rather
            // than from jsonObj; the answer time is narrowed to int for the call.
            helper.submitToServer(exerciseData.getString("testId"),
                    exerciseData.getString("paperId"),
                    dataHelper.d.getStartTime(),
                    dataHelper.d.getSubmitTime(),
                    (int) dataHelper.d.getAnswerTime(),
                    dataHelper.d.getAnswerXml(),
                    urls);

        } catch (Exception e) {
            ToastUtils.show("数据格式错误");
            Logger.error("TAG - 2018/6/11 - ExerciseHelper - submitHomework - ", e);
        }
    }

    /**
     * Takes a photo into the session's answer directory. Nothing is saved or reported unless
     * pickphoto is registered; then the path is mapped to a download URL and object key, and
     * "filepath;objectKey" is stored under the MD5 of that URL.
     */
    public void getPhoto(String name, int maxsize) {
        String answerDir = dataHelper.d.getAnswerDir();
        takePhotoHelper.getPhotoNew(answerDir, (code, filepath) -> {
            RegisterHelper registerHelper = exerciseHtmlFragment.jsInterface.registerHelper;
            if (registerHelper.hasRegister("pickphoto")) {
                String url = AliFileMgr.getDownloadUrlByFilePath(filepath);
                String objectKey = AliFileMgr.getObjectKey(filepath, null);
                // This local DataHelper shadows the field of the same name inside the lambda.
                DataHelper dataHelper = new DataHelper();
                dataHelper.saveData(MD5.md5(url), filepath + ";" + objectKey);
                JSONArray photoArray = new JSONArray();
                JSONObject photoObj = new JSONObject();
                File f = new File(filepath);
                photoObj.put("localPath", filepath);
                photoObj.put("url", url);
                photoObj.put("size", f.length());
                photoArray.add(photoObj);
                // name is inserted as a single-quoted script string and the one-element array,
                // holding localPath, url and size in bytes, as a literal.
                registerHelper.callJsEvent("pickphoto", "('%s',%s)", name, photoArray.toJSONString());
            }

        });
    }

    /**
     * Same mapping and payload as getPhoto, but always saves the mapping and reports through
     * photoBlock with code 0 and null info, whether or not any script event is registered.
     */
    public void getPhotoV2(String name, int maxsize, ICallbackCodeInfoObj<JSONArray> photoBlock) {
        String answerDir = dataHelper.d.getAnswerDir();
        takePhotoHelper.getPhotoNew(answerDir, (code, filepath) -> {
            String url = AliFileMgr.getDownloadUrlByFilePath(filepath);
            String objectKey = AliFileMgr.getObjectKey(filepath, null);
            DataHelper dataHelper = new DataHelper();
            dataHelper.saveData(MD5.md5(url), filepath + ";" + objectKey);
            JSONArray array = new JSONArray();
            JSONObject photoInfo = new JSONObject();
            photoInfo.put("localPath", filepath);
            photoInfo.put("url", url);
            photoInfo.put("size", new File(filepath).length());
            array.add(photoInfo);
            photoBlock.onResult(0, null, array);
        });
    }

    /**
     * Deletes only paths that resolve inside the session's answer directory; empty or null names
     * and anything outside it are logged and ignored.
     */
    public void deletePhoto(String fileName) {
        if (StringUtils.isEmptyOrNull(fileName) || !isInsideDir(dataHelper.d.getAnswerDir(), fileName)) {
            Logger.error("TAG - ExerciseHelper - deletePhoto - path outside answer dir : " + fileName);
            return;
        }
        FileUtilsUp.deleteDirOrFile(fileName);
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix check. Appending
     * the separator keeps /a/answers2 from matching base /a/answers, and the base directory itself
     * does not count as inside. A null base or an IOException while resolving counts as outside.
     */
    private boolean isInsideDir(String baseDir, String path) {
        if (baseDir == null) {
            return false;
        }
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * isActivity true opens a new ExerciseHtmlActivity with the type and raw data as extras;
     * otherwise the current holder is reinitialized and the fragment refreshed, replacing the
     * exercise on screen.
     */
    public void launchXotEngine(String exerciseType, String data, boolean isActivity) {
        if (isActivity) {
            Intent intent = new Intent(activity, ExerciseHtmlActivity.class);
            intent.putExtra("exercise_type", exerciseType);
            intent.putExtra("exercise_data", data);
            activity.startActivity(intent);
        } else {
            dataHelper.dataHolder.init(exerciseType, data);
            exerciseHtmlFragment.refresh();
        }
    }

    public void showLoading(boolean bShow) {
        if (bShow) {
            int type;
            // exerciseType is first mapped to a code, and the code then picks the banner title
            // below.
            switch (dataHelper.dataHolder.exerciseType) {
                case "selfstudy":
                    type = 7;
                    break;
                case "wordnote":
                    type = 5;
                    break;
                case "wrongnote_review":
                    type = 3;
                    break;
                case "wrongnote":
                    type = 4;
                    break;
                case "similar":
                    type = 6;
                    break;
                case "homework":
                    type = 0;
                    break;
                case "homework_report":
                    type = 1;
                    break;
                case "textbook":
                    type = 2;
                    break;
                case "question_text":
                    type = 8;
                    break;
                default:
                    type = -1;
                    break;
            }
            String name;
            // homework and homework_report take testName, textbook name, wrongnote_review
            // knowledgeName, and the rest use fixed labels. An unknown type logs the full exercise
            // data and shows an empty title.
            switch (type) {
                case 0:
                case 1:
                    name = dataHelper.dataHolder.exerciseData.getString("testName");
                    break;
                case 2:
                    name = dataHelper.dataHolder.exerciseData.getString("name");
                    break;
                case 3:
                    name = dataHelper.dataHolder.exerciseData.getString("knowledgeName");
                    break;
                case 4:
                    name = "消灭错题";
                    break;
                case 5:
                    name = "消灭生词";
                    break;
                case 6:
                    name = "同类题";
                    break;
                case 7:
                    name = "专项练习";
                    break;
                case 8:
                    name = "查看原文";
                    break;
                default:
                    name = "";
                    Logger.error("TAG - 2018/6/5 - ExerciseHelper - showLoading - type:" + dataHelper.dataHolder.exerciseType + "\n" + dataHelper.dataHolder.exerciseData.toJSONString());
                    break;
            }
            // ExerciseEvent code 2 shows the loading banner with the title; code 3 in the else
            // branch hides it.
            EventBusUtilsUp.post(new ExerciseEvent(activity, 2, name));
        } else
            EventBusUtilsUp.post(new ExerciseEvent(activity, 3));
    }

    public void closePage() {
        // Posted to the main thread because onBackPressed acts on the UI. backpressed and
        // beforegoback are unregistered first so the page's handlers are not triggered by this
        // back press.
        TaskUtils.postMainTask(() -> {
            exerciseHtmlFragment.jsInterface.registerHelper.unRegister("backpressed");
            exerciseHtmlFragment.jsInterface.registerHelper.unRegister("beforegoback");
            activity.onBackPressed();
        });
    }

    public void openWebView(String openParams) {
        JSONObject openParamsJson = JSON.parseObject(openParams);
        final String name = openParamsJson.getString("title");
        openParamsJson.getString("pageId");
        final String url = openParamsJson.getString("url");
        // Only urls beginning with http, https included, open CommonWebViewActivity with the title
        // as urlName; anything else, null included, shows a format-error toast and logs the raw
        // parameters.
        if (!StringUtils.isEmptyOrNull(url) && url.startsWith("http")) {
            Intent intent = new Intent(activity, CommonWebViewActivity.class);
            intent.putExtra("urlName", name);
            intent.putExtra("HIDE_TITLE_BAR_LINE", true);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            ToastUtils.show("格式错误");
            Logger.error("TAG - 2019/5/16 - ExerciseOpenHelper - openWebView - 格式错误 ： " + openParams);
        }
    }
}
