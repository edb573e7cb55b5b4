/*
 * Keeps a local database table that maps local files to the remote object URLs they are stored
 * under. save builds an object key from the path and extension unless one is given, fetches the
 * bucket and endpoint for the biz, appends the key to an https prefix, saves a FileMapInfo row and
 * then hands it to the callback. saveSync runs save on a global task and blocks the caller for up
 * to five seconds. loadSync finds a row by URL or object id. If none is found, it moves a record
 * from the older DataHelper store, saved under the MD5 of the URL as "path;objectId", into the
 * table.
 */
package com.up366.mobile.common.utils.alifile;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.digest.MD5;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.onlinelog.OpLog;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class FileMgr {

    private final Manager manager;
    private final DbMgr db;

    public FileMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    @Deprecated
    public FileMapInfo saveSync(String path, String ext, String biz) {
        // A one-slot array, so the callback lambda can hand its result back to the waiting thread.
        final FileMapInfo[] info = new FileMapInfo[1];
        final Object lock = this.lock;
        // save runs on a global task, so the caller only waits on the lock and does none of the
        // work itself.
        TaskUtils.postGlobleTask(() -> {
            save(path, ext, biz, result -> {
                info[0] = result;
                synchronized (lock) {
                    lock.notify();
                }
            });
        });
        long time = System.currentTimeMillis();
        synchronized (lock) {
            // The wait is skipped when the callback has already filled the slot, so a result that
            // arrives first is not missed.
            if (info[0] == null) {
                try {
                    // The wait gives up after 5000 ms; an interrupt is only logged, and the method
                    // goes on to return whatever the slot holds.
                    lock.wait(5000L);
                } catch (InterruptedException e) {
                    Logger.error("TAG - FileMgr - saveSync - catch InterruptedException ", e);
                }
            }
        }
        long cost = System.currentTimeMillis() - time;
        // A wait over 4000 ms is reported as slow even if a result did arrive.
        if (cost > 4000) {
            OpLog.report("FileMgr-saveSync-timeout", String.valueOf(cost));
            Logger.info("TAG - FileMgr - saveSync - timeout : " + cost);
        }
        if (info[0] == null) {
            OpLog.report("FileMgr-saveSync-failed", "path:" + path + " ext:" + ext + " biz:" + biz);
            Logger.error("TAG - FileMgr - saveSync - failed : " + "path:" + path + " ext:" + ext + " biz:" + biz);
        }
        // Null means save did not finish within the wait.
        return info[0];
    }

    /**
     * Uses the default biz "up366".
     */
    public void save(String path, String ext, ISaveResult result) {
        save(path, ext, "up366", result);
    }

    @WorkerThread
    public void save(String path, String ext, String biz, ISaveResult result) {
        save(path, ext, biz, null, result);
    }

    @WorkerThread
    public void save(String path, String ext, String biz, @Nullable String objectKey, ISaveResult result) {
        // Throws an IllegalStateException naming the path before any work starts if the file is
        // not there.
        if (!FileUtilsUp.isFileExists(path))
            throw new IllegalStateException("\u6587\u4ef6 " + path + " \u4e0d\u5b58\u5728");
        // Saving on the main thread is allowed but logged with a stack trace.
        if (TaskUtils.isMainThread()) {
            Logger.warn("TAG - FileMgr - save - save in MainThread", new IllegalStateException());
        }
        // With no key given, one is derived from the path and extension. The same key is stored as
        // objectId and forms the end of the URL.
        if (StringUtils.isEmptyOrNull(objectKey))
            objectKey = AliFileMgrV2.getObjectKey(path, ext);
        String finalObjectKey = objectKey;
        getDownloadUrlByFilePath(biz, objectKey, path, ext, (code, info, url) -> {
            FileMapInfo fileMapInfo = new FileMapInfo();
            // When the prefix lookup failed, the row is stored under "up366" instead of the
            // requested biz.
            fileMapInfo.setBiz(code == 0 ? biz : "up366");
            fileMapInfo.setAddTime(TimeUtils.getCurrentNtpTimeInMillisecond());
            fileMapInfo.setExt(ext);
            fileMapInfo.setPath(path);
            fileMapInfo.setObjectId(finalObjectKey);
            fileMapInfo.setUrl(url);
            // The row is written before the callback runs, so a loadSync started from the callback
            // will find it.
            db.saveOrUpdate(fileMapInfo);
            result.onResult(fileMapInfo);
        });
    }

    public void load(String url, String objectId, ICallbackCodeInfoObj<FileMapInfo> obj) {
        TaskUtils.postGlobleTask(() -> {
            FileMapInfo info = loadSync(url, objectId);
            // Code 0 with the row when found, -1 with null when neither lookup found one.
            obj.onResult(info == null ? -1 : 0, "", info);
        });
    }

    public FileMapInfo loadSync(String url, String objectId) {
        FileMapInfo fileMap = null;
        // Nulls become empty strings so both query values and the MD5 below always have a string
        // to work with.
        if (url == null)
            url = "";
        if (objectId == null)
            objectId = "";
        // One row matching either column is enough; when several match, the first returned is
        // used.
        List<FileMapInfo> list = db.find(FileMapInfo.class, WhereBuilder.b("url", "=", url)
                .or("object_id", "=", objectId));
        if (list.size() > 0)
            fileMap = list.get(0);
        if (fileMap == null) {
            String md5Key = MD5.md5(url);
            String pathAndId = new DataHelper().loadData(md5Key);
            if (!StringUtils.isEmptyOrNull(pathAndId)) {
                String[] vals = pathAndId.split(";");
                // Only a value with exactly one ';' is migrated; any other stored value is ignored
                // and the result stays null.
                if (vals.length == 2) {
                    // 旧数据结构迁移
                    String path = vals[0];
                    String objId = vals[1];
                    fileMap = new FileMapInfo();
                    fileMap.setBiz("up366");
                    fileMap.setAddTime(TimeUtils.getCurrentNtpTimeInMillisecond());
                    // The extension is taken from the old object id, because the old format did
                    // not store it.
                    fileMap.setExt(AliFileMgrV2.getExtensionName(objId));
                    fileMap.setPath(path);
                    fileMap.setObjectId(objId);
                    fileMap.setUrl(url);
                    db.saveOrUpdate(fileMap);
                    // The old entry is deleted after the row is saved, so the migration runs once
                    // per URL.
                    new DataHelper().deleteData(md5Key);
                    Logger.info("TAG - FileMgr - load - remove old record - url : " + url + " path : " + path);
                }
            }
        }
        if (fileMap == null) {
            Logger.error("TAG - FileMgr - load error not found : url = [" + url + "], objectId = [" + objectId + "]");
        }
        return fileMap;
    }

    /**
     * 获取真实路径转化为下载Url，根据objectKey真假选择性计算Key
     */
    private void getDownloadUrlByFilePath(String biz, String objectKey, String rawPath, String ext,
                                          ICallbackCodeInfoObj<String> obj) {
        // When called from save the key is already filled, so this only matters for other callers.
        if (StringUtils.isEmptyOrNull(objectKey))
            objectKey = AliFileMgrV2.getObjectKey(rawPath, ext);
        String finalObjectKey = objectKey;
        getUrlPrefix(biz, (errorCode, errorInfo, result) -> {
            obj.onResult(errorCode, errorInfo, result + finalObjectKey);
        });
    }

    /**
     * 获取Url前缀
     *
     * @param biz biz
     * @param obj ICallbackCodeInfoObj
     */
    @WorkerThread
    private void getUrlPrefix(String biz, ICallbackCodeInfoObj<String> obj) {
        AliFileMgrV2.fetchClientHoler(biz, (errorCode, errorInfo, holder) -> {
            AliYunToken token = null;
            if (errorCode != 0) {
                Logger.error("TAG - FileMgr - getUrlPrefix - " + errorInfo);
                // Any failure is reported as code 1, and a fixed bucket and host still give the
                // caller a usable URL.
                errorCode = 1;
                token = new AliYunToken();
                token.setBucketname("example-bucket");
                token.setDefaulthostid("oss-cn-beijing.aliyuncs.com");
            } else {
                token = new AliYunToken();
                token.setBucketname(holder.bucketName);
                token.setDefaulthostid(holder.endPoint);
            }
            obj.onResult(errorCode, null, "https://" + token.getBucketname() + "." + token.getDefaulthostid() + "/");
        });
    }

    public interface ISaveResult {
        void onResult(FileMapInfo file);
    }

    /**
     * Guards the handoff between save's callback and the thread waiting in saveSync; it is created
     * with each instance before any method can run.
     */
    private final Object lock = new Object();

}
