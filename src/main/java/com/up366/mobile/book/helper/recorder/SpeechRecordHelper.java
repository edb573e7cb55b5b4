/*
 * Wraps the speech-evaluation engine so callers can start and stop recordings and receive results.
 * startRecord first resolves the comma-separated net file list. Remote URLs are downloaded into
 * the user's "nets" folder, and local names are resolved against filePath. It then checks record
 * permission and maps the caller's record type onto an engine mode before starting the engine. The
 * engine reports state changes to recordCallBack, which turns them into AsecCallbackDataHolder
 * results for the ICallBack given to setCallBack: async sessions copy the wav and queue it in
 * SpeechAsyncHelper, while sync sessions upload the wav and deliver the score. cbTypeMap carries
 * each recording's cbType from startRecord until its session is queued or scored.
 */
package com.up366.mobile.book.helper.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.asecmgr.ISpeechStatCallBack;
import com.up366.asecengine.englishengine.AsecEngineHelper;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.asecengine.model.KeyValue;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskParallelRecord;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DownloadStringHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecordHelper {
	/**
	 * Added as the "score_factor" session param only for record types 0 and 4; it stays 0 until
	 * setPartAScoreFactor or selectFactorByStage sets it.
	 */
	private float scoreFactor;

	private Context context;
	private AsecEngineHelper engineHelper;
	/**
	 * Static, so it is shared by all instances; it holds the elapsedRealtime of the latest
	 * endRecord call.
	 */
	public static long endRecordTime;
	ICallBack callBack;
	/**
	 * Each raw state builds a holder defaulting to state -1 with empty result, zero scores and
	 * zero duration. Async and sync sessions then map raw states to different reported states.
	 */
	private ISpeechStatCallBack recordCallBack = new ISpeechStatCallBack() {
		@Override
		public void onMediaStateResult(AsecSession session, int rawState) {
			AsecCallbackDataHolder holder = new AsecCallbackDataHolder();
			holder.recordName = session.getRecordId();
			holder.state = -1;
			holder.rawState = rawState;
			holder.result = "";
			holder.score = 0.0F;
			holder.score100 = 0.0F;
			holder.recordUrl = "";
			holder.duration = 0L;
			holder.session = session;

			// Async sessions drop raw states 1, 3 and 4. Raw 2 is reported as state 2 only after
			// the wav is queued, and raw 5 is reported as 3.
			if (session.isAsync()) {
				switch (rawState) {
					case -1:
						holder.state = -1;
						callBack.onResult(holder);
						break;
					case 0:
						holder.state = 0;
						callBack.onResult(holder);
						break;
					case 1:
					case 3:
					case 4:
						break;
					case 2:
						// 复制录音文件后加入异步评测队列
						TaskUtils.postGlobleTask(() -> {
							// A random number is appended to the wav path, e.g. "a.wav" becomes
							// "a.wav0.42.wav", so a later recording to the same path cannot
							// overwrite the copy waiting in the queue.
							File destFile = new File(session.getWavPath() + Math.random() + ".wav");
							Logger.info("SpeechRecordHelper - onMediaStateResult - copy wav - wavFile:"
									+ session.getWavPath() + " destFile:" + destFile.getAbsolutePath());
							FileUtilsUp.copyFileOrDir(new File(session.getWavPath()), destFile);
							// Null when the recording was not started through the public
							// startRecord, which fills this map.
							Integer cbType = cbTypeMap.get(session.getRecordId());
							AsecSessionModel model = new AsecSessionModel(session.getRecordId()
									, session.getType()
									, session.getNetFiles()
									, destFile.getPath(), session.getDuration()
									, cbType, session.getSessionParams());
							speechAsyncHelper.addToAsecQueue(model);
							// Removed only after queueing, so the entry lives exactly as long as
							// the recording is pending.
							cbTypeMap.remove(session.getRecordId());
							// This callback runs on the global task thread, not the engine's
							// thread.
							holder.state = 2;
							callBack.onResult(holder);
						});
						break;
					case 5:
						holder.state = 3;
						callBack.onResult(holder);
						break;
					default:
						Logger.error("TAG - SpeechRecordHelper - onMediaStateResult - 未知状态 : " + rawState);
						break;
				}
			} else {
				// Sync sessions report raw states 1 to 3 all as state 1. Raw 4 triggers scoring,
				// and -1 and 5 both mark the recording over in RecordResultHelper.
				switch (rawState) {
					case -1:
						RecordResultHelper.updateRecordOver();
						holder.state = -1;
						callBack.onResult(holder);
						break;
					case 0:
						RecordResultHelper.updateRecordStart();
						holder.state = 0;
						callBack.onResult(holder);
						break;
					case 1:
						holder.state = 1;
						callBack.onResult(holder);
						break;
					case 2:
						holder.state = 1;
						callBack.onResult(holder);
						break;
					case 3:
						holder.state = 1;
						callBack.onResult(holder);
						break;
					case 4:
						handleStateRecordScoreOver(session, 2, holder);
						break;
					case 5:
						RecordResultHelper.updateRecordOver();
						holder.state = 3;
						callBack.onResult(holder);
						break;
					default:
						Logger.error("TAG - SpeechRecordHelper - onMediaStateResult - 未知状态 : " + rawState);
						break;
				}
			}
		}
	};
	final SpeechAsyncHelper speechAsyncHelper;
	Map<String, Integer> cbTypeMap = new HashMap<>();

	/**
	 * Only record types 3, 4 and 5 parse a score from the engine JSON; any other type reports
	 * score 0 and an empty result. The callback fires only once the wav has been saved and the
	 * save hands back its object info with the url.
	 */
	final void handleStateRecordScoreOver(AsecSession session, int state, AsecCallbackDataHolder holder) {
		Logger.info("TAG - SpeechRecordHelper - onRecordTestResult - session ");
		String result = "";
		float score = 0;
		int recordType = session.getType();
		if (recordType == 3
				|| recordType == 4
				|| recordType == 5) {
			JSONObject jsonObject = JSON.parseObject(session.getJsonResult());
			// fastjson returns 0 for a missing "score" or "isReject", so a missing flag counts as
			// not rejected.
			float originScore = jsonObject.getFloatValue("score");
			int isReject = jsonObject.getIntValue("isReject");
			ParseHtmlResultV2 parse = new ParseHtmlResultV2(session, originScore, isReject == 1).invoke();
			score = parse.getScore();
			result = parse.getResult();
		}
		// Copied into final locals so the nested lambdas can capture them.
		String finalResult = result;
		float finalScore = score;
		TaskUtils.postGlobleTask(() -> {
			Auth.cur().fileMgr().save(session.getWavPath(), ".mp3", "up366", objectInfo -> {
				RecordResultHelper.saveEngineLog(objectInfo.getObjectId(), session);
				cbTypeMap.remove(session.getRecordId());
				holder.recordName = session.getRecordId();
				holder.state = state;
				holder.result = finalResult;
				holder.score = finalScore;
				// Both score fields carry the same value here.
				holder.score100 = finalScore;
				holder.recordUrl = objectInfo.getUrl();
				holder.duration = session.getDuration();
				callBack.onResult(holder);
			});
		});
	}

	/**
	 * The engine and async queue use the application context; this context is kept only for the
	 * permission check and its dialog.
	 */
	public SpeechRecordHelper(Context context) {
		this.context = context;
		speechAsyncHelper = new SpeechAsyncHelper(GB.get().getApplicationContext());
		engineHelper = AsecEngineHelper.create(GB.get().getApplicationContext());
	}

	public void forceStopAll() {
		if (engineHelper != null) {
			engineHelper.forceStopAll();
		}

	}

	/**
	 * Type 3 is turned into type 1 with no net files, so it takes the no-file branch below. The
	 * method always returns 0; failures reach the callback as state -1. The listeners must be set
	 * after the private call, which clears the FFT listener first.
	 */
	public int startRecord(String recordName, String netFiles, int recordType, String wavSavePath, String filePath,
						   AsecEngineHelper.IFFTUpdateListener fftUpdateListener,
						   AsecEngineHelper.IWaveUpdateListener waveUpdateListener,
						   boolean repeat, int cbType, List<KeyValue> sessionParams, int silenceLevel) {
		if (recordType == 3) {
			netFiles = "";
			recordType = 1;
		}
		cbTypeMap.put(recordName, cbType);
		startRecord(recordName, netFiles, recordType, wavSavePath, filePath, repeat, sessionParams, silenceLevel);
		engineHelper.setOnFFTUpdateListener(fftUpdateListener);
		engineHelper.setWaveUpdateListener(waveUpdateListener);
		return 0;
	}

	private void startRecord(String recordName, String netFiles, int recordType, String wavSavePath
			, String filePath, boolean repeat, List<KeyValue> sessionParams, int silenceLevel) {
		// The engine takes the inverse of repeat.
		boolean repeatBoolean = !repeat;
		engineHelper.setOnFFTUpdateListener(null);

		// On failure a throwaway session is built with recordCallBack attached and destroyed with
		// code -1, so the error goes out through the same listener as normal states.
		loadNetFiles(netFiles, filePath, recordType, (code, msg, netFilesNew) -> {
			if (code != 0) {
				AsecSession session = new AsecSession(recordName, -1, null, null, false);
				session.setOnMediaStateChangeListener(recordCallBack);
				session.destroy(-1, msg);
				return;
			}
			if (!existsNetFile(netFilesNew, netFiles, recordType)) {
				AsecSession session = new AsecSession(recordName, -1, null, null, false);
				session.setOnMediaStateChangeListener(recordCallBack);
				session.destroy(-1, "启动录音失败！！缺少必备文件");
				return;
			}
			// 如果空间小于100MB，上报日志
			if (FileUtilsUp.getExternalStoreAvailableSize() < 100 * 1024 * 1024) {
				OpLog.report("口语录音", "启动录音时外部存储空间小于100M");
			}
			int finRecordType;
			// For types 6 and 2, the file list is replaced by the one psdata directory found from
			// the first entry. finRecordType comes from that directory's name.
			if (recordType == 6 || recordType == 2) {
				String psdataDir = findPsdataDir(netFilesNew.get(0));
				finRecordType = getPartCRecordTypeByPsdataDir(psdataDir);
				netFilesNew.clear();
				netFilesNew.add(psdataDir);
			} else {
				finRecordType = recordType;
			}
			// On denial a non-cancelable dialog is shown whose button finishes the current
			// activity, and nothing is recorded.
			PermissionUtils.checkRecordPermission(context, (code1, msg1) -> {
				if (code1 != 0) {
					OpLog.report("口语录音", "拒绝录音权限：SpeechRecordHelper");
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage(msg1)
							.setCancelable(false)
							.setPositiveButton("确定", (dialog, which) -> GB.get().getCurrentActivity().finish())
							.show();

					return;
				}
				try {
					// Types 0, 1, 4 and 5 are checked on recordType, but the psdata branches are
					// checked on finRecordType, so a type-2 request whose directory resolves to
					// psdata_new falls into the finRecordType == 6 branch. Types 0 and 4 also add
					// to the caller's sessionParams list.
					if (recordType == 0) {
						sessionParams.add(new KeyValue("score_factor", String.valueOf(scoreFactor)));
						engineHelper.startRecord(recordName, 3
								, StringUtils.join(netFilesNew.toArray(), ",")
								, wavSavePath, repeatBoolean, 0
								, silenceLevel
								, sessionParams);
					} else if (recordType == 1) {
						if (netFilesNew == null || netFilesNew.size() == 0) {
							engineHelper.startRecord(recordName, 11
									, null, wavSavePath, repeatBoolean
									, 0, silenceLevel, sessionParams);
						} else {
							engineHelper.startRecord(recordName, 4
									, StringUtils.join(netFilesNew.toArray(), ","), wavSavePath
									, repeatBoolean, 0, silenceLevel
									, sessionParams);
						}
					} else if (finRecordType == 2) {
						engineHelper.startRecord(recordName, 5
								, StringUtils.join(netFilesNew.toArray(), ","), wavSavePath
								, repeatBoolean, 0, silenceLevel
								, sessionParams);
					} else if (recordType == 4) {
						sessionParams.add(new KeyValue("score_factor", String.valueOf(scoreFactor)));
						engineHelper.startRecord(recordName, 3
								, StringUtils.join(netFilesNew.toArray(), ","), wavSavePath
								, repeatBoolean, 0, silenceLevel
								, sessionParams);
					} else if (recordType == 5) {
						engineHelper.startRecord(recordName, 4
								, StringUtils.join(netFilesNew.toArray(), ",")
								, wavSavePath, repeatBoolean, 0
								, silenceLevel, sessionParams);
					} else if (finRecordType == 6) {
						engineHelper.startRecord(recordName, 5
								, StringUtils.join(netFilesNew.toArray(), ","), wavSavePath
								, repeatBoolean, 0, silenceLevel
								, sessionParams);
					}
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
					OpLog.report("口语录音", "启动录音失败：" + e.getMessage(), e);
					AsecSession session = new AsecSession(recordName, -1, null, null, false);
					session.setOnMediaStateChangeListener(recordCallBack);
					session.destroy(-100, e.getMessage());
				}
			});
		});
	}

	/**
	 * One trailing slash is stripped: "/x/psdata/" gives 2 and "/x/psdata_new" gives 6. Any other
	 * name also gives 6.
	 */
	private int getPartCRecordTypeByPsdataDir(String psdataDir) {
		if (psdataDir.endsWith("/")) {
			psdataDir = psdataDir.substring(0, psdataDir.length() - 1);
		}
		if (psdataDir.endsWith("/psdata_new")) {
			return 6;
		} else if (psdataDir.endsWith("/psdata")) {
			return 2;
		} else {
			return 6;
		}
	}

	/**
	 * A trailing "/net/psdata" or "/net/psdata_new" is cut back to ".../net". For example,
	 * "/a/net/psdata/" becomes "/a/net". The method then prefers "/a/net/psdata_new" over
	 * "/a/net/psdata"; if neither exists it returns the input unchanged.
	 */
	static String findPsdataDir(String tempFileDir) {
		String appFile;
		if (tempFileDir.endsWith("/")) {
			appFile = tempFileDir.substring(0, tempFileDir.length() - 1);
		} else {
			appFile = tempFileDir;
		}
		if (appFile.endsWith("/net/psdata")) {
			appFile = appFile.substring(0, appFile.length() - 7);
		}
		if (appFile.endsWith("/net/psdata_new")) {
			appFile = appFile.substring(0, appFile.length() - 11);
		}
		String olderDir = appFile + "/psdata";
		String v2Dir = appFile + "/psdata_new";
		if (FileUtilsUp.isFileExists(v2Dir)) {
			OpLog.report("RECORD-check-dir-v2", v2Dir);
			return v2Dir;
		} else if (FileUtilsUp.isFileExists(olderDir)) {
			OpLog.report("RECORD-check-dir-v1", olderDir);
			return olderDir;
		} else {
			// This only chooses which log key is used; the result is the same either way.
			boolean isPsdataDir = "psdata".equals(new File(tempFileDir).getName());
			if (isPsdataDir) {
				OpLog.report("RECORD-check-dir-name-v1", appFile);
			} else {
				OpLog.report("RECORD-check-dir-name-v2", appFile);
			}
			return tempFileDir;
		}
	}

	private void loadNetFiles(String netFiles, String filePath, int recordType
			, ICallbackCodeInfoObj<List<String>> callBack) {
		// Remote means the list starts with "http:" or contains "https:". For type 2 it shows a
		// toast and returns without calling callBack, so no result is reported.
		if (netFiles.startsWith("http:") || netFiles.contains("https:")) {
			if (recordType == 2) {
				ToastUtils.show("暂不支持这种类型的口语题");
				OpLog.report("口语录音", "暂不支持这种类型的口语题 netFile:" + netFiles
						+ " curPath:" + filePath + " recordType:" + recordType);
				return;
			}
			// 网络加载
			String netFileSaveDir = FileUtilsUp.join(AppFileUtils.getUserRootPath(), "nets");

			String[] netFileUrlArr = netFiles.split(",");
			// Sized to the URL count. Each success records the local path at its URL's index, and
			// an error passes its code and message on.
			TaskParallelRecord taskRecord = new TaskParallelRecord(netFileUrlArr.length);
			taskRecord.onEndInGlobalThread((code, msg, objects) -> {
				List<String> netFilePathList = new ArrayList<>();
				// If no paths come back, an empty list is passed on with whatever code arrived.
				if (objects != null) {
					for (Object obj : objects) {
						String path = (String) obj;
						netFilePathList.add(path);
					}
				}
				callBack.onResult(code, msg, netFilePathList);
			});
			for (int i = 0; i < netFileUrlArr.length; i++) {
				final String url = netFileUrlArr[i];
				// The MD5 of the URL names the file, so the same URL always maps to the same local
				// file.
				String targetFileName = FileUtilsUp.join(netFileSaveDir, MD5.md5(url) + ".net");
				// 下载前删除旧文件，使网络文件可以更新下载
				FileUtilsUp.deleteDirOrFile(targetFileName);
				final int index = i;
				DownloadStringHelper.load(url, targetFileName, (c, m) -> {
					if (c == 0) {
						taskRecord.success(index, targetFileName);
					} else {
						taskRecord.error(c, m);
					}
				});
			}
		} else {
			// getNetFiles may return null; it is still passed with code 0, and existsNetFile
			// rejects it afterwards.
			List<String> netFileList = getNetFiles(netFiles, filePath, recordType);
			callBack.onResult(0, "success", netFileList);
		}
	}

	/**
	 * Only a null list fails the check. For type 1 with blank or "undefined" names it passes even
	 * then.
	 */
	private boolean existsNetFile(List<String> netFilesNew, String netFiles, int recordType) {
		if (recordType == 1) {
			if (StringUtils.isEmptyOrNull(netFiles) || "undefined".equals(netFiles)) {
				return true;
			} else if (netFilesNew == null) {
				return false;
			} else {
				return true;
			}
		} else {
			if (netFilesNew == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Each name is joined to curPath and canonicalized, keeping the joined path if that throws.
	 * Type 2 entries are accepted unchecked, type 6 entries must resolve to a directory, and
	 * others must be existing files. Any miss makes the whole result null.
	 */
	private List<String> getNetFiles(String netFiles, String curPath, int type) {
		// Blank or "undefined" becomes "". For type 1 that yields an empty list; for other types
		// it splits to one empty name, which joins to curPath itself.
		if (StringUtils.isEmptyOrNull(netFiles) || "undefined".equals(netFiles))
			netFiles = "";
		List<String> fileList = new ArrayList<>();
		if (type == 1) {
			if (StringUtils.isEmptyOrNull(netFiles)) {
				return fileList;
			}
		}
		String[] fileArr = netFiles.split(",");
		for (String file : fileArr) {
			String f = FileUtilsUp.join(curPath, file);
			try {
				String path = new File(f).getCanonicalPath();
				f = path;
			} catch (IOException e) {
				Logger.error("TAG - 2018/8/8 - SpeechRecordHelper - getNetFiles - ", e);
			}
			if (type == 2) {
				fileList.add(f);
			} else {
				if (type == 6) {
					f = findPsdataDir(f);
				}
				if (type == 6 && FileUtilsUp.isDir(f)) {
					fileList.add(f);
				} else if (type == 6 || !FileUtilsUp.isFile(f)) {
					Logger.warn("net wen jian bu cun zai : " + f);
					OpLog.report("缺少net文件", f);
					return null;
				} else {
					fileList.add(f);
				}
			}
		}
		return fileList;
	}

	public void endRecord(String id) {
		// Recorded before asking the engine to stop.
		endRecordTime = SystemClock.elapsedRealtime();
		this.engineHelper.endRecord(id);
		Logger.info("endRecord id " + id + "  Time :" + System.currentTimeMillis());
	}


	/**
	 * Must be called before recording: it registers recordCallBack with the engine, and
	 * recordCallBack uses callBack without a null check.
	 */
	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
		if (this.engineHelper != null) {
			this.engineHelper.setOnStateChangeListener(recordCallBack);
		}
	}

	/**
	 * False unless the engine's session exists and is the current one.
	 */
	public boolean isRecord() {
		AsecSession session = engineHelper.getCurSession();
		if (session == null || !session.isCurrentSession()) {
			return false;
		}

		return session.isRecord();
	}

	public String getRecordId() {
		AsecSession session = engineHelper.getCurSession();
		return (session == null || !session.isCurrentSession()) ? null : session.getRecordId();
	}

	public void setPartAScoreFactor(float factor) {
		Logger.info("TAG - 2017/11/30 - SpeechRecordHelper - " + factor);
		this.scoreFactor = factor;
	}

	/**
	 * 1 gives 0.5 and 2 gives 0.7; 3, 4 and any other value give 1.0, with other values also
	 * logged as errors.
	 */
	public void selectFactorByStage(int paperCategory) {
		switch (paperCategory) {
			case 1:
				setPartAScoreFactor(0.5f);
				break;
			case 2:
				setPartAScoreFactor(0.7f);
				break;
			case 3:
				setPartAScoreFactor(1.0f);
				break;
			case 4:
				setPartAScoreFactor(1.0f);
				break;
			default:
				setPartAScoreFactor(1f);
				Logger.error("非法的 stageId：" + paperCategory, new IllegalStateException());
				break;
		}
	}

	/**
	 * Looks up a queued async recording in SpeechAsyncHelper.
	 */
	public AsecSessionModel findByRecordId(String recordId) {
		return this.speechAsyncHelper.findByRecordId(recordId);
	}

	public void deleteByRecordId(String recordId) {
		this.speechAsyncHelper.deleteByRecordId(recordId);
	}

	public interface ICallBack {
		void onResult(AsecCallbackDataHolder result);
	}
}
