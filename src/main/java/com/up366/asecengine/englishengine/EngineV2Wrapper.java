/*
 * Runs the native speech-scoring engine behind one task executor, so each public entry point only
 * posts a Task and the engine work happens on executorEngine. The engine starts lazily, and its id
 * is cached in engineId, which all tasks share. startRecord opens an engine session for the
 * session's part type and applies the session parameters. It then checks and loads the scoring
 * files and feeds recorded audio in until the session reports recording finished, then stores the
 * JSON result. On failure, the engine session is ended, the session is destroyed and an
 * IllegalStateException is thrown inside the task; the other two entry points only drain audio
 * without scoring.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.up366.asecengine.jni.AsesJni;
import com.up366.asecengine.model.KeyValue;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EngineV2Wrapper {
    private final Context context;
    private final AsesJni asesJni;
    private final TaskExecutor executorEngine;
    /**
     * Null or empty means the engine is not started; it is written only inside tasks on
     * executorEngine, and startRecord clears it after a failed session begin so the next task
     * calls LsxAsesStart again.
     */
    private String engineId;

    /**
     * Package-private, so instances are built by code in this package, which supplies the executor
     * that all engine calls run on.
     */
    EngineV2Wrapper(Context context, AsesJni asesJni, TaskExecutor executorEngine) {
        this.context = context;
        this.asesJni = asesJni;
        this.executorEngine = executorEngine;
    }

    /**
     * A null list is ignored without posting a task; otherwise the engine is started if needed and
     * each pair is passed to LsxAsesSetParam in list order, with the result only logged, not
     * checked.
     */
    public void setEngineParam(final List<KeyValue> keyValueList) {
        if (keyValueList == null) {
            return;
        }
        executorEngine.post(new Task() {
            @Override
            public void run() {
                // Same lazy start as in startRecord; the model directory lookup and the engine
                // start are timed separately for the log line.
                if (StringUtils.isEmptyOrNull(engineId)) {
                    long t1 = System.currentTimeMillis();
                    String strModelPath = AsesModelHelper.create().getModelDir();
                    long t2 = System.currentTimeMillis();
                    engineId = asesJni.LsxAsesStart(strModelPath);
                    asesJni.checkEngineState();
                    Logger.info("setEngineParam init and start engine over : timeLoad : " + (t2 - t1) + " timeStart : " + (System.currentTimeMillis() - t2));
                }
                // If the start still gave no id, no parameter is applied and the task fails.
                if (StringUtils.isEmptyOrNull(engineId)) {
                    GB.get().sendLog("ASES-ERROR-engine-start-error-1", "评分引擎启动失败！");
                    throw new IllegalStateException("评分引擎启动失败！");
                }
                for (KeyValue keyValue : keyValueList) {
                    int result = asesJni.LsxAsesSetParam(engineId, keyValue.key, keyValue.value);
                    // The returned error code is discarded here; only the SetParam result reaches
                    // the log.
                    asesJni.getEngineErrorCode();
                    asesJni.checkEngineState();
                    Logger.info("TAG - EngineV2Wrapper - setEngineParam key:" + keyValue.key + " value:" + keyValue.value + " result:" + result);
                }
            }
        });
    }

    public void startRecord(final AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() {
                if (StringUtils.isEmptyOrNull(engineId)) {
                    long t1 = System.currentTimeMillis();
                    String strModelPath = AsesModelHelper.create().getModelDir();
                    long t2 = System.currentTimeMillis();
                    engineId = asesJni.LsxAsesStart(strModelPath);
                    asesJni.checkEngineState();
                    Logger.info("init and start engine over : timeLoad : " + (t2 - t1) + " timeStart : " + (System.currentTimeMillis() - t2));
                }
                // Unlike setEngineParam, a start failure here also destroys the session with
                // ERR_CODE_UNKNOWN so its listener learns of the failure.
                if (StringUtils.isEmptyOrNull(engineId)) {
                    session.destroy(AsecSession.ERR_CODE_UNKNOWN, "评分引擎启动失败！");
                    GB.get().sendLog("ASES-ERROR-engine-start-error-2", "评分引擎启动失败！");
                    throw new IllegalStateException("评分引擎启动失败！");
                }
                // 按会话类型选择评分模式和评分文件的加载方式
                String partName = "parta";
                String loadType = "netfile";
                // Types other than PART_A_V2, PART_B_V2 and PART_C_V2 fall back to the defaults:
                // "parta" with "netfile" loading.
                switch (session.getType()) {
                    case AsecSession.PART_A_V2:
                        partName = "parta";
                        loadType = "netfile";
                        break;
                    case AsecSession.PART_B_V2:
                        partName = "partb";
                        loadType = "netfile";
                        break;
                    case AsecSession.PART_C_V2:
                        partName = "partc";
                        loadType = "path";
                        break;
                    default:
                        break;
                }
                //传入要使用的评分模式，和评分参数
                String sessionHandle = asesJni.LsxAsesSessionBegin(engineId, partName);
                // Session parameters are handed to the log helper right after the session is
                // opened and before they are set on the engine.
                AsesLogHelper.addLogParams(session.getSessionParams());
                asesJni.checkEngineState();
                // A null or empty handle means the session could not be opened, so the engine is
                // stopped and engineId cleared to force a fresh start next time.
                if (!StringUtils.isEmptyOrNull(sessionHandle)) {
                    for (KeyValue kv : session.getSessionParams()) {
                        int r = asesJni.LsxAsesSessionSetParam(sessionHandle, kv.key, kv.value);
                        asesJni.getEngineErrorCode();
                        asesJni.checkEngineState();
                        // A non-zero SetParam result is only warned about; the session keeps going
                        // with the remaining parameters.
                        if (r != 0)
                            Logger.warn("TAG - EngineV2Wrapper - LsxAsesSessionSetParam key:" + kv.key + " value:" + kv.value + " result:" + r);
                    }
                } else {
                    asesJni.LsxAsesStop(engineId);
                    engineId = null;
                    asesJni.checkEngineState();
                    session.destroy(AsecSession.ERR_CODE_UNKNOWN, "评分引擎启动失败！-1");
                    throw new IllegalStateException("评分引擎启动失败！-1");
                }
                // Order matters: the file list is checked, then every file is loaded, then audio
                // streaming starts; each helper throws on failure, so streaming never begins on a
                // session with missing data.
                List<String> netFileList = getNetList(sessionHandle, session);
                loadNetData(session, sessionHandle, netFileList, loadType);
                startPushAudioStream(session, sessionHandle);
            }
        });
    }

    /**
     * Polls the session on the executor thread: state 5 leaves the loop for the shared cleanup
     * below, and state -1 ends the session at once. A null read in state 2 triggers scoring, a
     * null read in any other state just loops again, and each non-null chunk is fed to the engine
     * as wav.
     */
    private void startPushAudioStream(AsecSession session, String sessionHandle) {
        while (session.isCurrentSession()) {
            if (session.state == 5) {
                break;
            }
            if (session.state == -1) {
                AsesLogHelper.closeLog(asesJni, sessionHandle);
                AsesLogHelper.cleanLog(session);
                asesJni.LsxAsesSessionEnd(sessionHandle);
                asesJni.checkEngineState();
                return;
            }

            byte[] data = session.readData();
            if (data == null) {
                if (session.state == 2) {
                    // The session may have stopped being current since the loop check; if so it is
                    // ended without asking for a result.
                    if (!session.isCurrentSession()) {
                        AsesLogHelper.closeLog(asesJni, sessionHandle);
                        asesJni.LsxAsesSessionEnd(sessionHandle);
                        asesJni.checkEngineState();
                        AsesLogHelper.cleanLog(session);
                        return;
                    }
                    // State 3 is reported before the possibly slow GetResult call, and state 4
                    // only after the result is stored on the session.
                    session.onRecordStateChange(3);
                    String result = asesJni.LsxAsesSessionGetResult(sessionHandle, "up366");
                    asesJni.checkEngineState();
                    int ret = asesJni.getEngineErrorCode();
                    // The error code is read after GetResult, so a non-zero code reports this
                    // result call; the result string is then discarded and the session ends with
                    // ERR_CODE_UNKNOWN.
                    if (ret != 0) {
                        String tip = asesJni.LsxAsesGetErrorInfo(ret);
                        AsesLogHelper.closeLog(asesJni, sessionHandle);
                        asesJni.LsxAsesSessionEnd(sessionHandle);
                        asesJni.checkEngineState();
                        session.destroy(AsecSession.ERR_CODE_UNKNOWN, "评分失败：" + tip + "(" + ret + ")");
                        return;
                    }
                    AsesLogHelper.closeLog(asesJni, sessionHandle);
                    asesJni.LsxAsesSessionEnd(sessionHandle);
                    asesJni.checkEngineState();
                    session.setJsonResult(result);
                    session.onRecordStateChange(4);
                    return;
                }
            } else {
                int[] ret = asesJni.LsxAsesSessionSpeechIn(sessionHandle, data, data.length, "wav");
                asesJni.checkEngineState();
                int state = ret[1];
            }
        }
        // Reached when the session is no longer current or reached state 5, so no result is
        // fetched.
        AsesLogHelper.closeLog(asesJni, sessionHandle);
        AsesLogHelper.cleanLog(session);
        asesJni.LsxAsesSessionEnd(sessionHandle);
        asesJni.checkEngineState();
    }

    /**
     * Each path that is an existing file is loaded on its own as a netfile, its text read, then
     * unloaded; paths that are not files are skipped. Each text is followed by a newline, so two
     * valid files give "textA\ntextB\n", and an empty list gives "".
     */
    public String getNetText(List<String> netFileList){
        StringBuilder result = new StringBuilder();
        for (String str : netFileList) {
            if (!FileUtilsUp.isFile(str)) {
                continue;
            }
            String voasHandleId = asesJni.LsxAsesVoasLoadNet(str.getBytes(), str.length(), "netfile");
            asesJni.checkEngineState();
            String text = asesJni.LsxAsesVoasGetText(voasHandleId);
            asesJni.checkEngineState();
            int bRet = asesJni.LsxAsesVoasUnLoadNet(voasHandleId);
            asesJni.checkEngineState();
            Logger.debug("TAG - 2019/4/2 - EngineV2Wrapper - getNetText - "+bRet);
            result.append(text);
            result.append("\n");
        }
        return result.toString();
    }

    /**
     * Feeds each file to the session with loadType, for example "path" for PART_C_V2 and "netfile"
     * for the others. A non-zero result throws, and the catch block turns that into session
     * cleanup, destroy(-1) and a rethrow.
     */
    private void loadNetData(AsecSession session, String sessionHandle, List<String> netFileList, String loadType) {
        try {
            for (int i = 0; i < netFileList.size(); i++) {
                String netFile = netFileList.get(i);
                int result = asesJni.LsxAsesSessionDataIn(sessionHandle, netFile, 0, loadType);
                asesJni.checkEngineState();
                Logger.info("Load net result: " + result + " netFile:" + netFile);
                if (result != 0) {
                    throw new IllegalStateException();
                }
            }
            // partb 会话还需加载评分文件目录下的 psdata_partb 数据
            if (session.getType() == AsecSession.PART_B_V2 &&
                    netFileList.size() > 0) {
                // For PART_B_V2 the sibling folder of the first file is also loaded, for example
                // /data/x/a.net gives /data/x/psdata_partb/; its result is only logged.
                File file = new File(netFileList.get(0));
                String parentFolder = file.getParent();
                String partbPathName = FileUtilsUp.join(parentFolder, "psdata_partb/");
                if (FileUtilsUp.isFileExists(partbPathName)) {
                    int h = asesJni.LsxAsesSessionDataIn(sessionHandle, partbPathName, 0, "path");
                    asesJni.checkEngineState();
                    Logger.info("TAG - EngineV2Wrapper - loadNetData - psdata_partb : " + h);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            AsesLogHelper.closeLog(asesJni, sessionHandle);
            AsesLogHelper.cleanLog(session);
            asesJni.LsxAsesSessionEnd(sessionHandle);
            asesJni.checkEngineState();
            session.destroy(-1, "评分文件加载失败! - 2");
            throw new IllegalStateException("评分文件加载失败! - 2");
        }
    }

    /**
     * Splits the comma-separated netFiles and requires every entry to exist; the first missing one
     * ends the session, and the exception carries its index, so "a,b" with b missing gives "- 1".
     */
    private List<String> getNetList(String sessionHandle, AsecSession session) {
        if (session.netFiles != null) {
            String[] tmp = session.netFiles.split(",");
            List<String> netFiles = new ArrayList<>();
            for (int i = 0; i < tmp.length; i++) {
                final String netFile = tmp[i];
                if (!FileUtilsUp.isFileExists(netFile)) {
                    AsesLogHelper.closeLog(asesJni, sessionHandle);
                    AsesLogHelper.cleanLog(session);
                    asesJni.LsxAsesSessionEnd(sessionHandle);
                    asesJni.checkEngineState();
                    session.destroy(-1, "评分文件加载失败");
                    throw new IllegalStateException("评分文件加载失败 - " + i);
                }
                netFiles.add(netFile);
            }
            // An input such as "," splits into zero entries, because String.split drops trailing
            // empty strings, and lands here.
            if (netFiles.size() == 0) {
                AsesLogHelper.closeLog(asesJni, sessionHandle);
                AsesLogHelper.cleanLog(session);
                asesJni.LsxAsesSessionEnd(sessionHandle);
                asesJni.checkEngineState();
                session.destroy(-1, "评分文件加载失败");
                throw new IllegalStateException("评分文件加载失败!");
            }
            return netFiles;
        } else {
            AsesLogHelper.closeLog(asesJni, sessionHandle);
            AsesLogHelper.cleanLog(session);
            asesJni.LsxAsesSessionEnd(sessionHandle);
            asesJni.checkEngineState();
            session.destroy(-1, "评分文件加载失败!");
            throw new IllegalStateException("评分文件加载失败!");
        }
    }

    /**
     * Drains recorded audio without the engine: data read in states other than 1 and 2 is
     * discarded. When state 1 or 2 is seen, one more chunk is read, and then state 4 is reported
     * unless the session became non-current or reached state 5.
     */
    public void startRecordPart_No_Score(final AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                while (session.isCurrentSession()) {
                    if (session.state == 5) {
                        break;
                    }
                    if ((session.state == 1) ||
                            session.state == 2) {
                        session.readData();
                        if (!session.isCurrentSession())
                            break;
                        if (session.state != 5) {
                            session.onRecordStateChange(4);
                        }
                        break;
                    }
                    else{
                        byte[] data = session.readData();
                    }
                }
            }
        });
    }

    /**
     * Same draining loop as startRecordPart_No_Score, but it never reports a state change; it ends
     * after the single read in state 1 or 2, after state 5, or when the session is no longer
     * current.
     */
    public void startRecordWavConsumer(final AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() {
                while (session.isCurrentSession()) {
                    if (session.state == 5) {
                        break;
                    }
                    if ((session.state == 1) ||
                            session.state == 2) {
                        byte[] data = session.readData();
                        break;
                    }
                    else{
                        byte[] data = session.readData();
                    }
                }
            }
        });
    }
}
