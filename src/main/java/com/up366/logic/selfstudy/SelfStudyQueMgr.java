/*
 * Handles self-study practice: it fetches question sets and knowledge nodes from the server
 * through HttpMgrV10, turns exercise data into pages and answer-card entries, and submits answers.
 * Submitting goes through ILogMgr. submitSelfStudyToServer stores a SelfStudyLog task, then
 * uploadSelfStudyToServer takes a task and gathers local image and recording paths from the answer
 * XML into the shared ImagesUpload list. It uploads each file, swaps the returned URLs into the
 * answer and posts the JSON once every upload has reported back. A successful post marks the task
 * complete and starts uploadSelfStudyToServer again for the next stored task.
 */
package com.up366.logic.selfstudy;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkError;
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
import com.up366.logic.course.logic.detail.similarquestion.SimilarQueFileUtils;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.logic.course.logic.imgupload.ImagesUpload;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.MyLabTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.engine.question.oral.OralQuestion;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.logic.homework.logic.similarquestion.SimilarQueEngineHelper;
import com.up366.logic.homework.logic.similarquestion.model.SelfStudyLog;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.xutils.common.Callback;

public class SelfStudyQueMgr extends BaseMgr implements ISelfStudyQueMgr {

    /**
     * Persistent task store for SelfStudyLog entries; its running, complete and failed state
     * updates track each submission across the upload chain.
     */
    private ILogMgr logMgr;

    /**
     * The ILogMgr service is looked up once here, and every upload method below relies on this
     * instance.
     */
    public SelfStudyQueMgr(MgrFactory factory) {
        super(factory);
        logMgr = ContextMgr.getService(ILogMgr.class);
    }

    @Override
    public void getSelfStudyQuestionList(final MyLabTestData testData, final String num, final ISelfStudyCallback callBack) {

        HttpMgrV10.getString("getSelfStudyQueListNew", new RequestCommon<UrlSimilarQuestionInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("stage", "4");
                params.put("subject", "1350");
                params.put("knowlege", testData.getKnowlege());
                params.put("difficulty", testData.getDifficulty());
                params.put("num", num);
            }

            @Override
            public UrlSimilarQuestionInfo hanleResponse(ErrInfo e, String response) {
                List<UrlSimilarQuestionInfo> infos = JSON.parseArray(response, UrlSimilarQuestionInfo.class);
                // An empty array and an unparsable-to-null response both end up as a null result,
                // so callers must handle null info even when e signals success.
                return infos != null && infos.size() > 0 ? infos.get(0) : null;
            }

            @Override
            public void onResponse(ErrInfo e, UrlSimilarQuestionInfo info) {
                callBack.onResult(e, info);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                callBack.onResult(e, null);
            }
        });
    }

    @Override
    public void loadPages(final ExerciseData exerciseData, final IDetailCallBack callBack) {

        final SimilarQueEngineHelper helper = new SimilarQueEngineHelper();
        helper.doPrepareData(exerciseData);
        final List<PageData> pDatas = helper.getPageDatas();


        //录音题音频文件下载
        for (PageData data : pDatas) {
            BaseQuestion question = data.getTopData().getQuestion();
            // Type 9 questions are cast to OralQuestion, so only those can supply net files to
            // fetch.
            if (question.getQuestionType() == 9) {//口语题
                question = (OralQuestion) question;
                OralQuestion oralQuestion = (OralQuestion) question;
                List<String> netfiles = oralQuestion.getNetfiles();
                if (netfiles != null && netfiles.size() > 0) {
                    for (String netF : netfiles) {
                        String localNetPath = SimilarQueFileUtils.getLocalNetPath(oralQuestion.getQuestionId(), netF);
                        // Files already on disk are skipped, so repeated loads do not queue the
                        // same audio twice.
                        if (!FileUtils.isFileExists(localNetPath)) {
                            // Example: resource dir "R/", baseurl "q1" and file "a.mp3" give the
                            // URL "R/q1/a.mp3" on a "/" separator, and the display name "q1a.mp3".
                            // The full URL also serves as the download key.
                            String netUrl = exerciseData.getResourceDir() + oralQuestion.getBaseurl() + File.separator + netF;
                            DownloadInfo dInfo = new DownloadInfo();
                            dInfo.setDownloadUrl(netUrl);
                            dInfo.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
                            dInfo.setDowntype(4);
                            dInfo.setKey(netUrl);
                            dInfo.setFilePath(exerciseData.getLocalResourceDir() + oralQuestion.getQuestionId() + File.separator + netF);
                            dInfo.setName(oralQuestion.getBaseurl() + netF);
                            dInfo.setFileVersion("0");
                            DownloadMgr.addNewDownload(dInfo);
                        }
                    }
                }

            }

        }
        if (callBack != null) {
            // Callbacks are posted through TaskUtils.postMainTask rather than called inline, so
            // showPages runs after this method has moved on.
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.showPages(pDatas);
                }
            });
        }

        final List<AnswerSheet> sheetDatas = helper.getAnswerSheetDatas();
        final List<AnswerCardData> cardDatas = new ArrayList<>();
        if (sheetDatas != null) {
            int j = 0;
            for (AnswerSheet sheetData : sheetDatas) {
                // Entries of type -1 are left out of the card list. Types -2 and -3 are kept but
                // get no number and do not advance j. Example: types [0, -2, -1, 5] give cards 0
                // with qNum "1", -2 with no qNum set, and 5 with qNum "2".
                if (sheetData.getType() != -1) {

                    if (-2 != sheetData.getType()
                            && sheetData.getType() != -3) {
                        j++;
                        sheetData.setqNum(j + "");//填空题 要从1开始
                    }

                    AnswerCardData cardData = new AnswerCardData();
                    cardData.setSheetData(sheetData);
                    cardDatas.add(cardData);
                }
            }
        }
        if (callBack != null) {
            // Posted after showPages, so the answer sheet is set up after the pages have been
            // handed over.
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.initAnswerSheet(cardDatas);
                }
            });
        }

    }

    @Override
    public void loadPages(final ExerciseData exerciseData, final CommonCallBack<List<PageData>> pageDataCallback, final CommonCallBack<List<AnswerCardData>> cardCallBack) {
        final SimilarQueEngineHelper helper = new SimilarQueEngineHelper();
        helper.doPrepareData(exerciseData);
        final List<PageData> pDatas = helper.getPageDatas();
        if (pageDataCallback != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    pageDataCallback.onResult(0, pDatas);
                }
            });
        }
        final List<AnswerSheet> sheetDatas = helper.getAnswerSheetDatas();
        final List<AnswerCardData> cardDatas = new ArrayList<>();
        if (sheetDatas != null) {
            int j = 0;
            for (AnswerSheet sheetData : sheetDatas) {
                // Same numbering rule as above: -1 dropped, -2 and -3 kept unnumbered, others
                // numbered from 1.
                if (sheetData.getType() != -1) {

                    if (-2 != sheetData.getType()
                            && sheetData.getType() != -3) {
                        j++;
                        sheetData.setqNum(j + "");//填空题 要从1开始
                    }

                    AnswerCardData cardData = new AnswerCardData();
                    cardData.setSheetData(sheetData);
                    cardDatas.add(cardData);
                }
            }
        }
        if (cardCallBack != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    cardCallBack.onResult(0, cardDatas);
                }
            });
        }
    }


    @Override
    public void submitSelfStudyToServer(List<SelfStudyInfo> selfStudyInfoList) {
        SelfStudyLog log = new SelfStudyLog();
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setSelfStudyData(JSON.toJSONString(selfStudyInfoList));
        log.setSelfStudyInfoList(selfStudyInfoList);
        logMgr.saveOneTask(log.getGuid(), log);
        uploadSelfStudyToServer();
    }

    @Override
    public synchronized void uploadSelfStudyToServer() {
        final SelfStudyLog ssLog = logMgr.getOneTask(SelfStudyLog.class);
        // With no stored task, or one with no info list, the upload chain stops here.
        if (ssLog == null || ssLog.getSelfStudyInfoList() == null)
            return;

        List<SelfStudyInfo> selfStudyInfoList = ssLog.getSelfStudyInfoList();
        logMgr.updateStateRunning(ssLog.getGuid());
        // The shared attachment list is cleared and sspCount is reset, so completion counting
        // starts fresh for this run.
        upload.getAttachUrls().clear();
        /**查找答案中要上传的图片文件路径，有则先上传图片*/
        sspCount = new AtomicInteger(0);
        // The bound is 1, so only the info at index 0 is examined. On an empty list, get(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 1; i++) {
            // count is a field that grows by one on every upload run and is never reset here. Each
            // upload callback passes it on, and uploadSSHandle submits the answer data once every
            // collected attachment has finished.
            count++;
            final SelfStudyInfo info = selfStudyInfoList.get(i);
            // Images and recordings both go into upload.getAttachUrls(), and picList below is that
            // same shared list.
            collectSSImageUpload(info);
            collectSSRecordUpload(info);
            final List<ImageAttachInfo> picList = upload.getAttachUrls();
            // With nothing to upload, the stored JSON is posted at once.
            if (picList.size() == 0) {
                uploadSelfStudyDataToServer(ssLog);
                return;
            } else {
                for (final ImageAttachInfo img : picList) {
                    File uploadFile = new File(img.loadLocalPath());
                    // A path containing "wav" is encoded to mp3 next to the original, for example
                    // "/a/r1.wav" becomes "/a/r1.mp3". The mp3 is uploaded if it exists, otherwise
                    // the wav. img keeps the wav path, so the answer text still has the wav path
                    // replaced later.
                    if (img.loadLocalPath().contains("wav")) {
                        final String map3Path = img.loadLocalPath().replace(".wav", ".mp3");
                        Wav2mp3Util.encode(img.loadLocalPath(), map3Path);
                        if (FileUtils.isFileExists(map3Path)) {
                            uploadFile = new File(map3Path);
                        }
                        Logger.info("upload mp3 "+map3Path);
                    }
                    // Both outcomes call uploadSSHandle, so each file counts exactly once toward
                    // completion. On failure downloadUrl stays unset, which uploadSSHandle later
                    // detects.
                    FileUplaodMgr.uploadFile(GbConfig.getConfig("BUILD_CONFIG_UPLOAD_TYPE_PICTURE"), uploadFile, new FileUploadRequestFaceBack() {
                        @Override
                        public void onFailure(NetException netException, String error) {
                            Logger.error("upload file error: " + error);
                            uploadSSHandle(picList, ssLog, count);
                        }

                        @Override
                        public void onSuccess(StorageObject result) {
                            // The URL is set and written into the answer before counting, so the
                            // final completion check sees this file's URL.
                            img.setDownloadUrl(result.getDownloadUrl());
                            Logger.debug("上传图片成功:" + img.loadLocalPath() + "  地址：" + img.getDownloadUrl());
                            updateSSImageHttpDataToHomework(img, info);
                            uploadSSHandle(picList, ssLog, count);
                        }
                    });
                }
            }

        }
    }

    /**
     * Shared across a whole upload run: collect methods fill it, the callbacks read it, and
     * uploadSelfStudyToServer clears it. picRex and recordRex match a whole <url> or <answer_url>
     * element whose text has no '<'.
     */
    final ImagesUpload upload = new ImagesUpload();
    ImageAttachInfo attachInfo = null;
    private final String picRex = "<url>[^<]*</url>";
    private final String recordRex = "<answer_url>[^<]*</answer_url>";

    /**
     * Replaces every occurrence of the local path in the answer string, so "<url>/s/p.jpg</url>"
     * becomes "<url>U</url>" for download URL U. The result is then persisted per question id.
     * info belongs to ssLog's list, so the later JSON rebuild picks up the change.
     */
    private void updateSSImageHttpDataToHomework(ImageAttachInfo img, SelfStudyInfo info) {
        String answerData = info.getAnswer();
        if (!StringUtils.isEmptyOrNull(answerData)) {
            answerData = answerData.replace(img.loadLocalPath(), img.getDownloadUrl());
            info.setAnswer(answerData);
            Logger.debug("after update img " + " answerData :" + answerData);
            HwFileUtils.saveDataToStuAnswerXml(info.getQuestionId(),
                    info.getAnswer());
        }
    }

    /**
     * 收集需要上传到服务器的【图片】
     *
     * @param info
     */
    private void collectSSImageUpload(SelfStudyInfo info) {
        // Each matched <url> fragment is parsed as XML and its trimmed text is checked. Values
        // containing "http" count as already uploaded. Missing local files are logged and skipped,
        // so they are never counted and the answer keeps the local path.
        Pattern pattern = Pattern.compile(picRex);
        Matcher m = pattern.matcher(renderData(info.getAnswer()));
        while (m.find()) {
            String groupPic = m.group();
            Element ele = XmlUtils.parseXmlElement(groupPic);
            String picData = ele.getTextTrim();
            if (!StringUtils.isEmptyOrNull(picData)
                    && !picData.contains("http")) {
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
     * Null or empty answers become an empty root element, so the matchers get text and simply find
     * no matches.
     */
    private String renderData(String answerdata) {
        String result = answerdata;
        if (StringUtils.isEmptyOrNull(result)) {
            result = "<elements></elements>";
        }
        return result;
    }

    /**
     * 收集需要上传到服务器的【录音】
     *
     * @param info
     */
    private void collectSSRecordUpload(SelfStudyInfo info) {
        // Same collection rule as for images, applied to <answer_url> elements; recordings share
        // the one attachment list and counter.
        Pattern pattern = Pattern.compile(recordRex);
        Matcher m = pattern.matcher(renderData(info.getAnswer()));
        Logger.info("collectRecordUpload wav ");
        while (m.find()) {
            String groupPic = m.group();
            Element ele = XmlUtils.parseXmlElement(groupPic);
            String picData = ele.getTextTrim();
            if (!StringUtils.isEmptyOrNull(picData)
                    && !picData.contains("http")) {
                if (!FileUtils.isFileExists(picData)) {// 判断是否存在本地文件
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

    volatile AtomicInteger pCount;
    /**
     * Completion counter for the current run, incremented from upload callbacks through
     * AtomicInteger so concurrent completions are counted once each.
     */
    volatile AtomicInteger sspCount;
    int count = 0;

    private void uploadSSHandle(final List<ImageAttachInfo> picList, final SelfStudyLog ssLog, int count) {
        // sspCount counts finished uploads, failed or successful. When it reaches the number of
        // collected attachments, every attachment must have a download URL. The first empty one is
        // logged and marks the task failed; otherwise the answer data is rebuilt and submitted.
        if (sspCount.incrementAndGet() == upload.getAttachUrls().size()) {// 最后一个上传
            // Example: with three attachments where the second fails, the third callback brings
            // sspCount to 3. The loop then finds the empty URL, marks the task failed and posts
            // nothing.
            for (ImageAttachInfo img : picList) {
                if (StringUtils.isEmptyOrNull(img.getDownloadUrl())) {
                    Logger.error("上传作业失败，图片地址为空！");
                    logMgr.updateStatefailed(ssLog.getGuid(), -1, "上传作业失败，图片地址为空！");
                    return;
                }
            }
            // selfStudyData was serialized at submit time with local paths, so it is rebuilt from
            // the rewritten list and stored with updateOneTask before posting.
            ssLog.setSelfStudyData(JSON.toJSONString(ssLog.getSelfStudyInfoList()));
            logMgr.updateOneTask(ssLog.getGuid(), ssLog);
            uploadSelfStudyDataToServer(ssLog);
        }
    }


    private void uploadSelfStudyDataToServer(final SelfStudyLog ssLog) {
        // Posts the stored JSON as answerJsonStr. Code 0 marks the task complete; any other server
        // code, or a network error, marks it failed with that code and info.
        HttpMgrV10.postString("selfStudySubmitResultNew", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                super.initPostParams(params);
                params.put("answerJsonStr", ssLog.getSelfStudyData());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) throws Exception {
                Logger.debug(" upload home data " + e.getCode() + "  info " + e.getInfo() + " response : " + response);
                if (e.getCode() == 0) {
                    logMgr.updateStateComplate(ssLog.getGuid());
                    // Starting the next run here chains stored tasks one after another until
                    // getOneTask returns null.
                    uploadSelfStudyToServer();
                } else {
                    logMgr.updateStatefailed(ssLog.getGuid(), e.getCode(), e.getInfo());
                }
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                logMgr.updateStatefailed(ssLog.getGuid(), error.getCode(), error.getInfo());
                Logger.error("自主练习上传 onFailure：" + error.toString());

            }


        });
    }

    @Override
    public void getKnowNodeListFromWeb(final String knowlege, final Callback.CommonCallback<List<MylabKnowLedgeNodeInfo>> callback) {
        HttpMgrV10.postString("selfStudyGetKnowNodeList", new RequestCommon<List<MylabKnowLedgeNodeInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("knowlege",knowlege);
            }

            @Override
            public List<MylabKnowLedgeNodeInfo> hanleResponse(ErrInfo e, final String response) throws Exception {
                Logger.debug(" getKnowNodeListFromWeb " + e.getCode() + "  info " + e.getInfo() + " response : " + response);

                List<MylabKnowLedgeNodeInfo> nodeList = JSON.parseArray(response, MylabKnowLedgeNodeInfo.class);
                return nodeList;
            }

            @Override
            public void onResponse(ErrInfo e, List<MylabKnowLedgeNodeInfo> response) {
                if (response != null) {
                    callback.onSuccess(response);
                }
                super.onResponse(e, response);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                callback.onError(new NetworkError(), true);
                super.onErrorResponse(error);
            }
        });

    }

}
