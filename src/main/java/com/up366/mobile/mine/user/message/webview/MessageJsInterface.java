/*
 * Bridges a message page's JavaScript to native services. The page reads the message subject,
 * time, body and user data, stores per-message key/value pairs, plays audio, downloads and unzips
 * evaluation resources, and runs recorded speech evaluation. Calls that touch the UI are posted to
 * the main thread through IMessage, and results go back to the page as JavaScript calls through
 * IMessage.callJSMethod. Recording needs a fixed order: downloadNets fetches the resource archive,
 * startRecord checks the unpacked files and starts evaluation, endRecord stops it, and
 * recordCallBack then reports the scored words. The fields recordId, isRecord and isCePingResult
 * carry this state between the calls and the callbacks.
 */
package com.up366.mobile.mine.user.message.webview;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.model.RecordForShare;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.logic.mine.logic.messages.MessageFileHelper;
import com.up366.mobile.Up366Application;
import com.up366.mobile.mine.user.message.MessageData;

import java.util.ArrayList;
import java.util.List;

public class MessageJsInterface {

	private IMessage callBack;
	private String msgId;
	private MessageData msgData;
	private IMessageMgr messageMgr;

	private ISpeechAudioMgr audioMgr = null;
	private ISpeechRecordMgr recordMgr = null;
	private ISpeechMgr speechMgr = null;
	private String recordId;
	/**
	 * Set by startRecord even when the recorder cannot start, so that endRecord stops the recorder
	 * only once per start.
	 */
	private boolean isRecord = false;
	/**
	 * Guards against a second evaluation result being delivered. endRecord clears it and the first
	 * result sets it.
	 */
	private boolean isCePingResult = false;

	/**
	 * msg must not be null because its id is read at once. recordMgr may be absent, and
	 * startRecord and endRecord check for that.
	 */
	public MessageJsInterface(IMessage callBack, MessageData msg) {
		this.callBack = callBack;
		this.msgId = msg.getMsgId();
		this.msgData = msg;
		this.messageMgr = ContextMgr.getService(IMessageMgr.class);
		this.recordMgr = ContextMgr.getService(ISpeechRecordMgr.class);
		this.audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);
		this.speechMgr = ContextMgr.getService(ISpeechMgr.class);
	}

	// ///////////////////////////////获取消息主题、发送时间、消息内容
	@JavascriptInterface
	public String getTitle() {
		return msgData.msgInfo.getSubject();
	}

	@JavascriptInterface
	public String getTime() {
		return msgData.msgInfo.getSendtime();
	}

	@JavascriptInterface
	public String getContent() {
		return msgData.msgInfo.getBody();
	}

	@JavascriptInterface
	public String getUserUUID() {
		return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
	}
	@JavascriptInterface
	public String getUserInfo() {
		// The whole user info object is serialized to a JSON string with fastjson, because the
		// JavaScript bridge passes only simple values such as strings.
		return JSON.toJSONString(ContextMgr.getService(IAuthMgr.class).getUserInfo());
	}
	@JavascriptInterface
	public String getUserName() {
		return ContextMgr.getService(IAuthMgr.class).getAuthInfo().getUserName();
	}

	/**
	 * 是否已经认证(true:已认证)
	 */
	@JavascriptInterface
	public boolean isAuthed() {
		return AuthInfo.isAuth();
	}

	/**
	 * 显示或者隐藏标题栏
	 * @param hide true:hide/隐藏, false:show/显示
	 * @return 是否设置成功
	 */
	@JavascriptInterface
	public boolean hideHead(final boolean hide){
		// JavascriptInterface methods run on a WebView background thread, so the view change is
		// posted to the main thread. true is returned at once, before the change is applied.
		TaskUtils.postMainTask(new Task() {
			@Override
			public void run() throws Exception {
				callBack.hideHead(hide);
			}
		});
		return true;
	}

	/**
	 * 设置WebView的屏幕方向(竖屏/横屏)
	 * @param orientation android.content.pm.ActivityInfo.setRequestedOrientation(int);
	 * @return 是否设置成功
	 */
	@JavascriptInterface
	public boolean setRequestedOrientation(final int orientation){
		TaskUtils.postMainTask(new Task() {
			@Override
			public void run() throws Exception {
				callBack.setRequestedOrientation(orientation);
			}
		});
		return true;
	}

	/**
	 * 保存数据
	 *
	 * @param key
	 *            - 键值
	 * @param value
	 *            -数据
	 *
	 * @return - true:数据保存成功，false:数据保存失败
	 */
	@JavascriptInterface
	public boolean saveData(String key, String value) {
		boolean result = false;
		try {
			// The stored id is msgId followed by key, so each message has its own key space:
			// message "m1" with key "score" is stored under "m1score". The current time is saved
			// with the value.
			SpeechDataInfo data = new SpeechDataInfo(msgId + key, value, TimeUtils.getCurrentDateTimeString());
			messageMgr.saveOrUpdate(data);
			result = true;
		} catch (Exception e) {

		}
		// Any failure while building or saving the record is swallowed and shows up only as false.
		return result;
	}

	/**
	 * 获取数据
	 * @param key - 键值
	 *
	 * @return - 返回所获取到的信息
	 *
	 */
	@JavascriptInterface
	public String getData(String key) {
		// Uses the same msgId + key id as saveData. A missing entry returns an empty string rather
		// than null.
		SpeechDataInfo data = messageMgr.findById(SpeechDataInfo.class, msgId + key);
		return data == null ? "" : data.getData();
	}

	/**
	 * 获取应用当前的版本号
	 * @return - 应用的版本号
	 */
	@JavascriptInterface
	public int getVersion() {
		return PackageUtils.getVersionCode(Up366Application.getGlobalContext());
	}

	/**
	 * 播放音频
	 * @param id - 播放者id
	 * @param file - 播放文件路径
	 * @param mode - 播放模式
	 * 				 1、3、4：不播放
	 * 				 2：录音播放
	 * 				 其他：普通播放
	 *
	 * @return - 返回音频的播放时长
	 */
	@JavascriptInterface
	public int playAudio(String id, String file, int mode) {
		// The callback is set again on every call, so player state changes are routed to this
		// page's onAudioStateChange.
		audioMgr.setCallback(audioCallBack);
		switch (mode) {
		case 1:
			break;
		case 2:
			// Mode 2 treats file as a recording id and resolves it with the same
			// getRecordPath(msgId, ...) that startRecordEvent records into, so passing a recordId
			// replays that recording.
			String netPath = MessageFileHelper.getRecordPath(msgId, file);
			audioMgr.startPlaying(id, netPath);
			break;
		case 3:
			break;
		case 4:
			break;
		default:
			audioMgr.startPlaying(id, file);
			break;
		}

		// The duration is asked for in every mode, including 1, 3 and 4, where nothing is started.
		return audioMgr.getDuration(id);
	}

	/**
	 * 停止播放
	 *
	 * @param id
	 *            - 播放者id
	 * @return 0:表明成功
	 */
	@JavascriptInterface
	public int stopPlayAudio(String id) {
		Logger.debug("SSSSS - js stopPlayAudio : " + id);
		audioMgr.stopPlay(id);
		return 0;
	}

	/**
	 * 开始录音测评
	 * @param id - 录音者id
	 * @param audio - 录音对应音频的网络数据（逗号分隔的文件名）
	 * @param url - 网络数据的下载地址
	 *
	 * @return 0
	 */
	@JavascriptInterface
	public int startRecord(String id, String audio, String url) {
		Logger.debug("SSSSS - js startRecord recordId:"+id + " netFile:" + audio);
		if(recordMgr != null)
			recordMgr.setCallback(recordCallBack);
		// The literal "undefined" covers a JavaScript undefined argument that arrives as a string.
		if(StringUtils.isEmptyOrNull(audio) || "undefined".equals(audio)) {
			ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
			Logger.error("startRecord error :recordId : " + id + ", netFile :" + audio);
			return 0;
		} else {
			// isRecord and recordId are set before the recorder check, so even a failed start
			// leaves them pointing at this id.
			isRecord = true;
			recordId = id;
			if (recordMgr == null) {
				ToastUtils.showToastMessage("录音设备启动失败，请检查是否禁止了录音权限！！");
			} else {
				// audio is a comma-separated list: "a.mp3,b.mp3" becomes two file names, looked up
				// in the folder that downloadNets unpacked for this id and url.
				if(!startRecordEvent(id, audio.split(","), url))
					ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
			}
		}
		// Always returns 0. Failures reach the user only as toasts, never as a return value to the
		// page.
		return 0;
	}

	@JavascriptInterface
	public int endRecord(String id) {
		Logger.debug("SSSSS - js endRecord");
		// Clearing isCePingResult here lets the result that follows this stop be accepted by
		// recordCallBack.
		isCePingResult = false;
		if(isRecord) {
			isRecord = false;
			if (recordMgr != null)
				recordMgr.stopAllRecord(false);
		}
		return 0;
	}

	@JavascriptInterface
	public int downloadNets(String id, String netUrl) {
		Logger.debug("SSSSS - js downloadNets");
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(netUrl);// 网络下载地址
		downloadInfo.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
		// Type 4 is the value onEvent filters on, so only downloads started here are reported back
		// to the page.
		downloadInfo.setDowntype(4);
		// The URL doubles as the key, and onEvent passes that key to downloadNetState so the page
		// can match progress to its request.
		downloadInfo.setKey(netUrl);
		// The target folder is getLocalNetPath(msgId, id, netUrl), the same path startRecordEvent
		// reads. startRecord must therefore use the same id and url after the download has
		// finished and unzipped.
		downloadInfo.setFilePath(MessageFileHelper.getLocalNetPath(msgId, id, netUrl));
		downloadInfo.setNeedUnzip(true);
		downloadInfo.setName(id);
		downloadInfo.setFileVersion("0");
		DownloadMgr.addNewDownload(downloadInfo);
		return 0;
	}

	/**
	 * Every listed file must exist. The first missing one returns false before anything starts; a
	 * complete list starts evaluation with startPartA, recording into the per-message record path.
	 */
	private boolean startRecordEvent(String id, String[] netPath, String netUrl) {
		boolean ret = false;
		isRecord = true;
		List<String> nets = new ArrayList<String>();
		for (String filePath : netPath) {
			String fileName = MessageFileHelper.getLocalNetPath(msgId, id, netUrl) + filePath;
			if (FileHelper.isFile(fileName))
				nets.add(fileName);
			else {
				Logger.warn("net wen jian bu cun zai : " + fileName);
				return ret;
			}
		}
		String recordLocalPath = MessageFileHelper.getRecordPath(msgId, id);
		recordMgr.startPartA(nets, recordLocalPath);
		ret = true;
		return ret;
	}
	@JavascriptInterface
	public String getSharedDubbing(String chapterId, String pageId) {
		RecordForShare recordShared = new RecordForShare();
		recordShared.setChapterId(chapterId);
		recordShared.setPageId(pageId);
		speechMgr.getSharedDubbing(recordShared, new CommonCallBack<String>() {
			@Override
			public void onResult(int resultCode, String info) {
				if (resultCode == 0) {
					// JSON.toJSONString turns info into a quoted, escaped JavaScript string
					// literal, so quotes in the data cannot break the call.
					callBack.callJSMethod(String.format(
							"onGetSharedDubbing(%s)", JSON.toJSONString(info)));
				} else {
					// On a nonzero result code, info is shown as a toast and the page receives no
					// call.
					ToastUtils.showToastMessage(info);
					Logger.warn("result code:" + resultCode + " info:" + info);
				}
			}
		});
		return "recordInfo";
	}
	/**
	 * Forwards player state to the page's onAudioStateChange. The variant carrying only a state
	 * has no player id and is ignored.
	 */
	private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {

		@Override
		public void onMediaStateResult(int state) {
		}

		@Override
		public void onMediaStateResult(String audiotrackId, int status) {
			callBack.callJSMethod("onAudioStateChange('%s', %d)", audiotrackId, status);
		}

		@Override
		public void onMediaStateResult(String audiotrackId, int status, int audioPlayTotalMS) {
			callBack.callJSMethod("onAudioStateChange('%s', %d, %d)", audiotrackId, status, audioPlayTotalMS);
		}
	};

	// 录音测评监听
	private IAsecMgrCallBack recordCallBack = new IAsecMgrCallBack() {
		@Override
		public void onLoadNetText(String netText) {

		}

		@Override
		public void onRecordTestResult(RecordInfo paramInfo) {
			// Only this RecordInfo result is handled. The PartBRecordInfo and score-pair variants
			// are empty.
			Logger.debug("onRecordParamTestResult(RecordInfo paramInfo) ");
			// 防止返回两次
			if (isCePingResult) {
				return;
			}
			isCePingResult = true;
			// A null result is only logged, so the page gets no state-2 call for this recording.
			if (paramInfo == null) {
				Logger.error("Record param finished with error: parameter is invalid!");
			} else {
				int count = paramInfo.getSentenceCount();

				StringBuilder wordScoreInfo = new StringBuilder();

				// When the result is rejected, every word and the total are reported as 0, so
				// every word falls into the lowest style band.
				boolean isRej = paramInfo.isRej();
				// The words of all sentences are joined into one HTML string, one span per word,
				// with nothing added between them.
				for (int i = 0; i < count; i++) {
					List<WordInfo> curSenWordInfos = paramInfo.getSentence(i).getWords();
					for(int j = 0; j < curSenWordInfos.size(); j ++) {
						wordScoreInfo.append(getScoreWords(curSenWordInfos.get(j).getText(), isRej ? 0 : curSenWordInfos.get(j).getScore().totalScore));
				  	}
				}
				int score = paramInfo.getScoreInfo().totalScore;
				score = isRej ? 0 : score;
				// State 2 carries the word markup and the total score. The markup sits inside
				// single quotes, which is why getScoreWords replaces apostrophes.
				callBack.callJSMethod("onRecorderStateChange('" + recordId + "',2,'" + wordScoreInfo.toString() + "'," + score + ")");
			}
		}

		@Override
		public void onRecordTestResult(PartBRecordInfo paramInfo) {

		}

		@Override
		public void onRecordTestResult(float singleScore, double totalScore) {
		}

		@Override
		public void onMediaStateResult(int state) {
			Logger.debug("onRecorderStateChange('" + recordId + "'," + state + ")");
			// Plain state changes reuse onRecorderStateChange with empty markup and score 0, so
			// the page needs only one handler.
			callBack.callJSMethod("onRecorderStateChange('" + recordId + "'," + state + ",'',0)");
		}

		private static final String SINGLE_DIT_REPLACE_DATA = "#&#";
		private String getScoreWords(String origin, int score) {
			// Apostrophes would end the single-quoted JavaScript argument, so each one is replaced
			// by the marker: "don't" becomes "don#&#t".
			origin = origin.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
			// Score bands: below 10 gives cwordstest3, 10 to 70 gives cwordstest2, and above 70
			// gives cwordstest1. For example, 70 gives cwordstest2 and 71 gives cwordstest1.
			if (score < 10) {
				origin = "<span class=\"cwordstest3\">" + origin + "</span>";
			} else if (score <= 70) {
				origin = "<span class=\"cwordstest2\">" + origin + "</span>";
			} else {
				origin = "<span class=\"cwordstest1\">" + origin + "</span>";
			}
			return origin;
		}
	};

	// ////////////////event bus///////////////
	public void onEvent(DownloadEvent event) {
		// Handles DownloadEvent from the event bus. Only type-4 downloads from downloadNets are
		// forwarded, with the state, download percent and unzip percent.
		DownloadInfo downloadInfo = event.getDownloadInfo();
		if (downloadInfo.getDowntype() == 4) {
			int progressState = downloadInfo.getState();
			int downProgress = downloadInfo.getDownPercent();
			int unzipProgress = downloadInfo.getCompressPercent();
			callBack.callJSMethod(
					"downloadNetState('" + downloadInfo.getKey() + "'," + progressState + "," + downProgress + "," + unzipProgress + ")");
		}
	}
}
