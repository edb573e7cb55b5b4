/*
 * Starts and stops speech recordings through ISpeechRecordMgr and passes the engine's results to
 * page JavaScript. startRecord resolves comma-separated resource names against pmPath and checks
 * that they exist. It then asks for permissions and starts one of three recording types, chosen by
 * recType 0, 1 or 2. The engine reports back through recordCallBack, which setCallBack registers,
 * and each report becomes an onRecorderStateChange call through ICallBack carrying the current
 * recordId. The recording flag is static, so every instance shares it.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.recorder;

import android.app.Activity;
import android.content.Context;

import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.common.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecordHelper {

    /**
     * Set only once a permission callback has started recording; endRecord reads it to decide
     * whether there is anything to stop.
     */
    private static boolean isRecord = false;
    ISpeechRecordMgr recordMgr = ContextMgr.getService(ISpeechRecordMgr.class);
    ICallBack callBack;
    private String recordId;
    /**
     * Used for permission requests; the no-argument constructor leaves it null.
     */
    private Context context;

    public SpeechRecordHelper() {

    }

    public SpeechRecordHelper(Context context) {
        this.context = context;
    }


    public void forceStopAll() {
        if (recordMgr == null) return;
        // Passes true, where endRecord passes false, and clears the shared flag whether or not a
        // recording was running.
        recordMgr.stopAllRecord(true);
        isRecord = false;
    }


    /**
     * ----------------------------------------------------------开启录音----------------------------------------------------------
     */
    public int startRecord(String recordId, String netText, int recType, String saveToPath, String pmPath) {
        // Cleared first, so isRecord() reports false until permission is granted and the recording
        // starts.
        isRecord = false;
        this.recordId = recordId;
        // A null list means one of the named resource files was missing.
        final List<String> netFiles = getNetFiles(netText, pmPath, recType);
        if (!existsNetFile(netFiles, netText, recType)) {
            ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
        } else {
            // 可用存储不足 100MB 时提醒
            if (FileUtils.getExternalStoreAvailableSize() < 104857600L) {
                ToastUtils.showToastMessage("存储已经不足100M，录音可能会存在问题，请清理一下存储");
            }

            if (recType == 0) {
                // The count is set to 5 before each request; recording starts only inside the
                // permission callback, so startRecord returns before it has begun.
                PermissionUtils.permisionIndexCount = 5;
                PermissionUtils.requestToUserPermission(context, new IPermissionsCallback() {
                    @Override
                    public void onResult(int permisionIndexCount) {
                        recordMgr.startPartA(netFiles, saveToPath);
                        isRecord = true;
                    }
                });
            } else if (recType == 1) {
                PermissionUtils.permisionIndexCount = 5;
                PermissionUtils.requestToUserPermission(context, new IPermissionsCallback() {
                    @Override
                    public void onResult(int permisionIndexCount) {
                        recordMgr.startPartB(netFiles, saveToPath);
                        isRecord = true;
                    }
                });
            } else if (recType == 2) {
                // Type 2 uses only the first resource, which must be a directory; getNetFiles
                // accepts directories for this type only.
                final String psData = netFiles.get(0);
                if (!FileUtils.isFileExists(psData)) {
                    ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
                    Logger.error("PartC loadPsData error! " + psData + " is not found!");
                } else if (!FileUtils.isDirectory(psData)) {
                    ToastUtils.showToastMessage("启动录音失败！！评分文件格式错误");
                    Logger.error("PartC loadPsData error! " + psData + " is not Directory!");
                } else {
                    PermissionUtils.permisionIndexCount = 5;
                    PermissionUtils.requestToUserPermission(context, new IPermissionsCallback() {
                        @Override
                        public void onResult(int permisionIndexCount) {
                            recordMgr.startPartC(psData, saveToPath);
                            isRecord = true;
                        }
                    });
                }
            }
        }
        // Returns 0 on every path; failures show up only as toasts.
        return 0;
    }

    /**
     * 弹出请求权限的dialog
     */
    private void showGetPermissionDialog() {
        CuDialog.showDialog((Activity) context,
                "爱课堂需要开启录音\n您可以在\"手机管家\">\"权限管理\"中配置权限"
                , new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                super.onResult(code);

            }
        });
    }

    private boolean existsNetFile(List<String> netFiles, String netText, int recType) {
        // For type 1, an empty or "undefined" text passes even when the list is null; every other
        // case needs a non-null list.
        if (recType == 1) {
            if (StringUtils.isEmptyOrNull(netText) || "undefined".equals(netText)) {
                return true;
            }
            if (netFiles == null) {
                return false;
            }
        } else {
            if (netFiles == null) {
                return false;
            }
        }
        return true;
    }

    private List<String> getNetFiles(String netText, String pmPath, int recType) {
        String netFilesStr = "";
        // Empty or "undefined" text becomes "", which split turns into one empty name, so pmPath
        // itself is checked as the file. E.g. "a.net,b.net" with pmPath "/res/" gives /res/a.net
        // and /res/b.net.
        if (!StringUtils.isEmptyOrNull(netText) && !"undefined".equals(netText)) {
            netFilesStr = netText;
        }
        final List<String> netFiles = new ArrayList<>();
        String[] netFileArr = netFilesStr.split(",");
        for (String netFileName : netFileArr) {
            String netPath = pmPath + netFileName;
            if (recType == 2 && FileHelper.isDir(netPath)) {
                netFiles.add(netPath);
                continue;
            }
            // A single missing file makes the whole result null.
            if (!FileHelper.isFile(netPath)) {
                Logger.warn("net wen jian bu cun zai : " + netPath);
                return null;
            }
            netFiles.add(netPath);
        }
        return netFiles;
    }

    public void endRecord(String recordId) {
        // Clearing the guard lets the next RecordInfo result through; the stop call runs only if a
        // start got as far as setting the flag.
        this.isCePingResult = false;
        //结束录音
        if (isRecord) {
            isRecord = false;
            recordMgr.stopAllRecord(false);
        }
    }

    /**
     * Lets only the first RecordInfo result after each endRecord reach JavaScript.
     */
    private boolean isCePingResult = false;
    private IAsecMgrCallBack recordCallBack = new IAsecMgrCallBack() {
        // Replaces apostrophes in word text, because the text ends up inside a single-quoted
        // JavaScript string argument.
        private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

        @Override
        public void onRecordTestResult(PartBRecordInfo recordInfo) {
            callBack.callJsMethod("onRecorderStateChange('" + recordId + "',2,'part b'," + recordInfo.getScore() + ")");
        }

        @Override
        public void onRecordTestResult(float snr, double speaking_speed) {
            callBack.callJsMethod("onRecorderStateChange('" + recordId + "',2,'part c'," + speaking_speed + ")");
        }

        @Override
        public void onMediaStateResult(int state) {
            // State 2 is left to the result callbacks, which send it together with a score; every
            // other state goes out with empty text and 0.
            if (2 != state) {
                callBack.callJsMethod("onRecorderStateChange('%s',%d,'',0)", recordId, state);
            }
        }

        @Override
        public void onRecordTestResult(RecordInfo recordInfo) {
            Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
            if (!isCePingResult) {
                isCePingResult = true;
                if (recordInfo == null) {
                    Logger.error("Record param finished with error: parameter is invalid!");
                } else {
                    StringBuilder result = new StringBuilder();
                    int score = recordInfo.getScoreInfo().totalScore;
                    boolean isRej = recordInfo.isRej();
                    // A rejected recording scores 0, and so does each of its words, which colours
                    // every word red.
                    if (isRej) score = 0;

                    int recoredSentenceCount = recordInfo.getSentenceCount();
                    for (int i = 0; i < recoredSentenceCount; i++) {
                        List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
                        for (int j = 0; j < sentence.size(); j++) {
                            result.append(getScoreWords(sentence.get(j).getText(), isRej ? 0 : sentence.get(j).getScore().totalScore));
                        }
                    }

                    // The JavaScript call receives the record id, state 2, the coloured word HTML
                    // and the total score.
                    callBack.callJsMethod("onRecorderStateChange('" + recordId + "',2,'" + result.toString() + "'," + score + ")");
                }
            }
        }

        @Override
        public void onLoadNetText(String netText) {
        }

        private String getScoreWords(String words, int score) {
            words = words.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
            // Scores up to 65 are red, 66 to 80 blue and above 80 green; e.g. 72 gives blue.
            if (score <= 65) {
                return "<span style=\"color:red;\">" + words + "</span>";
            } else if (score <= 80) {
                return "<span style=\"color:blue;\">" + words + "</span>";
            } else {
                return "<span style=\"color:green;\">" + words + "</span>";
            }
        }
    };

    /**
     * Must run before any results arrive, because the listener calls callBack without checking it;
     * it also registers the listener with the manager when one exists.
     */
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
        if (recordMgr != null) {
            this.recordMgr.setCallback(recordCallBack);
        }
    }

    public boolean isRecord() {
        return isRecord;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * The second form takes a format and its arguments, as with the %s and %d used in
     * onMediaStateResult.
     */
    public interface ICallBack {
        /**
         * 同步调用Js
         */
        void callJsMethod(String jsMethod);

        /**
         * 带参数
         */
        void callJsMethod(String jsMethod, Object... params);
    }
}
