/*
 * Bridges a page's WebView JavaScript to native audio playback, scored speech recording, video
 * control, saving and sharing of dubbings, per-page data storage and task logging. JavaScript
 * calls the @JavascriptInterface methods, and results that arrive later go back as script strings
 * passed to callBack.callJSMethod, such as onAudioStateChange, onRecorderStateChange,
 * onSharedCallback, onGetSharedDubbing and downloadMp3State. The constructor resolves unitId and
 * pageId from the CatalogPage and fetches the shared managers from ContextMgr. Bundled media
 * resolve under the content page's unit path, while recordings, saved MP3s and downloaded shared
 * MP3s live under the unit data path in a folder named by pageId. setFile must be called before
 * loadNewPage, which reads fullFile, and before the page-info methods, which report file.
 */
package com.up366.mobile.flipbook.speech.pages.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.digest.MD5;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.Wav2mp3Util;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.AnswerEleAttrInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLogHelper;
import com.up366.logic.flipbook.logic.gjsbook.model.JSSubmitTaskHolder;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.flipbook.logic.speech.SpeechFileHelper;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.model.RecordForShare;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.logic.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerActivityCallJs;
import com.up366.mobile.flipbook.speech.pages.callback.IWebViewJSCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpeechJSInterface{
	
	private ISpeechAudioMgr audioMgr = null;
	private ISpeechRecordMgr recordMgr = null;
	private ISpeechMulitVideoMgr videoMgr = null;
	private ISpeechMgr speechMgr = null;
	private IFlipbookMgr flipbookMgr;
	private String bookId;
	private String unitId;
	private String pageId;
	private IWebViewJSCallBack callBack;
	/**
	 * Only used in log output.
	 */
	private int position = 0;
	/**
	 * Set by startRecordEvent and cleared by endRecord, so endPartA(false) runs at most once per
	 * started recording.
	 */
	private boolean isRecord = false;
	/**
	 * Id of the latest recording; every onRecorderStateChange call made by recordCallBack carries
	 * it.
	 */
	private String recordId;
	/**
	 * file is reported to the page by loadPageInfo and getCurrentPageInfo, and fullFile is the
	 * base for relative paths in loadNewPage; both stay null until setFile is called.
	 */
	private String file;
	private CatalogPage page;
	private String fullFile;
	/**
	 * Created at the end of the constructor; the lifecycle methods of callJs and the submit
	 * methods delegate to it.
	 */
	private BookTaskLogHelper bookTaskLogHelper;
	
	private String uuid;
	private int schoolId;
	private int classId;
	
	/**
	 * Set on the shared audio manager by every playAudio call, so state changes for any
	 * audioPlayerId reach this page.
	 */
	private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {

		@Override
		public void onMediaStateResult(int state) {
			Logger.warn("should not call this method.");
		}

		@Override
		public void onMediaStateResult(String id, int state) {
			// The two-argument overload forwards state 4 as 2, so the page never receives 4 from
			// it; the three-argument overload passes state and exState unchanged.
			if(state == 4){
				state = 2;
			}
			callBack.callJSMethod("onAudioStateChange('" + id + "'," + state + ")");
		}

		@Override
		public void onMediaStateResult(String audioId, int state, int exState) {
			callBack.callJSMethod("onAudioStateChange('" + audioId + "'," + state + "," + exState + ")");
		}
	};

	/**
	 * Lets only the first scored result of a recording through; endRecord resets it before the
	 * next recording.
	 */
	private boolean isCePingResult = false;
	private IAsecMgrCallBack recordCallBack = new IAsecMgrCallBack(){

		@Override
		public void onRecordTestResult(float volumeDb, double menoryMB) {}

		// Builds an HTML string of per-word spans and reports it with the total score as
		// onRecorderStateChange(recordId, 2, html, score). When the result is rejected, every word
		// score and the total are forced to 0. For example, words "I" scoring 85 and "am" scoring
		// 40 become a cwordstest1 span followed by a cwordstest2 span.
		@Override
		public void onRecordTestResult(RecordInfo recordInfo) {
			Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
			if(isCePingResult){
				return;
			}
			// Set before the null check, so a null result also uses up the single report for this
			// recording.
			isCePingResult = true;
			if(recordInfo == null){
				Logger.error("Record param finished with error: parameter is invalid!");
			}else{
				int recoredSentenceCount = recordInfo.getSentenceCount();
				StringBuilder result = new StringBuilder();
				boolean isRej = recordInfo.isRej();
				for(int i = 0; i < recoredSentenceCount; ++i){
					List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
					for(int j = 0; j < sentence.size(); ++j){
						result.append(getScoreWords(sentence.get(j).getText(), isRej?0:sentence.get(j).getScore().totalScore));
					}
				}
				int score = recordInfo.getScoreInfo().totalScore;
				if(isRej){
					score = 0;
				}
				// The span text is embedded in a single-quoted JS literal, which is why
				// getScoreWords masks apostrophes.
				callBack.callJSMethod("onRecorderStateChange('" + recordId + "',2,'"+result.toString() +"'," + score + ")");
			}
		}

		@Override
		public void onRecordTestResult(PartBRecordInfo recordInfo) {}

		@Override
		public void onMediaStateResult(int state) {
			Logger.debug("onRecorderStateChange('" + recordId + "'," + state + ")");
			// Plain state changes send an empty text and score 0, so the page handler always
			// receives four arguments.
			callBack.callJSMethod("onRecorderStateChange('" + recordId + "'," + state+",'',0" + ")");
		}

		@Override
		public void onLoadNetText(String content) {}
		
		private static final String SINGLE_DIT_REPLACE_DATA="#&#";
		// Wraps a word in a span styled by its score; single quotes are masked so the JS string literal stays intact
		private String getScoreWords(String words , int score){
			String targetWords = words.replaceAll("'",SINGLE_DIT_REPLACE_DATA);
			// Score below 10 gives cwordstest3, 10 through 70 gives cwordstest2, and above 70
			// gives cwordstest1; for example, 70 maps to cwordstest2 and 71 to cwordstest1.
			if(score<10){
				return "<span class=\"cwordstest3\">"+targetWords+"</span>";
			}else if(score<=70){
				return "<span class=\"cwordstest2\">"+targetWords+"</span>";
			}else{
				return"<span class=\"cwordstest1\">"+targetWords+"</span>";
			}
		}
	};
	
	/**
	 * Adapter handed to the host through getCallJs so that it can forward activity lifecycle
	 * events and script calls to this page.
	 */
	private IAnswerActivityCallJs callJs = new IAnswerActivityCallJs() {
		@Override
		public void startLoading() { }

		@Override
		public void stopLoading() { }

		@Override
		public boolean hasRegisterEvent(String evtBackbtnClick) {
			throw new IllegalStateException("没有实现的方法！");
		}

		@Override
		public void initCallBack() {
			throw new IllegalStateException("没有实现的方法！");
		}

		@Override
		public void callRegisterJsEvent(String evtBackbtnClick) {
			throw new IllegalStateException("没有实现的方法！");
		}

		@Override
		public void onDownloadEventNotify(DownloadEvent e) {
			throw new IllegalStateException("没有实现的方法！");
		}

		@Override
		public void fullNewVideoScreen() { }

		// Stop ends all three recording parts, stops all speech audio and the homework video, then
		// lets the task log record the stop.
		@Override
		public void onStop() {
			ContextMgr.getService(ISpeechRecordMgr.class).endPartA(true);
			ContextMgr.getService(ISpeechRecordMgr.class).endPartB(true);
			ContextMgr.getService(ISpeechRecordMgr.class).endPartC(true);

			ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
			ContextMgr.getService(IHWVideoMgr.class).stopVideo();
			bookTaskLogHelper.onStop();
			
		}

		// Pause ends only recording part A and pauses audio rather than stopping it, so playback
		// can continue after onResume.
		@Override
		public void onPause() {
			ContextMgr.getService(ISpeechRecordMgr.class).endPartA(true);

			ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
			bookTaskLogHelper.onPause();
		}

		@Override
		public void onResume() {
			bookTaskLogHelper.onResume();
		}
		
		@Override
		public void onEnterPage() {
			bookTaskLogHelper.onEnterPage();
		}

		// Runs callBack on the main thread, either directly or by posting a task when called from
		// any other thread.
		@Override
		public void callJsMethod(final String jsMethod) {
			if(TaskUtils.isMainThread()){
				callBack.callJSMethod(jsMethod);
			}else{
				TaskUtils.postMainTask(new Task() {
					@Override
					public void run() throws Exception {
						callBack.callJSMethod(jsMethod);
					}
				});
			}
		}

	};

	/**
	 * Leaves the managers, page and callBack null, so bridge methods that use them need the full
	 * constructor.
	 */
	public SpeechJSInterface() {}
	
	/**
	 * unitId is the page's own id when the page is a chapter, otherwise its parent id. pageId is
	 * always the page id. initCallBack runs before the user info is read, and the user info must
	 * be available from IAuthMgr.
	 */
	public SpeechJSInterface(String bookId, CatalogPage page, IWebViewJSCallBack callBack, boolean initCallBack, int position) {
		this.bookId = bookId;
		if (page.obj.isChapter()) {
			this.unitId = page.obj.getId();
		} else {
			this.unitId = page.obj.getPid();
		}
		this.pageId = page.obj.getId();
		this.page = page;
		this.callBack = callBack;
		this.position = position;
		
		audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);
		recordMgr = ContextMgr.getService(ISpeechRecordMgr.class);
		videoMgr = ContextMgr.getService(ISpeechMulitVideoMgr.class);
		speechMgr = ContextMgr.getService(ISpeechMgr.class);
		flipbookMgr = ContextMgr.getService(IFlipbookMgr.class);
		if(initCallBack){
			initCallBack();
		}
		UserInfo uInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
		uuid = uInfo.getUuid();
		schoolId = uInfo.getOrganId();
		classId = uInfo.getClassId();
		bookTaskLogHelper = new BookTaskLogHelper(page);
	}

	/**
	 * Resets the page to a quiet state: it hides the back button, stops all audio, ends recording
	 * part A when a recorder exists and stops video, and only then lets callBack initialise.
	 */
	public void initCallBack() {
		Logger.debug("position:" + position + " SpeechJSInterface.initCallBack()");
		showBackPageBtn(false);
		audioMgr.stopPlayAll();
		if(recordMgr != null){
			recordMgr.endPartA(true);
		}
		videoMgr.stopVideo();
		callBack.initCallBack();
	}
	/**
	 * The mode chooses how mediaSource is resolved. Mode 1 treats it as relative to the content
	 * unit path, 2 as a recordId whose WAV recording is played, 3 as a shared URL that must
	 * already be downloaded, and 4 as a full path that must exist. Any other mode plays it
	 * unchanged. The duration is returned even when a missing file only produced a toast.
	 */
	@JavascriptInterface
	public int playAudio(String audioPlayerId, String mediaSource, int mode) {
		Logger.debug("playAudio : " + audioPlayerId + " | " + mediaSource + " | " + mode);
		audioMgr.setCallback(audioCallBack);
		switch (mode) {
			case 1:
				mediaSource = getCurrentPath() + mediaSource;
				audioMgr.startPlaying(audioPlayerId, mediaSource);
				break;
			case 2:
				mediaSource = getVoiceRecordPath(mediaSource);
				audioMgr.startPlaying(audioPlayerId, mediaSource);
				break;
			case 3:
				mediaSource = getShareMp3Path(mediaSource);
				if(!FileHelper.isFileExists(mediaSource)){
					ToastUtils.showToastMessage("MP3还没有下载，不能播放。。。");
					break;
				}
				audioMgr.startPlaying(audioPlayerId, mediaSource);
				break;
			case 4:
				if( ! FileHelper.isFileExists(mediaSource)){
					ToastUtils.showToastMessage("音频文件不存在，不能播放。。。");
					break;
				}
				audioMgr.startPlaying(audioPlayerId, mediaSource);
				break;
			default:
				audioMgr.startPlaying(audioPlayerId, mediaSource);
				break;
		}
		return audioMgr.getDuration(audioPlayerId);
	}

	@JavascriptInterface
	public int getAudioCurrentTime(String audioPlayerId) {
		Logger.debug("SSSSS - js getAudioCurrentTime(" + audioPlayerId + ")");
		return audioMgr.getCurrentTime(audioPlayerId);
	}

	/**
	 * Resumes before seeking, so a paused player plays from the new position.
	 */
	@JavascriptInterface
	public int seekPlayAudio(String audioPlayerId, int position) {
		Logger.debug("SSSSS - js seekPlayAudio() : position:" + position);
		audioMgr.resumePlaying(audioPlayerId);
		audioMgr.seekPlay(audioPlayerId, position);
		return 0;
	}

	@JavascriptInterface
	public int pausePlayAudio(String audioPlayerId) {
		Logger.debug("SSSSS - js pausePlayAudio : " + audioPlayerId);
		audioMgr.pausePlay(audioPlayerId);
		return 0;
	}

	@JavascriptInterface
	public int resumePlayAudio(String audioPlayerId) {
		Logger.debug("SSSSS - js resumePlayAudio() : " + audioPlayerId);
		audioMgr.resumePlaying(audioPlayerId);
		return 0;
	}

	@JavascriptInterface
	public int stopPlayAudio(String audioPlayerId) {
		Logger.debug("SSSSS - js stopPlayAudio : " + audioPlayerId);
		audioMgr.stopPlay(audioPlayerId);
		return 0;
	}

	/**
	 * netFile is a comma-separated list of paths relative to the content unit path, for example
	 * "a.net,b.net". An empty value or the text "undefined" is rejected. The method always returns
	 * 0, and failure is shown only as a toast and a log line.
	 */
	@JavascriptInterface
	public int startRecord(String recordId, String netFile) {
		Logger.debug("SSSSS - js startRecord recordId:" + recordId + " netFile:" + netFile);
		if(recordMgr == null){
			ToastUtils.showToastMessage("录音设备启动失败，请检查是否禁止了录音权限！！");
		}else{
			recordMgr.setCallback(recordCallBack);

			if(StringUtils.isEmptyOrNull(netFile) || "undefined".equals(netFile)
					|| !startRecordEvent(recordId, netFile.split(","))){
				ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
				Logger.error("startRecord error :recordId : " + recordId +", netFile :" + netFile);
			}
		}
		return 0;
	}

	/**
	 * The recordId argument is ignored. The score guard is reset even when no recording is active.
	 */
	@JavascriptInterface
	public int endRecord(String recordId) {
		Logger.debug("SSSSS - js endRecord");
		this.isCePingResult = false;
		if (isRecord) {
			isRecord = false;
			recordMgr.endPartA(false);
		}
		return 0;
	}

	/**
	 * Returns the target MP3 path at once, while the WAV-to-MP3 encoding runs on a global task.
	 * When the WAV file is missing, it returns the toast message instead of a path. The chapterId
	 * and pageId arguments don't affect the path; the fields are used instead.
	 */
	@JavascriptInterface
	public String saveDubbing(String chapterId, String pageId, String recordId, int score) {
		Logger.debug("SSSSS - js saveDubbing:" + recordId + " score:" + score);
		String voiceRecordPath = getVoiceRecordPath(recordId);
		String mp3Path;
		if (!FileHelper.isFileExists(voiceRecordPath)) {
			mp3Path = "保存失败，录音文件不存在！";
			ToastUtils.showToastMessage(mp3Path);
		} else {
			mp3Path = getSaveRecordPath(recordId, score);
			final String targetPath = mp3Path;
			TaskUtils.postGlobleTask(new Task() {

				@Override
				public void run() throws Exception {
					Wav2mp3Util.encode(voiceRecordPath, targetPath);
					ToastUtils.showToastMessage("保存完毕！");
				}
			});
		}
		return mp3Path;
	}

	@JavascriptInterface
	public String getMyDubbing(String chapterId, String pageId) {
		Logger.debug("SSSSS - js getMyDubbing - chapterId：" + chapterId + " pageId:" + pageId);
		return getMyDubbings(chapterId, pageId);
	}
	/**
	 * All work runs on a global task. Each share encodes a new MP3 into the history folder, named
	 * with the current second. A missing WAV file only shows a toast and never calls
	 * onSharedCallback. Files larger than 20*1024*1024 = 20971520 bytes are refused before upload.
	 */
	@JavascriptInterface
	public void shareDubbing(final String chapterId, final String pageId, final String recordId, final int score) {
		Logger.debug("SSSSS - shareDubbing recordId:" + recordId + " recordScore:" + score);
		TaskUtils.postGlobleTask(new Task() {

			@Override
			public void run() throws Exception {
				RecordForShare share = new RecordForShare();
				share.setBookId(bookId);
				share.setChapterId(chapterId);
				share.setPageId(pageId);
				share.setRecordId(recordId);
				share.setRecordScore(Integer.toString(score));
				String stuName = ContextMgr.getService(IAuthMgr.class).getUserInfo().getRealname();
				share.setUserName(stuName);
				String voiceRecordPath = getVoiceRecordPath(recordId);
				if(!FileHelper.isFileExists(voiceRecordPath)){
					ToastUtils.showToastMessage("分享失败，录音文件不存在！");
					return;
				}
				String mp3Path = getSaveRecordPath(recordId, score);
				Wav2mp3Util.encode(voiceRecordPath, mp3Path);
				if(!FileHelper.isFileExists(mp3Path)){
					ToastUtils.showToastMessage("分享失败，录音文件不存在！");
					callBack.callJSMethod("onSharedCallback(false)");
					return;
				}
				File f = new File(mp3Path);
				if(f.length() > 20*1024*1024){
					ToastUtils.showToastMessage("分享失败，录音文件过大！");
					callBack.callJSMethod("onSharedCallback(false)");
					return;
				}
				share.setAudioFile(mp3Path);
				speechMgr.shareDubbing(share, new CommonCallBack<String>() {
					
					@Override
					public void onResult(int respCode, String respMsg) {
						if (respCode == 0) {
							ToastUtils.showToastMessage("分享成功");
							callBack.callJSMethod("onSharedCallback(true)");
						} else {
							ToastUtils.showToastMessage("分享失败:" + respMsg);
							callBack.callJSMethod("onSharedCallback(false)");
							Logger.warn("shareDubbing" + respMsg);
							Logger.warn("shareDubbing:" + share.toString());
						}
					}
				});
			}
		});
	}
	/**
	 * The shared list arrives later through onGetSharedDubbing, or onGetSharedDubbing('') on
	 * failure; the returned string is a constant. The query uses the unitId field as the chapter,
	 * not the chapterId argument.
	 */
	@JavascriptInterface
	public String getSharedDubbing(String chapterId, String pageId){
		Logger.debug("SSSSS - getSharedDubbing chapterId:" + chapterId + " pageId:" + pageId);
		RecordForShare share = new RecordForShare();
		share.setChapterId(unitId);
		share.setPageId(pageId);
		speechMgr.getSharedDubbing(share, new CommonCallBack<String>() {
			@Override
			public void onResult(int respCode, String info) {
				if (respCode == 0) {
					callBack.callJSMethod("onGetSharedDubbing(" + toJsStringLiteral(info) + ")");
				} else {
					callBack.callJSMethod("onGetSharedDubbing('')");
					ToastUtils.showToastMessage(info);
				}
			}
		});
		String recordInfo = "recordInfo";
		return recordInfo;
	}
	
	/**
	 * JSON string encoding yields a double-quoted JS literal with quotes and control characters
	 * escaped. U+2028 and U+2029 are legal in JSON but end lines in older JavaScript parsers, so
	 * they are escaped as well. A null value becomes an empty literal.
	 */
	private static String toJsStringLiteral(String value) {
		return JSON.toJSONString(value == null ? "" : value)
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	/**
	 * When the MP3 is already on disk, the page gets state 4 with 100 percent at once. Otherwise a
	 * download of type 3, keyed by the URL, is queued, and onEvent relays its progress. The name
	 * keeps the leading slash from lastIndexOf.
	 */
	@JavascriptInterface
	public void downloadShareMp3(String url){
		String mp3 = getShareMp3Path(url);
		if(FileHelper.isFileExists(mp3)){
			callBack.callJSMethod("downloadMp3State('"+url+"',4,100)");
		}else{
			DownloadInfo info = new DownloadInfo();
			info.setKey(url);
			info.setName(url.substring(url.lastIndexOf("/")));
			info.setDowntype(3);
			info.setDownloadUrl(url);
			info.setFilePath(mp3);
			DownloadMgr.addNewDownload(info);
			Logger.debug("VVVVV - downloadShareMp3 : " + JSON.toJSONString(info));
		}
	}

	/**
	 * The poster resolves against the unit path. If it contains "..", the path is rebuilt from the
	 * unit folder's parent with every ".." removed, which climbs exactly one level. For example,
	 * if getCurrentPath() is "/b/u1/", the poster "../img/p.png" becomes "/b/img/p.png". videoSrc
	 * is simply appended to the unit path.
	 */
	@JavascriptInterface
	public int initVedioView(String videoPlayerId,int left,int top,int width,int height,String poster, String videoSrc ) {
		Logger.debug("SSSSS - js initVedioView videoPlayerId:"+videoPlayerId+" left:"+left+" top:"+top+" width:"+width+" height:"+height+" poster:"+poster+" videoSrc:"+videoSrc);
		poster = getCurrentPath() + poster;
		if(poster.contains("..")){
			poster = new File(getCurrentPath()).getParent() + poster.substring(getCurrentPath().length()).replace("..", "");
		}
		callBack.initVedioViewInPage(videoPlayerId,left,top,width,height,poster,getCurrentPath() + videoSrc);
		return 0;
	}

	/**
	 * Both extra audio tracks for the video are resolved relative to the content unit path.
	 */
	@JavascriptInterface
	public int initVideoAudio1(String audioPath1) {
		Logger.debug("SSSSS - js initVedioAudio1 :" + getCurrentPath() + audioPath1);
		videoMgr.setAudio1(getCurrentPath() + audioPath1);
		return 0;
	}

	@JavascriptInterface
	public int initVideoAudio2(String audioPath2) {
		Logger.debug("SSSSS - js initVedioAudio2 :" + getCurrentPath() + audioPath2);
		videoMgr.setAudio2(getCurrentPath() + audioPath2);
		return 0;
	}

	@JavascriptInterface
	public int getVideoDuration(String videoPlayerId) {
		Logger.debug("SSSSS - js getVideoDuration");
		return videoMgr.getDuration();
	}

	@JavascriptInterface
	public int isShowVideo(String videoPlayerId,boolean showFlag) {
		Logger.debug("SSSSS - js isShowVideo showFlag:" + showFlag);
		callBack.isShowVideo(showFlag);
		return 0;
	}

	@JavascriptInterface
	public int activeVideoControl(String videoPlayerId,boolean enableFlag) {
		Logger.debug("SSSSS - js activeVideoControl enableFlag:" + enableFlag);
		callBack.setVideoLock(enableFlag);
		return 0;
	}
	
	@JavascriptInterface
	public String getVideoImage(String videoPlayerId) {
		Logger.debug("SSSSS - js getVideoImage :" + videoPlayerId);
		return callBack.getVideoImage(videoPlayerId);
	}

	@JavascriptInterface
	public String getUserPhoto() {
		Logger.debug("SSSSS - js getUserPhoto");
		String path = "file:///android_asset/img/default_user_photo.png";
		UserInfo info = ContextMgr.getService(IPersonalMgr.class).loadUserInfo();
		if (StringUtils.isEmptyOrNull(info.getPhotoUrl())) {
			return path;
		} else {
			Uri uri = null;
			try {
				File bitmapCache = BitmapMgr.getBitmapFileFromDiskCache(info.getPhotoUrl());
				uri = Uri.fromFile(bitmapCache);
			} catch (Exception e) {
				Logger.warn(e.getMessage());
			}
			if(uri == null){
				return path;
			}
			Logger.debug("SSSSS-photo 1:" + uri.getPath());
			return uri.getPath();
		}
	}

	@JavascriptInterface
	public int setVideoPlayImage(String videoPlayerId,boolean showFlag) {
		callBack.setVideoPlayImage(videoPlayerId,showFlag);
		return 0;
	}
	@JavascriptInterface
	public int startPlayVideo(String videoPlayerId){
		videoMgr.resumeVideo();
		return 0;
	}
	@JavascriptInterface
	public int pausePlayVideo(String videoPlayerId) {
		Logger.debug("SSSSS - js pausePlayVideo");
		videoMgr.pausePlay();
		return 0;
	}

	@JavascriptInterface
	public int resumePlayVideo(String videoPlayerId) {
		Logger.debug("SSSSS - js resumePlayVideo");
		callBack.hideVideoPlayImage();
		videoMgr.resumeVideo();
		return 0;
	}

	/**
	 * The poster and play overlay are hidden only when playback resumes after the seek.
	 */
	@JavascriptInterface
	public int seekVedio(String videoPlayerId,int position, boolean isPlay) {
		Logger.debug("SSSSS - js seekVedio position:" + position + " isPlay:" + isPlay);
		videoMgr.toPlay(position, isPlay);
		if (isPlay) {
			callBack.hidePosterImg();
			callBack.hideVideoPlayImage();
		}
		return 0;
	}

	@JavascriptInterface
	public int setVideoMute(String videoPlayerId,boolean muteFlag) {
		callBack.setVideoMute(videoPlayerId,muteFlag);
		return 0;
	}

	@JavascriptInterface
	public int getVideoCurrentTime(String videoPlayerId) {
		Logger.debug("SSSSS - js getVideoCurrentTime");
		return videoMgr.getCurrentTime();
	}

	/**
	 * Calls the same pausePlay as pausePlayVideo.
	 */
	@JavascriptInterface
	public int stopPlayVideo(String videoPlayerId) {
		Logger.debug("SSSSS - js stopPlayVideo");
		videoMgr.pausePlay();
		return 0;
	}
	
	@JavascriptInterface
	public void doExamnation(String examId ,String quesId ,String answer,String result, int answerNo ){
		Logger.warn("这个接口没用了：doExamnation(String answer) : " + answer);
	}
	
	@JavascriptInterface
	public void doExamnation(String answer){
		Logger.warn("这个接口没用了：doExamnation(String answer) : " + answer);
	}
	
	/**
	 * The record is keyed by dataId, so saving again with the same id replaces the data through
	 * saveOrUpdate. saveData below differs only in how the timestamp is formatted.
	 */
	@JavascriptInterface
	public int saveSpeechAnswerData(String data, String dataId) {
		SpeechDataInfo info = new SpeechDataInfo(dataId, data, TimeUtils.getCurrentDateTimeString());
		speechMgr.saveOrUpdate(info);
		return 0;
	}
	
	/**
	 * A missing record gives an empty string, never null.
	 */
	@JavascriptInterface
	public String loadSpeechAnswerData(String dataId) {
		SpeechDataInfo info = speechMgr.findById(SpeechDataInfo.class, dataId);
		return (info == null) ? "" : info.getData();
	}

	
	private String timePattern = "yyyy-MM-dd HH:mm:ss";

	@JavascriptInterface
	public int saveData(String data, String dataId) {
		SpeechDataInfo info = new SpeechDataInfo(dataId, data,	com.up366.logic.common.utils.TimeUtils.getCurrentDateTimeString(timePattern));
		speechMgr.saveOrUpdate(info);
		return 0;
	}

	@JavascriptInterface
	public String loadData(String dataId) {
		SpeechDataInfo info = speechMgr.findById(SpeechDataInfo.class, dataId);
		return (info == null) ? "" : info.getData();
	}
	
	/**
	 * Same content as getCurrentPageInfo, except the unit id is keyed "chapterId" and the page
	 * number is added; file is null until setFile is called.
	 */
	@JavascriptInterface
	public String loadPageInfo(){
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("chapterId", unitId);
		jsonObj.put("pageId", pageId);
		jsonObj.put("pageNum", page.obj.getOrderNo());
		jsonObj.put("displayname", page.obj.getName());
		jsonObj.put("file", file);
		String result = jsonObj.toJSONString();
		Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
		return result;
	}

	@JavascriptInterface
	public String getCurrentPageInfo() {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("unitId", unitId);
		jsonObj.put("pageId", pageId);
		jsonObj.put("displayname", page.obj.getName());
		jsonObj.put("file", file);
		return jsonObj.toJSONString();
	}

	/**
	 * Read from the page object, not the bookId field passed to the constructor.
	 */
	@JavascriptInterface
	public String getBookId() {
		return page.obj.getBookId();
	}

	@JavascriptInterface
	public int showSetBtn(boolean showFlag) {
		callBack.showSetBtn(showFlag);
		return 0;
	}

	@JavascriptInterface
	public int showBackPageBtn(boolean showFlag) {
		callBack.showBackToPageBtn(showFlag);
		return 0;
	}

	@JavascriptInterface
	public int toast(String msg) {
		ToastUtils.showToastMessage(msg);
		return 0;
	}
	
	/**
	 * taskId is ignored, and the percent is always 100.
	 */
	@JavascriptInterface
	public int submitTask(String taskId, String taskNo, float score) {
		Logger.debug("页面submit() 提交");
		bookTaskLogHelper.submitTask(taskNo, score, 100.0F);
		return 0;
	}
	
	/**
	 * The JSON must map to JSSubmitTaskHolder, which supplies the task number, score and percent.
	 */
	@JavascriptInterface
	public int submitTaskV1(String jsonStr) {
		Logger.debug("页面submit() 提交");
		JSSubmitTaskHolder holder = JSON.parseObject(jsonStr, JSSubmitTaskHolder.class);
		bookTaskLogHelper.submitTask(holder.getTaskNo(), holder.getScore(), holder.getPercent());
		return 0;
	}
	
	/**
	 * taskId is only logged; the element id and type go to the task log.
	 */
	@JavascriptInterface
	public int submitPageEleInfo(String taskId, String elementId, int elementType) {
		Logger.info("PAGE-NO : "+page.getPageNo()+"  submitPageEleInfo('"+taskId+"', '"+elementId+"','"+elementType + "')");
		bookTaskLogHelper.initPageEleInfo(elementId, elementType);
		return 0;
	}
	
	/**
	 * Expects a JSON array of AnswerJSLog; an empty list or null parse result is only logged.
	 */
	@JavascriptInterface
	public void submitEleAttr(String answer) {
		List<AnswerEleAttrInfo.AnswerJSLog> ansList = JSON.parseArray(answer, AnswerEleAttrInfo.AnswerJSLog.class);
		if(ansList != null && ansList.size() > 0){
			bookTaskLogHelper.addAnswers(ansList);
		}else{
			Logger.warn("ldx - submitEleAttr(String answer) : "+answer);
		}
	}

	/**
	 * A random UUID with its hyphens removed, so 32 hex characters.
	 */
	@JavascriptInterface
	public String getUUID() {
		String uuId = UUID.randomUUID().toString().replaceAll("-", "");
		return uuId;
	}

	/**
	 * recordId is stored first so that later recorder callbacks carry it. Every listed file must
	 * exist under the content unit path, and the first missing one returns false before the
	 * recorder starts. Recording goes to the WAV path that playAudio mode 2 and saveDubbing read.
	 */
	private boolean startRecordEvent(String recordId, String[] netFile) {
		boolean result = false;
		this.recordId = recordId;
		isRecord = true;
		List<String> netFiles = new ArrayList<String>();
		for (String aNetFile : netFile) {
			String netPath = getCurrentPath() + aNetFile;
			if (FileHelper.isFile(netPath)) {
				netFiles.add(netPath);
			} else {
				Logger.warn("net wen jian bu cun zai : " + netPath);
				return result;
			}
		}
		String voiceRecordPath = getVoiceRecordPath(recordId);
		recordMgr.startPartA(netFiles, voiceRecordPath);
		result = true;
		return result;
	}

	// Saved dubbings are named recordId_score_time_voiceRecord.mp3
	private String getMyDubbings(String chapterId, String pageId) {
		// File names split on "_" give the score at index 1 and the time at index 2; for example,
		// "r1_85_1234_voiceRecord.mp3" gives score "85" and time "1234". The folder is built from
		// the chapterId argument, while saving uses unitId. When the folder is missing, the result
		// is "[]".
		String historyDir = SpeechFileHelper.getUnitDataPath(bookId, chapterId) + pageId + File.separator
				+ "history" + File.separator;
		JSONArray jsArr = new JSONArray();
		File dir = new File(historyDir);
		if (FileHelper.isFileExists(historyDir) && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				String[] names = file.getName().split("_");
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("score", names[1]);
				jsonObj.put("time", names[2]);
				jsonObj.put("path", file.getAbsolutePath());
				jsArr.add(jsonObj);
			}
		}
		return jsArr.toJSONString();
	}
	
	/**
	 * The file name is the MD5 of the URL with no extension, so one URL always maps to one cached
	 * file.
	 */
	private String getShareMp3Path(String url){
		String mp3 = MD5.md5(url);
		return getCurrentDataPath() + pageId + File.separator + "shareMp3" + File.separator + mp3;
	}
	
	private String getVoiceRecordPath(String recordId) {
		return getCurrentDataPath() + pageId + File.separator + recordId + "_voiceRecord.wav";
	}
	
	/**
	 * The seconds timestamp makes every save in a different second a new file, and getMyDubbings
	 * reads this name back.
	 */
	private String getSaveRecordPath(String recordId, int score) {
		 return getCurrentDataPath() + pageId + File.separator + "history" + File.separator + recordId + "_" + 
				score + "_" + TimeUtils.getCurrentTimeInSeconds() + "_voiceRecord.mp3";
	}

	/**
	 * Data paths follow unitId, which is the chapter, while media paths follow the content page.
	 */
	private String getCurrentDataPath() {
		return SpeechFileHelper.getUnitDataPath(bookId, unitId);
	}
	
	/**
	 * When the page itself isn't a content page, its content parent's id selects the unit folder.
	 */
	private String getCurrentPath() {
		String currentUnitId = page.obj.getId();
		if (!page.obj.isContent()) {
			currentUnitId = page.getContentPPage().obj.getId();
		}
		return SpeechFileHelper.getUnitPath(bookId, currentUnitId);
		
	}

	/**
	 * Only type-3 downloads, the ones queued by downloadShareMp3, are relayed. The key is the URL,
	 * so the page can match the update to its request.
	 */
	public void onEvent(DownloadEvent e){
		DownloadInfo info = e.getDownloadInfo();
		if(info.getDowntype() == 3){
			int state = info.getState();
			int progress = info.getDownPercent();
			callBack.callJSMethod("downloadMp3State('"+info.getKey()+"',"+state+","+progress+")");
		}
	}
	
	public void setFile(String file, String fullFile) {
		this.file = file;
		this.fullFile = fullFile;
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

	/**
	 * Each leading "../" climbs one folder from fullFile's parent. For example, with fullFile
	 * "/b/u1/p/index.html", "..\\q\\a.html" becomes "../q/a.html" and resolves to
	 * "/b/u1/q/a.html". The pageInfo JSON then has both unitId and pageId overwritten with the
	 * content unit id before callBack loads the page.
	 */
	@JavascriptInterface
	public int loadNewPage(String filePath, String pageInfo, int mode) {
		File dir = new File(fullFile);
		dir = dir.getParentFile();
		// Resolve leading "../" segments relative to the current page's directory
		filePath = filePath.replaceAll("\\\\", "/");
		while (filePath.startsWith("../")) {
			filePath = filePath.substring(3);
			dir = dir.getParentFile();
		}
		filePath = dir.getAbsolutePath() + File.separator + filePath;
		String contentUnitId = page.obj.getId();
		if (!page.obj.isContent()) {
			contentUnitId = page.getContentPPage().obj.getId();
		}

		JSONObject jsonObj = JSON.parseObject(pageInfo);
		jsonObj.put("unitId", contentUnitId);
		jsonObj.put("pageId", contentUnitId);
		
		callBack.loadNewPage(filePath, jsonObj.toJSONString(), mode);
		return 0;
	}

	@JavascriptInterface
	public boolean isAuthed() {
		return AuthInfo.isAuth();
	}
	

	@JavascriptInterface
	public void setSlidePostion(String slideId,int left,int top,int width,int height) {
		Logger.debug("SSSSS - js setSlidePostion slideId:" + slideId + " left:" + left + " top:" + top + " width:" + width + " height:" + height);
		callBack.setSlidePostion(slideId,left,top,width,height);
	}
	
	@JavascriptInterface
	public void clearSpeechAnswerData(){
		Logger.debug("SSSSS - js clearSpeechAnswerData");
	}
	@JavascriptInterface
	public String getPrePageData(){
		Logger.debug("SSSSS - js getPrePageData");
		String preData = "{}";
		return preData;
	}

	/**
	 * Lets the host activity pass lifecycle events and script calls to this page.
	 */
	public IAnswerActivityCallJs getCallJs() {
		return callJs;
	}
}
