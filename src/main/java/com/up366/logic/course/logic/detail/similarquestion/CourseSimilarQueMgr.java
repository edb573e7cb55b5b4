/*
 * Fetches similar-question and self-study question lists from the server, prepares an exercise's
 * pages and answer card for display, and queues answer logs for upload. Each submitToServer
 * overload builds a SimilarQueLog, stores it through the log manager and calls uploadToServer.
 * uploadToServer takes one pending log and uploads the local image and recording files its answer
 * XML names. It then rewrites those paths to the returned URLs and posts the log. A successful
 * post marks the log complete and starts the next one, so stored logs are sent one at a time. The
 * attachment list, the callback counter and the log manager are shared across these calls.
 */
package com.up366.logic.course.logic.detail.similarquestion;

import com.alibaba.fastjson.JSON;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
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
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.config.GbConfig;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.Wav2mp3Util;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.logic.course.logic.imgupload.ImagesUpload;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.SelfStudyTestData;
import com.up366.logic.homework.SimilarQuestionTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.engine.question.oral.OralQuestion;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.logic.homework.logic.similarquestion.SimilarQueEngineHelper;
import com.up366.logic.homework.logic.similarquestion.model.SimilarQueLog;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.logic.homework.logic.utils.XmlUtils;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

public class CourseSimilarQueMgr extends BaseMgr implements ICourseSimilarQueMgr {

    /**
     * Counts upload callbacks, successes and failures alike, for the log being processed. It is
     * null until the first uploadToServer run and gets a fresh counter for each log taken up.
     */
    volatile AtomicInteger pCount;

    /**
     * Both patterns match a whole element whose text holds no '<', such as
     * <url>/sdcard/a.jpg</url>; that matched text is later parsed as XML to get the path.
     */
    private final String picRex = "<url>[^<]*</url>";
    private final String recordRex = "<answer_url>[^<]*</answer_url>";
    /**
     * Holds the attachment list of the log currently being uploaded. uploadToServer clears it
     * before collecting for each new log, and the early-return guard compares pCount against its
     * size.
     */
    final ImagesUpload upload = new ImagesUpload();
    /**
     * Overwritten by each collected attachment; only the list inside upload keeps all of them.
     */
    ImageAttachInfo attachInfo = null;
    private ILogMgr logMgr;

    /**
     * The log manager is looked up once here, so ILogMgr must already be registered with
     * ContextMgr when this manager is built.
     */
    public CourseSimilarQueMgr(MgrFactory factory) {
        super(factory);
        logMgr = ContextMgr.getService(ILogMgr.class);
    }

    @Override
    public void getSimilarQuestionList(final String questionId, final String num, final ISimilarCallback callBack) {
        // The raw response is parsed as a JSON array of UrlSimilarQuestionInfo; on a request error
        // the callback gets the ErrInfo with a null list.
        HttpMgrV10.getString("getSimilarQuestionList",
                new RequestCommon<List<UrlSimilarQuestionInfo>>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("questionId", questionId);
                        params.put("num", num);
                    }

                    @Override
                    public List<UrlSimilarQuestionInfo> hanleResponse(ErrInfo error, String response)
                            throws Exception {
                        return JSON.parseArray(response, UrlSimilarQuestionInfo.class);
                    }

                    @Override
                    public void onResponse(ErrInfo error, List<UrlSimilarQuestionInfo> lst) {
                        callBack.onResult(error, lst);
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        callBack.onResult(error, null);
                    }

                });
    }

    @Override
    public void getSimilarQuestionList(final String questionId, final String num, final CommonCallBack<List<UrlSimilarQuestionInfo>> callBack) {
        HttpMgrV10.getString("getSimilarQuestionList",
                new RequestCommon<List<UrlSimilarQuestionInfo>>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("questionId", questionId);
                        params.put("num", num);
                    }

                    @Override
                    public List<UrlSimilarQuestionInfo> hanleResponse(ErrInfo error, String response)
                            throws Exception {
                        return JSON.parseArray(response, UrlSimilarQuestionInfo.class);
                    }

                    @Override
                    public void onResponse(ErrInfo error, List<UrlSimilarQuestionInfo> lst) {
                        // Unlike the ISimilarCallback overload, the error is split into its code
                        // and info for CommonCallBack.
                        callBack.onResult(error.getCode(), error.getInfo(), lst);
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        callBack.onResult(error.getCode(), error.getInfo(), null);
                    }
                });
    }

    @Override
    public void getSelfStudyQuestionList(final String stage, final String subject, final String knowlege, final String
            difficulty, final String num, final ISimilarCallback callBack) {
        // Same request and parsing as getSimilarQuestionList, sent with the stage, subject,
        // knowlege, difficulty and num parameters instead of a question id.
        HttpMgrV10.getString("getSelfStudyQuestionList",
                new RequestCommon<List<UrlSimilarQuestionInfo>>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("stage", stage);
                        params.put("subject", subject);
                        params.put("knowlege", knowlege);
                        params.put("difficulty", difficulty);
                        params.put("num", num);
                    }

                    @Override
                    public List<UrlSimilarQuestionInfo> hanleResponse(ErrInfo error, String response)
                            throws Exception {
                        return JSON.parseArray(response, UrlSimilarQuestionInfo.class);
                    }

                    @Override
                    public void onResponse(ErrInfo error, List<UrlSimilarQuestionInfo> lst) {
                        callBack.onResult(error, lst);
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        callBack.onResult(error, null);
                    }
                });
    }

    @Override
    public void getSelfStudyQuestionList(final String stage, final String subject, final String knowlege, final String
            difficulty, final String num, final CommonCallBack<List<UrlSimilarQuestionInfo>> callBack) {
        // CommonCallBack variant; code and info are passed separately, and the list is null on
        // error.
        HttpMgrV10.getString("getSelfStudyQuestionList",
                new RequestCommon<List<UrlSimilarQuestionInfo>>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("stage", stage);
                        params.put("subject", subject);
                        params.put("knowlege", knowlege);
                        params.put("difficulty", difficulty);
                        params.put("num", num);
                    }

                    @Override
                    public List<UrlSimilarQuestionInfo> hanleResponse(ErrInfo error, String response)
                            throws Exception {
                        return JSON.parseArray(response, UrlSimilarQuestionInfo.class);
                    }

                    @Override
                    public void onResponse(ErrInfo error, List<UrlSimilarQuestionInfo> lst) {
                        callBack.onResult(error.getCode(), error.getInfo(), lst);
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        callBack.onResult(error.getCode(), error.getInfo(), null);
                    }
                });
    }

    @Override
    public void loadPages(ExerciseData d, final IDetailCallBack callBack) {
        final SimilarQueEngineHelper helper = new SimilarQueEngineHelper();
        helper.doPrepareData(d);

        // Pages are posted to the main thread before the answer sheet, so the view receives them
        // in that order.
        final List<PageData> pDatas = helper.getPageDatas();

        // 1.显示数据
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.showPages(pDatas);
            }
        });
        // 2.初始化答题卡数据
        List<AnswerSheet> sheetDatas = helper.getAnswerSheetDatas();
        // Only kept entries of other types get question numbers. For sheet types [0, -1, 3, -2,
        // 5], the entries get 1, skipped, 2, no number, 3, and the -2 entry still gets a card.
        final List<AnswerCardData> cardDatas = new ArrayList<AnswerCardData>();
        if (sheetDatas != null) {
            int qNo = 1;
            for (AnswerSheet sheetData : sheetDatas) {
                if (-1 == sheetData.getType()) { // 过滤掉穿插题
                    continue;
                }
                // -2、-3 类型不需要设置题号
                if (-2 != sheetData.getType() && sheetData.getType() != -3) {
                    sheetData.setqNum(String.valueOf(qNo++));
                }
                AnswerCardData cardData = new AnswerCardData();
                cardData.setSheetData(sheetData);
                cardDatas.add(cardData);
            }
        }
        // The card list is fully built and numbered before this task is posted.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.initAnswerSheet(cardDatas);
            }
        });
        // 3.初始化资源下载
        for (PageData data : pDatas) {
            // Only type 9 questions are cast to OralQuestion and have resources queued; pages of
            // other types are passed over.
            BaseQuestion question = data.getTopData().getQuestion();
            // oral题同步资源
            if (question.getQuestionType() == 9) {
                OralQuestion oralQuestion = (OralQuestion) question;
                List<String> netfiles = oralQuestion.getNetfiles();
                if (netfiles == null || netfiles.size() == 0) {
                    continue;
                }
                for (String netF : netfiles) {
                    // Existence is checked under the exercise's local resource directory, while
                    // the download target comes from SimilarQueFileUtils.getLocalNetPath.
                    String localNetPath = d.getLocalResourceDir() + question.getQuestionId() + File.separator +
                            netF;
                    if (FileUtils.isFileExists(localNetPath)) { // 存在就不需要添加下载队列了
                        continue;
                    }
                    // 下载资源
                    String url = d.getResourceDir() + oralQuestion.getBaseurl() + File.separator + netF;
                    // One DownloadInfo is queued per missing file, with its URL also used as the
                    // download key.
                    DownloadInfo dInfo = new DownloadInfo();
                    dInfo.setDownloadUrl(url);
                    dInfo.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
                    dInfo.setDowntype(4);
                    dInfo.setKey(url);
                    dInfo.setFilePath(SimilarQueFileUtils.getLocalNetPath(oralQuestion.getQuestionId(), netF));
                    dInfo.setName(oralQuestion.getBaseurl() + netF);
                    dInfo.setFileVersion("0");

                    DownloadMgr.addNewDownload(dInfo);
                }
            }
        }
    }

    @Override
    public void submitToServer(UrlSimilarQuestionInfo info, String bantchId, long time) {
        // The log is stored with the log manager before uploadToServer is called, so the upload
        // takes it from that store rather than from this object.
        UserInfo userInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        SimilarQueLog log = new SimilarQueLog();
        // The GUID is a random UUID with hyphens removed and keys the stored task in every later
        // state update.
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setQuestionId(info.getQuestionId());
        log.setStudentId("" + userInfo.getUid());
        log.setBatchId(bantchId);
        // Time is sent as given here, whereas the test-data overloads divide the answer time by
        // 1000.
        log.setTime("" + time);
        log.setResult(info.getResultTOrF());
        log.setStudentAnswer(renderData(info.getStuAnswer()));
        log.setMarkResult(info.getMarkData());

        logMgr.saveOneTask(log.getGuid(), log);
        uploadToServer();
    }

    @Override
    public void submitToServer(SelfStudyTestData testData) {
        UserInfo userInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        SimilarQueLog log = new SimilarQueLog();
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        // The question id is the literal string "questionId", the batch id is a fresh random id,
        // and the result is fixed at "0".
        log.setQuestionId("questionId");
        log.setStudentId("" + userInfo.getUid());
        log.setBatchId(UUID.randomUUID().toString().replaceAll("-", ""));
        // Integer division drops the remainder, so an answer time of 65400 becomes "65".
        log.setTime(String.valueOf(testData.d.getAnswerTime() / 1000));
        log.setResult("0");
        log.setStudentAnswer(renderData(testData.d.getAnswerXml()));
        log.setMarkResult(testData.d.getMarkXml());

        logMgr.saveOneTask(log.getGuid(), log);
        uploadToServer();
    }

    @Override
    public void submitToServer(SimilarQuestionTestData testData) {
        // Same steps as the SelfStudyTestData overload, reading the same fields from
        // SimilarQuestionTestData.
        UserInfo userInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        SimilarQueLog log = new SimilarQueLog();
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setQuestionId("questionId");
        log.setStudentId("" + userInfo.getUid());
        log.setBatchId(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setTime(String.valueOf(testData.d.getAnswerTime() / 1000));
        log.setResult("0");
        log.setStudentAnswer(renderData(testData.d.getAnswerXml()));
        log.setMarkResult(testData.d.getMarkXml());

        logMgr.saveOneTask(log.getGuid(), log);
        uploadToServer();
    }

    /**
     * Null or empty answers become an empty <elements> root, so logs built here give the regex
     * scans in uploadToServer a non-null string to match.
     */
    private String renderData(String answerdata) {
        String result = answerdata;
        if (StringUtils.isEmptyOrNull(result)) {
            result = "<elements></elements>";
        }
        return result;
    }

    /**
     * 同类题上传日志 流程:
     * 1)上传图片
     * 2)回写作业答案(包括上传地址)
     * 3)上传作业数据到服务器
     */
    @Override
    public synchronized void uploadToServer() {
        // A log whose attachments are still uploading keeps the shared list and counter; the next
        // pending log is taken up once that log has been posted.
        if (pCount != null && pCount.get() < upload.getAttachUrls().size())
            return;
        // Takes the next pending log from the store; when none is left, the upload chain ends.
        SimilarQueLog sqLog = logMgr.getOneTask(SimilarQueLog.class);
        if (sqLog == null)
            return;

        // The log is marked running before any upload starts; only the post in
        // uploadHomeworkDataToServer later marks it complete or failed.
        logMgr.updateStateRunning(sqLog.getGuid());

        // The shared list and counter are reset before collecting, so the guard above then
        // compares against this log's attachments only.
        upload.getAttachUrls().clear();
        pCount = new AtomicInteger(0);
        collectImageUpload(sqLog);
        collectRecordUpload(sqLog);
        // Callbacks work from this copy, so its size stays fixed while uploadHandle counts; with
        // no attachments the log is posted at once.
        final List<ImageAttachInfo> picList = new ArrayList<ImageAttachInfo>(upload.getAttachUrls());
        if (picList.size() == 0) {
            uploadHomeworkDataToServer(sqLog);
        } else {
            for (final ImageAttachInfo img : picList) {
                File uploadFile = new File(img.loadLocalPath());
                // A path containing "wav" is encoded to an .mp3 beside it; if that mp3 file is not
                // found afterwards, the original file is uploaded instead.
                if (img.loadLocalPath().contains("wav")) {
                    String map3Path = img.loadLocalPath().replace(".wav", ".mp3");
                    Wav2mp3Util.encode(img.loadLocalPath(), map3Path);
                    if (FileUtils.isFileExists(map3Path)) {
                        uploadFile = new File(map3Path);
                    }
                    Logger.info("upload mp3 " + map3Path);
                }
                FileUplaodMgr.uploadFile(GbConfig.getConfig("BUILD_CONFIG_UPLOAD_TYPE_PICTURE"), uploadFile, new
                        FileUploadRequestFaceBack() {
                            @Override
                            public void onFailure(NetException netException, String error) {
                                Logger.error("upload file error: " + error);
                                // A failed upload still counts toward pCount, so the last callback
                                // runs the completion check, and the empty download URL then stops
                                // the post.
                                uploadHandle(picList, sqLog);
                            }

                            @Override
                            public void onSuccess(StorageObject result) {
                                img.setDownloadUrl(result.getDownloadUrl());
                                Logger.debug("上传图片成功:" + img.loadLocalPath() + "  地址：" + img.getDownloadUrl());

                                // 回写本地地址为服务器的地址
                                updateImageHttpDataToHomework(img, sqLog);
                                uploadHandle(picList, sqLog);
                            }
                        });
            }
        }
    }

    private void updateImageHttpDataToHomework(ImageAttachInfo img, SimilarQueLog queLog) {
        String answerData = queLog.getStudentAnswer();
        // Every occurrence of the local path is replaced; <url>/sd/a.jpg</url> becomes the same
        // element holding the returned download URL. The updated log is then written back to the
        // store and saved through HwFileUtils under its question id.
        if (queLog != null && !StringUtils.isEmptyOrNull(answerData)) {
            answerData = answerData.replace(img.loadLocalPath(), img.getDownloadUrl());
            queLog.setStudentAnswer(answerData);
            Logger.debug("after update img  answerData :" + answerData);
            logMgr.updateOneTask(queLog.getGuid(), queLog);

            HwFileUtils.saveDataToStuAnswerXml(queLog.getQuestionId(), queLog.getStudentAnswer());
        }
    }

    /**
     * Adds an attachment for each <url> element whose trimmed text is a non-empty path without
     * "http" and names an existing file. Text already holding a server URL is skipped silently,
     * and a missing file is logged and skipped.
     */
    private void collectImageUpload(SimilarQueLog hwLog) {
        Pattern pattern = Pattern.compile(picRex);
        Matcher m = pattern.matcher(hwLog.getStudentAnswer());
        while (m.find()) {
            String groupPic = m.group();
            Element ele = XmlUtils.parseXmlElement(groupPic);
            final String picData = ele.getTextTrim();
            if (!StringUtils.isEmptyOrNull(picData) && !picData.contains("http")) {
                if (!FileUtils.isFileExists(picData)) {
                    Logger.error("本地文件不存在" + picData);
                    continue;
                }
                attachInfo = new ImageAttachInfo();
                attachInfo.initLocalPath(picData);
                upload.getAttachUrls().add(attachInfo);
            }
        }
    }

    /**
     * Same rules as collectImageUpload, applied to <answer_url> elements; both add to the same
     * list, so images come before recordings in it.
     */
    private void collectRecordUpload(SimilarQueLog hwLog) {
        Pattern pattern = Pattern.compile(recordRex);
        Matcher m = pattern.matcher(hwLog.getStudentAnswer());
        Logger.info("collectRecordUpload wav ");
        while (m.find()) {
            String groupPic = m.group();
            Element ele = XmlUtils.parseXmlElement(groupPic);
            final String picData = ele.getTextTrim();
            if (!StringUtils.isEmptyOrNull(picData) && !picData.contains("http")) {
                if (!FileUtils.isFileExists(picData)) {
                    Logger.error("本地文件不存在" + picData);
                    continue;
                }
                Logger.info("collectRecordUpload wav path " + picData);
                attachInfo = new ImageAttachInfo();
                attachInfo.initLocalPath(picData);
                upload.getAttachUrls().add(attachInfo);
            }
        }
    }

    /**
     * Called once per upload callback, and only the call that brings the counter to picList.size()
     * checks results. With 3 files, the third callback checks all three URLs and posts the log
     * only if none is empty; otherwise the log is neither marked complete nor failed here.
     */
    private void uploadHandle(List<ImageAttachInfo> picList, SimilarQueLog hwLog) {
        if (pCount.incrementAndGet() == picList.size()) { // 图片上传结束
            for (ImageAttachInfo img : picList) {
                if (StringUtils.isEmptyOrNull(img.getDownloadUrl())) {
                    Logger.error("上传作业失败，图片地址为空！");
                    return;
                }
            }
            uploadHomeworkDataToServer(hwLog);
        }
    }

    private void uploadHomeworkDataToServer(final SimilarQueLog queLog) {
        // Posts the log fields as form parameters; by now studentAnswer holds server URLs in place
        // of the uploaded local paths.
        HttpMgrV10.postString("selfStudySubmitResult",
                new RequestCommon<String>() {
                    @Override
                    public void initPostParams(Map<String, String> params) {
                        super.initPostParams(params);
                        params.put("questionId", queLog.getQuestionId());
                        params.put("batchId", queLog.getBatchId());
                        params.put("studentId", queLog.getStudentId());
                        params.put("time", queLog.getTime());
                        params.put("result", queLog.getResult());
                        params.put("studentAnswer", queLog.getStudentAnswer());
                        params.put("markResult", queLog.getMarkResult());
                    }

                    @Override
                    public String hanleResponse(ErrInfo error, String response) throws Exception {
                        Logger.debug(" upload home data " + error.getCode() + "  info " + error.getInfo() + " " +
                                "response : " + response);
                        // Code 0 marks the log complete and calls uploadToServer at once, so
                        // stored logs are sent one after another. Any other code marks the log
                        // failed and ends the chain until uploadToServer is called again.
                        if (error.getCode() == 0) {
                            logMgr.updateStateComplate(queLog.getGuid());
                            uploadToServer();
                        } else {
                            logMgr.updateStatefailed(queLog.getGuid(), error.getCode(), error.getInfo());
                        }
                        return response;
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                        // A request error also marks the log failed, and no next log is started
                        // from here.
                        logMgr.updateStatefailed(queLog.getGuid(), error.getCode(), error.getInfo());
                        Logger.error("同类题上传 onFailure：" + error.toString());
                    }
                });
    }

    @Override
    public void submitBatchToServer(final String batchId, final long time, final int totalCount, final int rightCount,
                                    final int wrongCount, final long beginTime, final long endTime) {
        // Posts a batch summary; the response body is discarded and errors are only logged, so
        // callers get no result back.
        HttpMgrV10.postString("selfStudySubmitReport",
                new RequestCommon<String>() {

                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("batchId", batchId);
                        params.put("time", String.valueOf(time));
                        params.put("studentId", "" + ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid());
                        params.put("totalCount", "" + totalCount);
                        params.put("rightCount", "" + rightCount);
                        params.put("wrongCount", "" + wrongCount);
                        params.put("beginTime", String.valueOf(beginTime));
                        params.put("endTime", String.valueOf(endTime));
                    }

                    @Override
                    public String hanleResponse(ErrInfo error, String response) {
                        return "";
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        super.onErrorResponse(error);
                        Logger.info("submitBatchToServer error  " + error);
                    }

                });
    }

    /**
     * 删除我的同类题
     */
    @Override
    public void deleteQuestionList(final String questionId, final String knowlege, final CommonCallBack<String> callBack) {
        // Null ids are sent as empty strings, and callBack may be null, in which case the result
        // is dropped.
        HttpMgrV10.getString("delStuQuestionList",
                new RequestCommon<String>() {
                    @Override
                    public void initParams(Map<String, String> params) {
                        params.put("questionId", questionId == null ? "" : questionId);
                        params.put("knowlege", knowlege == null ? "" : knowlege);
                    }

                    @Override
                    public String hanleResponse(ErrInfo error, String response) {
                        return "";
                    }

                    @Override
                    public void onResponse(ErrInfo error, String info) {
                        if (callBack != null)
                            callBack.onResult(error.getCode(), error.getInfo());
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        if (callBack != null) {
                            callBack.onResult(error.getCode(), error.getInfo());
                        }
                    }
                });
    }
}
