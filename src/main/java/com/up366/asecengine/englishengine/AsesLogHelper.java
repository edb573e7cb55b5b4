/*
 * Manages per-session native engine log files in a configured directory. addLogParams adds
 * log-open and log-level parameters that point to a new timestamped file. closeLog asks the engine
 * to close that file, and getLogFile, cleanLog and listLogs locate or delete such files. logDir is
 * static and set through setLogDir; while it is empty or null, addLogParams adds nothing.
 */
package com.up366.asecengine.englishengine;

import com.up366.asecengine.jni.AsesJni;
import com.up366.asecengine.model.KeyValue;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AsesLogHelper
{
    private static final String LOG_PREFIX = "ases_log_";
    private static   String logDir;

    static void addLogParams(List<KeyValue> sessionInitParams)
    {
        if(StringUtils.isEmptyOrNull(logDir))
            return;
        // Names look like ases_log_<millis>.log, which matches the prefix that listLogs filters
        // on.
        String logFile = FileUtilsUp.join(logDir, AsesLogHelper.LOG_PREFIX + System.currentTimeMillis() + ".log");
        FileUtilsUp.mkdirParentDir(logFile);
        Logger.info("TAG - AsesLogHelper - engine.log - " + logFile);
        sessionInitParams.add(new KeyValue("log-open", logFile)); // 创建文件
        sessionInitParams.add(new KeyValue("log-level", "2"));
    }

    static void closeLog(AsesJni asesJni, String sessionId)
    {
        // A non-zero result is only logged; the caller is not told.
        int ret = asesJni.LsxAsesSessionSetParam(sessionId,  "log-close", "1");
        if (ret != 0)
        {
            Logger.error("TAG - AsesLogHelper - closeLog - sessionId = [" + sessionId + "]" + "  result:" + ret);
        }
    }

    public static void cleanLog(AsecSession asecSession)
    {
        String logFile = getLogFile(asecSession);
        Logger.info("TAG - AsesLogHelper - cleanLog - " + logFile);
        FileUtilsUp.deleteDirOrFile(logFile);
    }

    public static void setLogDir(String logDir){
        AsesLogHelper.logDir = logDir;
    }

    public static String getLogFile(AsecSession asecSession)
    {
        // Returns null for a null session, when no log-open entry exists, or when the first such
        // entry's file no longer exists; later entries are never checked.
        if(asecSession == null)
            return null;
        List<KeyValue> sessionParams = asecSession.getSessionParams();
        String logFile = null;
        for (KeyValue kv : sessionParams)
        {
            if (!"log-open".equals(kv.key))
                continue;
            if(FileUtilsUp.isFileExists(kv.value))
                logFile = kv.value;
            break;
        }
        return logFile;
    }

    public static List<String> listLogs(){
        List<String> list = new ArrayList<>();
        // Returns an empty list when the directory is missing or cannot be listed.
        if(!FileUtilsUp.isFileExists(logDir))
            return list;
        String[] names = new File(logDir).list();
        if(names == null)
            return list;
        for(String name: names){
            if(name.startsWith(LOG_PREFIX))
                list.add(FileUtilsUp.join(logDir, name));
        }
        return list;
    }

}
