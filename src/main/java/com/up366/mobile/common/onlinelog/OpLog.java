/*
 * Buffers operation-log text per type, turns each finished entry into a JSON record with user and
 * device fields, and appends it as length-prefixed gzip data to a "t_" file under logDir. When
 * that file grows past the size limit, or on reportImmediate, each "t_" file is repacked into one
 * gzipped JSON array in a "b_" file. sendLogToServer then takes the smallest "b_" file. Buffers,
 * patterns and the open stream are touched from tasks on the serial "OpLog" executor. The "b_"
 * hand-off runs on the separate "NetOpLog" executor.
 */
package com.up366.mobile.common.onlinelog;

import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ZipStringUtils;
import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DownloadStringHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.logic.common.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Singleton. Every public entry point is static and posts its work to the single instance's
 * executors, so callers never block on file I/O.
 */
public class OpLog {
    private static OpLog instance = new OpLog();
    /**
     * Rotation threshold in bytes (512000 = 500 KiB), checked after each write.
     */
    private final long MAX_FILE_SIZE = 512000L;
    private static String logDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "oplogs");
    /**
     * Text gathered by record() per type, flushed into one record by report or reportImmediate.
     */
    private Map<String, StringBuilder> map = new HashMap<>();
    /**
     * Regex filters. A record whose serialized JSON matches any of them is dropped before writing.
     */
    private List<Pattern> blackList = new ArrayList<>();
    private File logFile;
    /**
     * Stream to the current "t_" file. It is opened lazily and set to null on rotation, together
     * with logFile.
     */
    private OutputStream fos;
    private TaskExecutor executor = TaskUtils.createSerialExecutor("OpLog");
    /**
     * Kept apart from executor so that uploads queue on their own thread.
     */
    private TaskExecutor netExecutor = TaskUtils.createSerialExecutor("NetOpLog");

    /**
     * Builds filters from the locally stored text first, then fetches fresh filter text. On
     * success it stores the text and rebuilds; on failure it reports an entry instead.
     */
    private OpLog() {
        buildBlackList();
        DownloadStringHelper helper = new DownloadStringHelper();
        helper.load("https://oplog-filters.example/logfilters", (code, text) -> {
            if (code == 0) {
                PreferenceUtils.putText("black-list", text);
                buildBlackList();
            } else {
                OpLog.report("url-logfilters-loaderror", "https://oplog-filters.example/logfilters");
            }
        });
    }

    private void buildBlackList() {
        // Runs on the serial executor so the list is never rebuilt while blockLog iterates it
        // there.
        executor.post(() -> {
            // Set before the read so the error report below has some text even if getText throws.
            String text = "-";
            try {
                text = PreferenceUtils.getText("black-list", "");
                // Cleared first so a rebuild replaces the old patterns rather than adding to them.
                blackList.clear();
                Logger.info("TAG - 2018/8/28 - OpLog - buildBlackList - " + blackList.size() + "\n" + text);
                // One pattern per line. Each non-empty line is trimmed and compiled.
                for (String line : text.split("\n")) {
                    if (!StringUtils.isEmptyOrNull(line))
                        blackList.add(Pattern.compile(line.trim()));
                }
            } catch (Exception e) {
                report("buildBlackList-error", text, e);
                // A bad pattern throws here. Wiping the stored text keeps the next rebuild from
                // failing the same way. Patterns compiled before the bad line stay in the list.
                PreferenceUtils.putText("black-list", "");
            }
        });
    }

    /**
     * Only buffers content. Nothing is written until report or reportImmediate is called with the
     * same type.
     */
    public static void record(String type, String content) {
        instance.executor.post(() -> {
            StringBuilder value = getOldValue(type);
            value.append(content).append("\n");
        });
    }

    @NonNull
    private static StringBuilder getOldValue(String type) {
        StringBuilder value = instance.map.get(type);
        if (value == null) {
            value = new StringBuilder();
            instance.map.put(type, value);
        }
        return value;
    }

    public static void report(String type, String content) {
        report(type, content, null);
    }

    /**
     * Joins buffered text, content and an optional stack trace into one body. For example,
     * record("a","x"), record("a","y"), report("a","z") gives "x\ny\nz\n".
     */
    public static void report(String type, String content, Throwable e) {
        instance.executor.post(() -> {
            StringBuilder value = getOldValue(type);
            value.append(content);
            value.append("\n");
            if (e != null) {
                value.append(OpLog.combineLogMessageWithException(e));
            }
            String body = value.toString();
            // Removing the buffer makes the next record for this type start empty.
            instance.map.remove(type);
            instance.addLogRecord(type, body);
        });
    }

    public static void reportImmediate(String type, String content) {
        reportImmediate(type, content, null);
    }

    /**
     * Same as report, but it then forces rotation and upload even when the file is below the size
     * limit.
     */
    public static void reportImmediate(String type, String content, Throwable e) {
        instance.executor.post(() -> {
            StringBuilder value = getOldValue(type);
            value.append(content);
            value.append("\n");
            if (e != null) {
                value.append(OpLog.combineLogMessageWithException(e));
            }
            String body = value.toString();
            instance.map.remove(type);
            instance.addLogRecord(type, body);
            instance.renameAndSendLog();
        });
    }

    /**
     * Uses find(), so a pattern matching any substring of any field (type, body, device, and so
     * on) blocks the record.
     */
    private boolean blockLog(String logs) {
        for (java.util.regex.Pattern pattern : blackList) {
            if (pattern.matcher(logs).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans "b_" batch files and passes on the smallest one.
     */
    public static void sendLogToServer() {
        instance.netExecutor.post(() -> {
            if (!FileUtilsUp.isFileExists(logDir)) {
                Logger.info("TAG - 2018/8/8 - OpLogV2 - sendLogToServer - not found log dir.");
                return;
            }
            String[] files;
            File file = new File(logDir);
            files = file.list();
            if (files == null) {
                return;
            }

            String logfile = null;
            // Starts at the maximum so the first "b_" file always wins. With "b_" files of 300 and
            // 120 bytes, the 120-byte one is picked.
            int size = Integer.MAX_VALUE;
            for (String f : files) {
                if (f.startsWith("b_")) {
                    f = FileUtilsUp.join(logDir, f);
                    Logger.info("TAG - 2018/8/8 - OpLogV2 - sendLogToServer - " + f);
                    if (new File(f).length() < size) {
                        size = (int) new File(f).length();
                        logfile = f;
                    }
                }
            }
            // logfile stays null when no "b_" file was found. This existence check decides whether
            // to continue.
            if (!FileUtilsUp.isFileExists(logfile)) {
                return;
            }

            instance.sendLogsToServer(logfile);
        });
    }

    private static String combineLogMessageWithException(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 添加一条日志记录
     */
    private void addLogRecord(String type, String strLog) {
        // Runs on the executor thread. The record is written synchronously through writeOneLog.
        Log log = new Log();
        log.uid = Auth.UID();
        log.username = Auth.getUserInfo().getUsername();
        log.ctime = TimeUtils.getCurrentNtpTimeInMillisecond();
        log.version = "Android-Ismart-Moblie 2.4.3.d5147e8";
        log.type = type;
        // Packs model, SDK level and fingerprint into one string. Those values are also stored in
        // their own fields.
        log.device = Build.MODEL + "(" + Build.VERSION.SDK_INT + ":" + Build.FINGERPRINT + ")";
        log.deviceVersionCode = Build.VERSION.SDK_INT;
        log.deviceFingerprint = Build.FINGERPRINT;
        log.clientId = GB.getCallBack().getUniqueDeviceId();
        log.netType = NetworkUtilsUp.getNetType();
        log.body = strLog;
        instance.writeOneLog(log);
        android.util.Log.d("OpLog", "addLogRecord: " + type + " - " + strLog);
    }

    /**
     * Reads the whole batch. When the read succeeds, it deletes the file and calls sendLogToServer
     * again, so the next smallest "b_" file is handled until none remain.
     */
    private void sendLogsToServer(String logfile) {
        instance.netExecutor.post(() -> {
            try {
                byte[] gzippedFileContent = instance.getFileContent(logfile);
                if (gzippedFileContent != null) {
                    Logger.info("TAG - 2018/8/8 - OpLogV2 - sendLogsToServer - ignore");
                    FileUtilsUp.deleteDirOrFile(logfile);
                    sendLogToServer();
                    return;
                }
                Logger.error("TAG - 2018/8/8 - OpLogV2 - sendLogsToServer - getFileContent error:" + logfile);
            } catch (Exception e) {
                Logger.info("TAG - 2018/8/2 - OpLog - sendLogsToServer - ", e);
            } finally {
                IOUtils.close(null);
            }
        });
    }

    /**
     * 写入一条日志
     */
    private void writeOneLog(Log log) {
        // Writes one record in the form [length prefix][gzip(JSON)], which copyLogToUploadBuffer
        // later parses.
        try {
            String strLog = JSON.toJSONString(log);
            // Filtering runs on the full JSON, after all fields are filled in.
            if (blockLog(strLog)) {
                Logger.warn("TAG - 2018/8/28 - BLOCK - " + log.type + " - " + log.body);
                return;
            }
            byte[] content = ZipStringUtils.gzip(strLog.getBytes());

            OutputStream fos = getOutputStream();
            // The prefix holds the compressed length, not the JSON length. The reader expects it
            // to take exactly 4 bytes.
            fos.write(Hex.intToByteArray(content.length));
            fos.write(content);

            // logFile is valid here because getOutputStream sets it whenever it opens fos.
            long size = logFile.length();
            if (size > MAX_FILE_SIZE) {
                renameAndSendLog();
            }
        } catch (Exception e) {
            Logger.error("TAG - 2018/8/2 - OLog - writeOneLog - ", e);
        }
    }

    /**
     * Closes the current stream first so the file being written is flushed and included in the
     * repacking below.
     */
    private void renameAndSendLog() {
        IOUtils.close(fos);
        // Nulling both values makes the next write open a fresh "t_" file.
        fos = null;
        logFile = null;

        if (!FileUtilsUp.isFileExists(logDir)) {
            return;
        }
        File dir = new File(logDir);
        String[] files = dir.list();
        // Repacks every "t_" file, not only the one just closed. A failure on one file is logged
        // and the loop moves on to the others.
        for (String file : files) {
            if (file.startsWith("t_")) {
                String filePath = FileUtilsUp.join(logDir, file);
                Logger.info("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - " + file);
                try {
                    copyLogToUploadBuffer(filePath);
                } catch (Exception e) {
                    Logger.error("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - ", e);
                }
            }
        }
        sendLogToServer();
    }

    /**
     * Reuses the open stream. Otherwise it creates "t_" plus the current NTP time in milliseconds
     * and opens it in append mode.
     */
    private OutputStream getOutputStream() throws FileNotFoundException {
        if (fos != null) {
            return fos;
        }

        logFile = new File(FileUtilsUp.join(logDir, "t_" + TimeUtils.getCurrentNtpTimeInMillisecond()));
        FileUtilsUp.mkdirParentDir(logFile);

        fos = new FileOutputStream(logFile, true);

        return fos;
    }

    /**
     * Decodes every record of a "t_" file into one JSON array, gzips the array into a new "b_"
     * file, and deletes the source.
     */
    private void copyLogToUploadBuffer(String filePath) throws Exception {
        byte[] arrLen = new byte[4];
        FileInputStream fis = new FileInputStream(new File(filePath));
        JSONArray array = new JSONArray();
        try {
            // each record: 4-byte length followed by the gzipped JSON
            while (true) {
                // A read of zero or fewer bytes means end of file, which ends the loop normally.
                if (fis.read(arrLen) <= 0) {
                    Logger.info("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - len < 0");
                    break;
                }
                int size = Hex.byteArrayToInt(arrLen, 0);
                byte[] bf = new byte[size];
                int len = fis.read(bf);
                // A short body read (for example, a partially written last record) stops parsing.
                // Records already decoded are still saved.
                if (len != size) {
                    Logger.error("TAG - 2018/8/8 - OpLogV2 - renameAndSendLog - len:" + len + " size:" + size);
                    break;
                }
                // If decompression or JSON parsing throws here, the exception leaves the method
                // before the delete, so the "t_" file is kept.
                Object logJsonObj = JSON.parseObject(new String(ZipStringUtils.gunzip(bf)));
                array.add(logJsonObj);
            }
        } finally {
            IOUtils.close(fis);
        }

        // An empty array writes no "b_" file, but the source is still deleted below.
        if (array.size() > 0) {
            byte[] zipped = ZipStringUtils.gzip(array.toJSONString().getBytes());
            String dest = FileUtilsUp.join(logDir, "b_" + TimeUtils.getCurrentNtpTimeInMillisecond());
            saveContentToFile(dest, zipped);
        }
        FileUtilsUp.deleteDirOrFile(filePath);
    }

    /**
     * Overwrites the file rather than appending. If the parent directory cannot be made, nothing
     * is written and it returns silently.
     */
    private void saveContentToFile(String filePath, byte[] json) {
        File file = new File(filePath);
        if (!FileUtilsUp.mkdirParentDir(filePath)) {
            return;
        }

        java.io.FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new java.io.FileOutputStream(file);
            fos.write(json);
        } catch (Exception e) {
            Logger.info("TAG - 2018/8/8 - OpLogV2 - saveContentToFile - " + e.getLocalizedMessage());
        } finally {
            IOUtils.close(fos);
        }
    }

    /**
     * Returns the whole file as bytes. It returns null when the file is missing, is a directory,
     * cannot be read, or a single read returns fewer bytes than the file length.
     */
    private byte[] getFileContent(String filePath) {
        byte[] content = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        if (file.isDirectory()) {
            return null;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The cast to int assumes the batch fits in an int. The size cap on "t_" files keeps
            // batches small.
            content = new byte[(int) file.length()];

            int len = is.read(content);
            if (len != file.length()) {
                content = null;
                Logger.error("TAG - 2018/8/8 - OpLogV2 - getFileContent - len:" + len + " file.length():" + file.length());
            }
        } catch (Exception e1) {
            Logger.error("readFileByLines error1 : " + e1.getMessage(), e1);
        } finally {
            IOUtils.close(is);
        }
        return content;
    }
}
