/*
 * Connects a courseware page running in a WebView to native audio playback, scored speech
 * recording, video, local answer storage and page navigation. JavaScript calls the
 * @JavascriptInterface methods, which resolve page-relative file names against the unit directory
 * built from bookId and unitId. They then hand the work to the audio, record and video managers
 * from ContextMgr or to the IWebViewJSCallBack host. Results travel back through
 * callBack.callJSMethod, which the audio and record listeners, the download onEvent handler and
 * the shared-dubbing callback use to call page functions such as onAudioStateChange and
 * onRecorderStateChange. The listeners reach the managers only after initCallBack runs. recordId,
 * isRecord and isCePingResult are shared between startRecord, endRecord and the record listener.
 */
package com.up366.ismart.flipbook.ui.speech.pages.webview;

import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.digest.MD5;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.model.ExerciseLog;
import com.up366.ismart.common.logic.log.model.MExerciseLog;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.Wav2mp3Util;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.SpeechDataInfo;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.speech.ISpeechMgr;
import com.up366.ismart.flipbook.logic.speech.SpeechFileHelper;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.model.RecordForShare;
import com.up366.ismart.flipbook.logic.speech.model.RecordInfo;
import com.up366.ismart.flipbook.logic.speech.model.WordInfo;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.flipbook.logic.speech.urlmodel.MJSExerciseLog;
import com.up366.ismart.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook;
import com.up366.ismart.flipbook.ui.speech.pages.callback.IWebViewJSCallBack;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.personalinfo.IPersonalMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpeechJSInterface {

    /**
     * The full constructor fills these from ContextMgr, and the no-argument constructor leaves
     * them null, so bridge methods need the full constructor. recordMgr is null-checked everywhere
     * because startRecord treats a missing recorder as a failed start.
     */
    private ISpeechAudioMgr audioMgr = null;
    private ISpeechRecordMgr recordMgr = null;
    private ISpeechMulitVideoMgr videoMgr = null;
    private ISpeechMgr speechMgr = null;

    private String bookId;                  // 当前书本的ID
    private String unitId;                  // 当前所在的章节
    private String pageId;                  // 当前页面的ID

    private SpeechBook.Page page;
    /**
     * Used only in log output, to tell bridge instances apart.
     */
    private int position = 0;
    private boolean isRecord = false;       // 正在录音
    private IWebViewJSCallBack callBack;

    public SpeechJSInterface() {

    }

    /**
     * Id of the latest recording started from JS. Every onRecorderStateChange call embeds it, so
     * after a new startRecord, later recorder events carry the new id.
     */
    private String recordId;

    /**
     * A chapter page is its own unit, so unitId is page.id; any other page uses its parent pId.
     * Example: page {id "p3", pId "u1", isChapter false} gives unitId "u1" and pageId "p3", and
     * files resolve under u1's directories. With isInitCallBack false, the listeners are installed
     * only when initCallBack is called later.
     */
    public SpeechJSInterface(String bookId, SpeechBook.Page page, IWebViewJSCallBack callBack, boolean isInitCallBack,int position) {
        this.bookId = bookId;
        if (page.isChapter) {
            this.unitId = page.id;
        } else {
            this.unitId = page.pId;
        }
        this.pageId = page.id;
        this.page = page;
        this.callBack = callBack;
        this.position = position;

        audioMgr        = ContextMgr.getService(ISpeechAudioMgr.class);
        recordMgr       = ContextMgr.getService(ISpeechRecordMgr.class);
        videoMgr        = ContextMgr.getService(ISpeechMulitVideoMgr.class);
        speechMgr = ContextMgr.getService(ISpeechMgr.class);
        if (isInitCallBack) {
            initCallBack();
        }
    }

    /**
     * Resets media before taking over the listeners. It hides the back-to-page button, stops all
     * audio, stops any recording with stopRecord(true) and stops video. Then it sets this
     * instance's audio and record callbacks on the managers, so manager events after this point
     * reach this bridge's page.
     */
    public void initCallBack() {
        Logger.debug("position:"+position + " SpeechJSInterface.initCallBack()");
        showBackPageBtn(false);

        audioMgr.stopPlayAll();
        if (recordMgr != null) {
            recordMgr.stopRecord(true);
        }
        videoMgr.stopVideo();
        audioMgr.setCallback(audioCallBack);
        if (recordMgr != null) {
            recordMgr.setCallback(recordCallBack);
        }

        callBack.initCallBack();
    }

    /**
     * 注释：语音播放监听
     */
    private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {

        // The state without a container is ignored; only container-aware states are passed on to
        // the page.
        @Override
        public void onMediaStateResult(int state) {

        }

        @Override
        public void onMediaStateResult(String containerID, int state) {
            Logger.debug("javascript:onAudioStateChange('" + containerID + "'," + state + ")");
            // containerID is put between single quotes as given and state as a bare number, so the
            // page gets onAudioStateChange('id',state).
            callBack.callJSMethod("onAudioStateChange('" + containerID + "'," + state + ")");
        }
    };

    /**
     * Lets only one scoring result through per recording: the first result sets it true, and
     * endRecord clears it before calling stopRecord(false), so the result caused by that stop is
     * accepted.
     */
    private boolean isCePingResult = false;
    /**
     * 注释：语音录音回调
     */
    private ISpeechRecordMgr.SpeechRecordCallback recordCallBack = new ISpeechRecordMgr.SpeechRecordCallback() {

        // Replaces single quotes in word text so a quote cannot end the single-quoted JS argument
        // that carries the result HTML.
        private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

        @Override
        public void onMediaStateResult(int state) {
            Logger.debug("onRecorderStateChange('" + recordId + "'," + state + ")");
            // Plain state changes pass an empty result and score 0, so the JS function always gets
            // four arguments.
            callBack.callJSMethod("onRecorderStateChange('" + recordId + "'," + state + ",'',0)");
        }

        @Override
        public void onRecordTestResult(RecordInfo recordInfo) {
            Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
            if (!isCePingResult) {
                isCePingResult = true;
                if (null == recordInfo) {
                    Logger.error("Record param finished with error: parameter is invalid!");
                } else {
                    // Builds one HTML string of styled word spans over all sentences in order,
                    // with no separator between words.
                    int recoredSentenceCount = recordInfo.getSentenceCount();
                    StringBuilder result = new StringBuilder();
                    boolean isRej = recordInfo.isRej();

                    for (int i = 0; i < recoredSentenceCount; ++i) {
                        List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
                        for (int j = 0; j < sentence.size(); j++) {
                            // A rejected recording scores every word 0, so every word gets the
                            // lowest-score style.
                            result.append(getScoreWords(sentence.get(j).getText(), isRej ? 0 : sentence.get(j).getScore().totalScore));
                        }

                    }

                    // Overall score for the recording; rejection forces it to 0, the same as the
                    // word scores.
                    int score = recordInfo.getScoreInfo().totalScore;
                    if(isRej){
                        score = 0;
                    }

                    // 2: 录音评测返回
                    callBack.callJSMethod("onRecorderStateChange('" + recordId + "',2,'" + result.toString() + "'," + score + ")");
                }
            }
        }


        // 按分数给单词加上对应样式，单引号替换后再拼入JS
        private String getScoreWords(String text, int score) {
            // Score bands: below 10 gives cwordstest3, 10 to 70 gives cwordstest2, above 70 gives
            // cwordstest1. For example 9, 10, 70 and 71 map to styles 3, 2, 2 and 1. The text It's
            // becomes It#&#s inside the span.
            text = text.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
            if (score < 10) {
                return "<span class=\"cwordstest3\">" + text + "</span>";
            } else if (score <= 70) {
                return "<span class=\"cwordstest2\">" + text + "</span>";
            } else {
                return "<span class=\"cwordstest1\">" + text + "</span>";

            }
        }
    };


    @JavascriptInterface
    public int playAudio(String containerID, String filePath, int type) {
        // type 1:课件里面的声音文件
        if (type == 1) {
            Logger.debug("SSSSS - unitId:" + unitId);
            Logger.debug("SSSSS - js play FilePath:" + filePath + " containerID:" + containerID);
            String mp3Path = getCurrentPath() + filePath;
            Logger.debug("SSSSS - mp3Path:" + mp3Path);
            audioMgr.startPlaying(containerID, mp3Path);
        } else if (type == 2) {
            Logger.debug("SSSSS - js playRecord mediaSource:" + filePath);
            audioMgr.startPlaying(containerID, getVoiceRecordPath(filePath));
        } else if (type == 3) {
            String mp3Url = getShareMp3Path(filePath);
            if (!FileHelper.isFileExists(mp3Url)) {
                ToastUtils.showToastMessage("MP3还没有下载，不能播放。。。");
            } else {
                audioMgr.startPlaying(containerID, mp3Url);
            }
        } else if (type == 4) {
            if (!FileHelper.isFileExists(filePath)) {
                ToastUtils.showToastMessage("音频文件不存在，不能播放。。。");
            } else {
                audioMgr.startPlaying(containerID, filePath);
            }
        } else {
            Logger.debug("SSSSS - js playRecord mediaSource:" + filePath);
            audioMgr.startPlaying(containerID, filePath);
        }
        return audioMgr.getDuration(containerID);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String containerID) {
        Logger.debug("SSSSS - js getAudioCurrentTime(" + containerID + ")");
        return audioMgr.getCurrentTime(containerID);
    }

    @JavascriptInterface
    public int seekPlayAudio(String containerID, int start) {
        Logger.debug("SSSSS - js seekPlayAudio() : position:" + start);
        // Resumes before seeking, so a paused container plays on from the new offset. Like the
        // other control calls, it always returns 0.
        audioMgr.resumePlaying(containerID);
        audioMgr.seekPlay(containerID, start);
        return 0;
    }

    @JavascriptInterface
    public int pausePlayAudio(String containerID) {
        Logger.debug("SSSSS - js pausePlayAudio : " + containerID);
        audioMgr.pausePlay(containerID);
        return 0;
    }

    @JavascriptInterface
    public int resumePlayAudio(String containerID) {
        Logger.debug("SSSSS - js resumePlayAudio() : " + containerID);
        audioMgr.resumePlaying(containerID);
        return 0;
    }

    @JavascriptInterface
    public int stopPlayAudio(String containerID) {
        Logger.debug("SSSSS - js stopPlayAudio : " + containerID);
        audioMgr.stopPlay(containerID);
        return 0;
    }

    @JavascriptInterface
    public int startRecord(String recordId, String netFile) {
        Logger.debug("SSSSS - js startRecord recordId:" + recordId + " netFile:" + netFile);
        if (StringUtils.isEmptyOrNull(netFile) || "undefined".equals(netFile)) {
            ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
            Logger.error("startRecord error :"+"recordId : " + recordId + ", netFile :" + netFile);
        }else{
            // isRecord stays false when there is no recorder, so a later endRecord will not call
            // into a null recordMgr.
            isRecord = recordMgr != null;
            // Stored before recording starts so the listener's onRecorderStateChange calls carry
            // this id.
            this.recordId = recordId;
            if (recordMgr == null) {
                ToastUtils.showToastMessage("录音设备启动失败，请检查是否禁止了录音权限！！");
            }else{
                if (!startRecordEvent(recordId, netFile.split(","))) {
                    ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
                }
            }
        }
        return 0;
    }

    @JavascriptInterface
    public int endRecord(String recordId) {
        Logger.debug("SSSSS - js endRecord");
        // Reset before stopping so the scoring result produced by this stop gets past the
        // one-result check. stopRecord(false) differs from the stopRecord(true) calls used in
        // initCallBack and on phone calls. Because isRecord is checked, repeated endRecord calls
        // do nothing.
        isCePingResult = false;
        if (isRecord) {
            isRecord = false;
            recordMgr.stopRecord(false);
        }
        return 0;
    }

    @JavascriptInterface
    public String saveDubbing(String unitId, String pageId, String recordId, int score) {
        Logger.debug("SSSSS - js saveDubbing:" + recordId + " score:" + score);

        String voiceRecordPath = getVoiceRecordPath(recordId);
        if (!FileHelper.isFileExists(voiceRecordPath)) {
            ToastUtils.showToastMessage("保存失败，录音文件不存在！");
            return "保存失败，录音文件不存在！";
        } else {
            // wav to mp3
            String savePath = getSaveRecordPath(recordId, score);
            // Final copy so the anonymous Task can read the path.
            final String mp3Path = savePath;
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    Wav2mp3Util.encode(voiceRecordPath, mp3Path);
                    ToastUtils.showToastMessage("保存完毕！");
                }
            });

            return savePath;
        }

    }

    @JavascriptInterface
    public String getMyDubbing(String unitId, String pageId) {
        Logger.debug("SSSSS - js getMyDubbing - chapterId：" + unitId + " pageId:" + pageId);
        return getMyDubbings(unitId, pageId);
    }

    /**
     * 分享录音
     */
    @JavascriptInterface
    public void shareDubbing(final String unitId, final String pageId, final String recordId, final int score) {
        Logger.debug("SSSSS - shareDubbing recordId:" + recordId + " recordScore:" + score);
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                RecordForShare share = new RecordForShare();
                share.setBookId(bookId);
                share.setChapterId(unitId);
                share.setPageId(pageId);
                share.setRecordId(recordId);
                share.setRecordScore(Integer.toString(score));
                String stuName = ContextMgr.getService(IAuthMgr.class).getUserInfo().getRealname();
                share.setUserName(stuName);
                String voiceRecordPath = getVoiceRecordPath(recordId);
                if (!FileHelper.isFileExists(voiceRecordPath)) {
                    ToastUtils.showToastMessage("分享失败，录音文件不存在！");
                } else {
                    String mp3Path = getSaveRecordPath(recordId, score);
                    Wav2mp3Util.encode(voiceRecordPath, mp3Path);
                    if (!FileHelper.isFileExists(mp3Path)) {
                        ToastUtils.showToastMessage("分享失败，录音文件不存在！");
                        callBack.callJSMethod("onSharedCallback(false)");
                    } else {
                        // 大小不能大于20MB
                        File file = new File(mp3Path);
                        // Size limit is 20 * 1024 * 1024 = 20,971,520 bytes; a file of exactly
                        // that size passes.
                        if (file.length() > 20 * 1024 * 1024) {
                            ToastUtils.showToastMessage("分享失败，录音文件过大！");
                            callBack.callJSMethod("onSharedCallback(false)");
                        } else {
                            share.setAudioFile(mp3Path);
                        }
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public String getSharedDubbing(String unitId, String pageId) {
        Logger.debug("SSSSS - getSharedDubbing chapterId:" + unitId + " pageId:" + pageId);

        String recordInfo = "recordInfo";

        // 获取服务其他人分享的录音
        RecordForShare share = new RecordForShare();
        share.setChapterId(this.unitId);
        share.setPageId(pageId);
        speechMgr.getSharedDubbing(share, new CommonCallBack<String>() {
            @Override
            public void onResult(int errCode, String result) {
                if (0 == errCode) {
                    callBack.callJSMethod("onGetSharedDubbing(" + toJsStringLiteral(result) + ")");
                } else {
                    callBack.callJSMethod("onGetSharedDubbing('')");
                    ToastUtils.showToastMessage(result);
                }
            }
        });

        return recordInfo;
    }


    /**
     * 注释：录音重听下载mp3文件
     */
    @JavascriptInterface
    public void downloadShareMp3(String url) {
        String mp3Path = getShareMp3Path(url);
        if (FileHelper.isFileExists(mp3Path)) {
            callBack.callJSMethod("downloadMp3State(" + toJsStringLiteral(url) + ",4,100)");
        } else {
            // 纳入下载管理 ---> 使用eventbus 进行下载进度处理 详见onEvent()方法
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setKey(url);
            // The name keeps the leading slash: a URL ending in /a.mp3 gives the name "/a.mp3".
            downloadInfo.setName(url.substring(url.lastIndexOf("/")));
            downloadInfo.setDowntype(3);
            downloadInfo.setDownloadUrl(url);
            downloadInfo.setFilePath(mp3Path);
            DownloadMgr.addNewDownload(downloadInfo);
            DownloadMgr.onEventBusMode();
            Logger.debug("VVVVV - downloadShareMp3 : " + JSON.toJSONString(downloadInfo));
        }
    }


    @JavascriptInterface
    public int initVedioView(String containerID, int left, int top, int width, int height, String thumb, String filePath) {
        Logger.debug("SSSSS - js initVedioView videoPlayerId:" + containerID + " left:" + left
                + " top:" + top + " width:" + width + " height:" + height + " poster:" + thumb
                + " videoSrc:" + filePath);
        String posterPath = getCurrentPath() + thumb;
        if(thumb.contains("..")){
            File file =  new File(getCurrentPath());
            String dir = file.getParent();
            posterPath = dir+ thumb.replace("..", "");
        }
        callBack.initVedioViewInPage(containerID, left, top, width, height, posterPath, getCurrentPath() + filePath);
        return 0;
    }

    @JavascriptInterface
    public int initVideoAudio1(String audioPath) {
        Logger.debug("SSSSS - js initVedioAudio1 :" + getCurrentPath() + audioPath);
        videoMgr.setAudio1(getCurrentPath() + audioPath);
        return 0;
    }

    @JavascriptInterface
    public int initVideoAudio2(String audioPath) {
        Logger.debug("SSSSS - js initVedioAudio2 :" + getCurrentPath() + audioPath);
        videoMgr.setAudio2(getCurrentPath() + audioPath);
        return 0;
    }

    @JavascriptInterface
    public int getVideoDuration(String containerId) {
        Logger.debug("SSSSS - js getVideoDuration");
        return videoMgr.getDuration();
    }

    @JavascriptInterface
    public int isShowVideo(String containerId, boolean isShow) {
        Logger.debug("SSSSS - js isShowVideo showFlag:" + isShow);
        callBack.isShowVideo(isShow);
        return 0;
    }

    @JavascriptInterface
    public int activeVideoControl(String containerId, boolean isActive) {
        Logger.debug("SSSSS - js activeVideoControl enableFlag:" + isActive);
        callBack.setVideoLock(isActive);
        return 0;
    }

    @JavascriptInterface
    public String getVideoImage(String containerId) {
        Logger.debug("SSSSS - js getVideoImage :" + containerId);
        return callBack.getVideoImage(containerId);
    }

    @JavascriptInterface
    public String getUserPhoto() {
        Logger.debug("SSSSS - js getUserPhoto");
        String photoPath;
        UserInfo info = ContextMgr.getService(IPersonalMgr.class).loadUserInfo();
        if (StringUtils.isEmptyOrNull(info.getPhotoUrl())) {
            // 生成 android_asset URI,必须以/ 开头
            photoPath = "file:///android_asset/img/default_user_photo.png";
        } else {
            Uri uri = null;
            try {
                // 使用通用图片缓存
                File photoFile = BitmapMgr.getBitmapFileFromDiskCache(info.getPhotoUrl());
                uri = Uri.fromFile(photoFile);
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }

            if (null == uri) {
                photoPath = "file:///android_asset/img/default_user_photo.png";
            } else {
                Logger.debug("SSSSS-photo 1:" + uri.getPath());
                photoPath = uri.getPath();
            }
        }
        return photoPath;
    }

    @JavascriptInterface
    public int setVideoPlayImage(String containerId, boolean isPlayImage) {
        callBack.setVideoPlayImage(containerId, isPlayImage);
        return 0;
    }


    @JavascriptInterface
    public int startPlayVideo(String containerId) {
        videoMgr.resumeVideo();
        return 0;
    }

    @JavascriptInterface
    public int pausePlayVideo(String containerId) {
        Logger.debug("SSSSS - js pausePlayVideo");
        videoMgr.pausePlay();
        return 0;
    }

    @JavascriptInterface
    public int resumePlayVideo(String containerId) {
        Logger.debug("SSSSS - js resumePlayVideo");
        callBack.hideVideoPlayImage();
        videoMgr.resumeVideo();
        return 0;
    }

    @JavascriptInterface
    public int seekVedio(String containerId, int start, boolean needPlay) {
        Logger.debug("SSSSS - js seekVedio position:" + start + " isPlay:" + needPlay);
        videoMgr.toPlay(start, needPlay);
        if (needPlay) {
            callBack.hidePosterImg();
            callBack.hideVideoPlayImage();
        }
        return 0;
    }

    @JavascriptInterface
    public int setVideoMute(String containerId, boolean isMute) {
        callBack.setVideoMute(containerId, isMute);
        return 0;
    }

    @JavascriptInterface
    public int getVideoCurrentTime(String containerId) {
        Logger.debug("SSSSS - js getVideoCurrentTime");
        return videoMgr.getCurrentTime();
    }

    @JavascriptInterface
    public int stopPlayVideo(String containerId) {
        Logger.debug("SSSSS - js stopPlayVideo");
        videoMgr.pausePlay();
        return 0;
    }


    /**
     * 上传用户习题数据，单个提交
     *
     * @param examId   卷号
     * @param quesId   题号
     * @param answer   用户答句
     * @param result   结果
     * @param answerNo 答案第几个
     */
    @JavascriptInterface
    public void doExamnation(String examId, String quesId, String answer, String result, int answerNo) {
        Logger.debug("SSSSS - js doExamnation examId:" + examId + " quesId:" + quesId
                + " answer:" + answer + " result:" + result + " answerNo:" + answerNo);


        if (!isAuthed()) {
            Logger.info("no login ...");
            return;
        }

        ExerciseLog log = new ExerciseLog();
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setStudId(String.valueOf(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid()));
        log.setFragenummer(String.valueOf(answerNo));
        log.setAnswer(answer);
        log.setBookId(this.bookId);
        log.setChapterId(this.unitId);
        log.setQuestionId(quesId);
        log.setResult(Integer.parseInt(result));
        log.setAddTime(TimeUtils.getCurrentTimeInSeconds());
        log.setPaperId(examId);
        Logger.debug("exercise-----------------" + log.toString());

        ContextMgr.getService(IFlipbookMgr.class).submitExerlogToServer(log);
    }

    /**
     * 上传用户习题数据，多个一起处理
     *
     * @param answer 用户答句
     */
    @JavascriptInterface
    public void doExamnation(String answer) {
        Logger.debug("SSSSS - js doExamnation(String answer)");
        if (!isAuthed()) {
            Logger.info("no login ...");
            return;
        }

        List<MJSExerciseLog> ansList = JSON.parseArray(answer, MJSExerciseLog.class);

        if (null == ansList || ansList.size() <= 0) {
            Logger.warn("doExamnation(String answer) : " + answer);
        } else {
            JSONArray jsArr = new JSONArray();
            String add_time = TimeUtils.getCurrentDateTimeString();


            String book_id = this.bookId;
            String chapter_id = this.unitId;

            // 构造对应内容
            for (MJSExerciseLog o : ansList) {
                JSONObject jsObj = new JSONObject();

                jsObj.put("add_time", add_time);
                jsObj.put("book_id", book_id);
                jsObj.put("chapter_id", chapter_id);
                jsObj.put("fragenummer", "1");
                jsObj.put("paper_id", o.getExamId());
                jsObj.put("result", o.getResult());
                jsObj.put("answer", o.getAnswer());
                jsObj.put("answer_no", o.getAnswerNo());
                jsObj.put("question_id", o.getQuesId());
                jsArr.add(jsObj);
            }

            // 只生成日志记录，不提交
            MExerciseLog log = new MExerciseLog();
            log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
            log.setStuUUID(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid());
            log.setData(jsArr.toJSONString());
            Logger.debug("exercise-----------------" + log.toString());
        }


    }

    /**
     * 课件保存数据
     */
    @JavascriptInterface
    public int saveSpeechAnswerData(String data, String key) {
        SpeechDataInfo dataInfo = new SpeechDataInfo(key, data, TimeUtils.getCurrentDateTimeString());
        // 使用更新或者保存方法
        speechMgr.saveOrUpdate(dataInfo);
        return 0;
    }

    /**
     * 课件读取数据
     */
    @JavascriptInterface
    public String loadSpeechAnswerData(String key) {
        SpeechDataInfo dataInfo = speechMgr.findById(SpeechDataInfo.class, key);
        return dataInfo == null ? "" : dataInfo.getData();
    }

    /**
     * 获取当前课件信息
     */
    @JavascriptInterface
    public String getCurrentPageInfo() {
        //json{"unitId":"1", "pageId":"123", "displayname":"xx", "file":"123.htm"}
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("unitId", unitId);
        jsonObj.put("pageId", pageId);
        jsonObj.put("displayname", page.dispayName);
        jsonObj.put("file", page.file);
        return jsonObj.toJSONString();
    }


    @JavascriptInterface
    public int showSetBtn(boolean isShow) {
        callBack.showSetBtn(isShow);
        return 0;
    }

    @JavascriptInterface
    public int showBackPageBtn(boolean isShow) {
        callBack.showBackToPageBtn(isShow);
        return 0;
    }

    @JavascriptInterface
    public int toast(String text) {
        ToastUtils.showToastMessage(text);
        return 0;
    }

    @JavascriptInterface
    public int loadNewPage(String url, String data, int enableviewpager) {
        File file = new File(getCurrentPath());
        url = url.replaceAll("\\\\", "/");
        while (url.startsWith("../")) { // 有可能套用多层
            url = url.substring(3);
            file = file.getParentFile();
        }
        String strFile = file.getAbsolutePath() + File.separator + url;

        callBack.loadNewPage(strFile, data, enableviewpager);
        return 0;
    }

    @JavascriptInterface
    public int backToPage() {
        callBack.backToPage();
        return 0;
    }

    @JavascriptInterface
    public int gotoLastPage() {
        callBack.gotoLastPage();
        return 0;
    }

    @JavascriptInterface
    public int gotoNextPage() {
        callBack.gotoNextPage();
        return 0;
    }

    @JavascriptInterface
    public boolean isAuthed() {
        boolean authed = ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed();
        return authed;
    }

    @JavascriptInterface
    public void setSlidePostion(String id, int left, int top, int ptWidth, int ptHeight) {
        Logger.debug("SSSSS - js setSlidePostion slideId:" + id + " left:" + left
                + " top:" + top + " width:" + ptWidth + " height:" + ptHeight);
        callBack.setSlidePostion(id, left, top, ptWidth, ptHeight);
    }

    @JavascriptInterface
    public void clearSpeechAnswerData() {
        Logger.debug("SSSSS - js clearSpeechAnswerData");

    }

    @JavascriptInterface
    public String getPrePageData() {
        Logger.debug("SSSSS - js getPrePageData");
        return "{}";
    }


    /**
     * Each name is prefixed with the unit directory. The first missing file stops the loop and
     * returns false without preparing the recorder. When all files exist, the recorder is prepared
     * with the full list and then records into this recordId's WAV path. isRecord is set true
     * before the check, so endRecord still calls stopRecord after a failed start.
     */
    private boolean startRecordEvent(String recordId, String[] files) {
        boolean result = true;
        isRecord = true;

        List<String> fileLst = new ArrayList<>();

        for (int i = 0, len = files.length; i < len; i++) {
            String s = getCurrentPath() + files[i];
            if (!FileHelper.isFileExists(s)) {
                Logger.warn("net wen jian bu cun zai : " + s);
                result = false;
                break;
            } else {
                fileLst.add(s);
            }
        }

        if (result) {
            recordMgr.prepareRecording(fileLst);
            String voiceRecordPath = getVoiceRecordPath(recordId);
            recordMgr.startRecording(voiceRecordPath);
        }

        return result;
    }

    /**
     * "[{'score':90, 'time':1231238213, 'path':'/record/1.mp3'},...]"
     */
    private String getMyDubbings(String chapterId, String pageId) {
        // The history folder holds files named recordId_score_time_voiceRecord.mp3 by
        // getSaveRecordPath, so after splitting on "_", index 1 is the score and index 2 the
        // seconds timestamp. Example: r1_85_1234_voiceRecord.mp3 gives score "85" and time "1234",
        // both as strings. If the folder is missing the result is "[]".
        final String filePath = SpeechFileHelper.getUnitDataPath(bookId, chapterId) + pageId + File.separator + "history" + File.separator;
        JSONArray jsArr = new JSONArray();

        File file = new File(filePath);
        if (FileHelper.isFileExists(filePath) && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File fl : files) {
                String[] fileName = fl.getName().split("_");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("score", fileName[1]);
                jsonObj.put("time", fileName[2]);
                jsonObj.put("path", fl.getAbsolutePath());
                jsArr.add(jsonObj);

            }
        }
        return jsArr.toJSONString();
    }

    private String getShareMp3Path(String url) {
        // The MD5 of the URL is the file name, so one URL always maps to one file under the page's
        // shareMp3 folder, shared by downloadShareMp3 and playAudio type 3.
        String mp3 = MD5.md5(url);
        String mp3Path = getCurrentDataPath() + pageId + File.separator + "shareMp3" + File.separator + mp3;
        return mp3Path;
    }

    /**
     * 录制后生成文件路径
     */
    private String getVoiceRecordPath(String recordId) {
        return getCurrentDataPath() + pageId
                + File.separator + recordId + "_" + "voiceRecord" + ".wav";
    }

    /**
     * The score and seconds timestamp in the name make each save a new file and give getMyDubbings
     * its score and time fields.
     */
    private String getSaveRecordPath(String recordId, int score) {
        return getCurrentDataPath() + pageId
                + File.separator + "history"
                + File.separator + recordId + "_" + score + "_" + TimeUtils.getCurrentTimeInSeconds()
                + "_" + "voiceRecord" + ".mp3";
    }

    /**
     * The data directory holds recordings and downloads; getCurrentPath below is the courseware
     * content directory that page-relative names resolve against.
     */
    private String getCurrentDataPath() {
        return SpeechFileHelper.getUnitDataPath(bookId, unitId);
    }

    private String getCurrentPath() {
        return SpeechFileHelper.getUnitPath(bookId, unitId);
    }

    /**
     * 注释：录音重听下载mp3文件的进度回调
     */
    public void onEvent(DownloadEvent event) {
        DownloadInfo downloadInfo = event.getDownloadInfo();
        if (downloadInfo.getDowntype() == 3) {
            int state = downloadInfo.getState();
            String key = downloadInfo.getKey();
            int progress = downloadInfo.getDownPercent();
            callBack.callJSMethod("downloadMp3State(" + toJsStringLiteral(key) + "," + state + "," + progress + ")");
        }
    }

    /**
     * 生成单引号包裹的JS字符串字面量，非字母数字字符以\\uXXXX形式写出
     */
    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.' || c == ',' || c == ':' || c == '/') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }


    /**
     * 适用于移动电话来时，暂停声音播放等事件
     */
    public void onEventMainThread(PhoneState event) {
        // A call being answered or ringing pauses all audio and video and stops recording with
        // stopRecord(true). A return to idle falls through the switch, so nothing resumes by
        // itself.
        switch (event.getState()) {
            case TelephonyManager.CALL_STATE_OFFHOOK: // 接听中
            case TelephonyManager.CALL_STATE_RINGING: // 来电响铃中
                audioMgr.pausePlayAll();
                videoMgr.pausePlay();
                if (recordMgr != null) {
                    recordMgr.stopRecord(true);
                }
                break;
        }
    }

}
