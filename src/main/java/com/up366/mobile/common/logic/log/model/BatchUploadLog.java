/*
 * Holds one batch upload made by a user action: a type code, a reference key, a fresh guid and the
 * list of items to send, with running totals of item count and size. Each add method appends an
 * item and grows taskCount and totalFileSize. The object is stored as JSON in a CommonLog's info
 * and rebuilt by from or fromSimple. copyFiles moves file items onto private copies before upload,
 * and cleanFiles deletes those copies afterwards.
 */
package com.up366.mobile.common.logic.log.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.FileUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.log.Logger;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BatchUploadLog {
    public static final int BATCH_HOMEWORK = 0;             //作业
    public static final int BATCH_TASK = 1;                 //模块任务
    public static final int BATCH_ACTIVITY = 2;             //同步活动
    public static final int BATCH_ERRORNOTE = 3;            //错题本
    public static final int BATCH_QUESTION_PUBLISH = 4;     //出题反馈
    public static final int BATCH_QUESTION_REPLAY = 5;      //纠错反馈
    public static final int BATCH_UPLOAD_COMMON = 6;        //用户手动触发上传日志
    public static final int BATCH_FEEDBACK = 7;             //用户反馈
    public static final int BATCH_UPLOAD_WRONG_WORDS = 8;   //上传错词
    public static final int BATCH_DAILY = 9;                //每日上传任务
    public static final int BATCH_JS_UPLOAD = 10;             //js调用接口

    private String guid;        //唯一标示用户此次操作
    private int type = -1;      //BATCH_HOMEWORK,BATCH_ACTIVITY
    private String refKey;
    private int taskCount;  // 上传任务总数
    private int overTaskCount; // 上传成功数量
    /**
     * Sum of item sizes. Recording sizes are estimates, so this is a progress weight rather than a
     * byte count.
     */
    private long totalFileSize;
    private long overFileSize;
    private List<BatchUploadItem> tasks = new ArrayList<>();

    public BatchUploadLog() {
    }

    public BatchUploadLog(int type, String refKey) {
        guid = UUID.randomUUID().toString();
        this.type = type;
        this.refKey = refKey;
    }

    /**
     * Restores the full object, tasks included, from the JSON stored in info, such as the text
     * written by UploadSizeCounter.buildCommonLog.
     */
    public static BatchUploadLog from(CommonLog commonLog) {
        return JSON.parseObject(commonLog.getInfo(), BatchUploadLog.class);
    }


    // 没有tasks, 只用于列表数据展示
    public static BatchUploadLog fromSimple(CommonLog commonLog) {
        // The greedy .* runs to the last ] on the same line, so everything from "tasks":[ up to
        // that point becomes an empty array before parsing.
        String simpleJson = commonLog.getInfo().replaceFirst("\\\"tasks\\\":\\[.*\\]", "\"tasks\":[]");
        return JSON.parseObject(simpleJson, BatchUploadLog.class);
    }

    /**
     * Each add method grows taskCount by one and totalFileSize by the item's size. The totals
     * therefore match the list only while items are added this way, not through setTasks.
     */
    public void addTask(RequestParams<?> params) {
        BatchUploadItem item = new BatchUploadItem(params);
        tasks.add(item);
        taskCount++;
        totalFileSize += item.getSize();
    }

    public void addWav(File file, String objectKey) {
        BatchUploadItem item = new BatchUploadItem(file, true, objectKey);
        tasks.add(item);
        taskCount++;
        totalFileSize += item.getSize();
    }

    public void addFile(File file) {
        // The object key is derived from the file's path by AliFileMgr.
        addFile(file, AliFileMgr.getObjectKey(file.getPath(), null));
    }

    public void addFile(File file, String objectKey) {
        BatchUploadItem item = new BatchUploadItem(file, false, objectKey);
        tasks.add(item);
        taskCount++;
        totalFileSize += item.getSize();
    }

    /**
     * 按照总体积所占比例计算的百分比
     */
    public int getPercent() {
        if (totalFileSize == 0) {
            return 0;
        }
        // Multiplying before dividing, in long, keeps precision: 250 done of 1,000 gives 25000 /
        // 1000 = 25. A zero total returns 0 instead of dividing.
        return (int) (overFileSize * 100 / totalFileSize);
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRefKey() {
        return refKey;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getOverTaskCount() {
        return overTaskCount;
    }

    public void setOverTaskCount(int overCount) {
        this.overTaskCount = overCount;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
        // Shrinking the total also pulls overFileSize down, so the percent stays at most 100.
        if(overFileSize > totalFileSize){
            overFileSize = totalFileSize;
        }
    }

    public long getOverFileSize() {
        return overFileSize;
    }

    public void setOverFileSize(long overFileSize) {
        // The clamp applies only when the total is positive. With a total of 1,000, a value of
        // 1,200 stores 1,000 and logs an error; with a total of 0, any value is stored as given.
        if(totalFileSize > 0 && overFileSize > totalFileSize) {
            this.overFileSize = totalFileSize;
            Logger.error("TAG - 2018/7/26 - BatchUploadLog - setOverFileSize > totalFileSize : overSize:" + overFileSize + " totalSize:" + totalFileSize);
        }else{
            this.overFileSize = overFileSize;
        }
    }

    public List<BatchUploadItem> getTasks() {
        return tasks;
    }

    public void setTasks(List<BatchUploadItem> tasks) {
        this.tasks = tasks;
    }

    public void copyFiles() {
        // Creating the parent dir of a dummy child path makes sure uploadFiles itself exists under
        // the user root.
        String targetDir = FileUtilsUp.join(AppFileUtils.getUserRootPath(), "uploadFiles");
        FileUtilsUp.mkdirParentDir(FileUtilsUp.join(targetDir, "test"));

        for (BatchUploadItem item : tasks) {
            if (item.getType() == BatchUploadItem.STRING) {
                continue;
            }
            File source = new File(item.getPath());
            // A timestamp plus a random fraction ahead of the original name keeps copies of
            // same-named files apart.
            File des = new File(FileUtilsUp.join(targetDir, String.valueOf(System.currentTimeMillis()) + Math.random() + source.getName()));
            FileUtilsUp.copyFileOrDir(source, des);
            // Repointing the item at its copy means later uploads and cleanFiles act on the copy,
            // not the source.
            item.setPath(des.getPath());
            Logger.info("TAG - 2017/12/20 - BatchUploadLog - " + item.getPath());
        }
    }

    /**
     * Deletes each file item's current path, which after copyFiles is the copy; text items are
     * skipped.
     */
    public void cleanFiles() {
        for (BatchUploadItem item : tasks) {
            if (item.getType() == BatchUploadItem.STRING) {
                continue;
            }
            if (item.getType() == BatchUploadItem.FILE_RECORD) {
                // For a recording, the path with every .wav replaced by .mp3 is deleted as well.
                String desPath = item.getPath().replace(".wav", ".mp3");
                FileUtilsUp.deleteDirOrFile(item.getPath());
                FileUtilsUp.deleteDirOrFile(desPath);
            }
            if (item.getType() == BatchUploadItem.FILE_OTHERS) {
                FileUtilsUp.deleteDirOrFile(item.getPath());
            }
            Logger.info("TAG - 2017/12/20 - BatchUploadLog - delete " + item.getPath());
        }
    }

    @Override
    public String toString() {
        return "BatchUploadLog{" +
                "guid='" + guid + '\'' +
                ", type=" + type +
                ", refKey='" + refKey + '\'' +
                ", taskCount=" + taskCount +
                ", overTaskCount=" + overTaskCount +
                ", totalFileSize=" + totalFileSize +
                ", overFileSize=" + overFileSize +
                ", tasks=" + tasks +
                '}';
    }
}
