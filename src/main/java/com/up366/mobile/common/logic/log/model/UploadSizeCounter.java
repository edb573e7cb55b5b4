/*
 * Tracks the progress of one BatchUploadLog during upload and writes that progress back into the
 * CommonLog it came from. The constructor indexes every item by id and queues the unfinished ones,
 * largest first. Callers draw file items first, then text items once all files have succeeded, and
 * report progress, success or failure by id. Totals are summed over all items, copied into the log
 * by buildSizeInfo, serialized into the CommonLog's info by buildCommonLog, and posted as an event
 * by notifyState.
 */
package com.up366.mobile.common.logic.log.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.common.event.CommonUploadLogEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadSizeCounter {
    private final CommonLog commonLog;
    private final BatchUploadLog uploadLog;
    private final List<BatchUploadItem> itemTasks;
    /**
     * All items by id, successful ones included. Every lookup by id goes through here, and if
     * items share an id only the last one is kept.
     */
    private Map<Double, BatchUploadItem> taskMap = new HashMap<Double, BatchUploadItem>();
    /**
     * Items not yet successful at construction. Each is removed once a getUnSuccess method hands
     * it out, so one counter never returns an item twice.
     */
    private List<BatchUploadItem> bTasks = new ArrayList<>();
    private boolean finished = false;
    /**
     * Time of the last posted event in milliseconds, used by notifyState.
     */
    private long lastNotifyTime;

    public UploadSizeCounter(BatchUploadLog uploadLog, CommonLog commonLog) {
        this.commonLog = commonLog;
        this.uploadLog = uploadLog;
        this.itemTasks = uploadLog.getTasks();
        for (BatchUploadItem item : itemTasks) {
            if (item.getState() != BatchUploadItem.STATE_SUCCESS) {
                // now file&&string tasks in bTasks
                bTasks.add(item);
            }
            // Earlier partial progress is discarded: successful items count their full size, and
            // all others restart at 0.
            long curSize = 0;
            if (item.getState() == BatchUploadItem.STATE_SUCCESS) {
                curSize = item.getSize();
            }
            item.setCurSize(curSize);
            taskMap.put(item.getId(), item);
        }

        // Sorts by size in descending order, so sizes 300, 5000 and 1200 queue as 5000, 1200, 300.
        Comparator<BatchUploadItem> fileComparator = (item1, item2) -> {
            return Long.compare(item2.getSize(), item1.getSize());
        };
        Collections.sort(bTasks, fileComparator);
    }

    public CommonLog getCommonLog() {
        return commonLog;
    }

    public com.up366.mobile.common.logic.log.model.BatchUploadLog getUploadLog() {
        return uploadLog;
    }

    public List<BatchUploadItem> getUnSuccessFileTasks() {
        List<BatchUploadItem> list = new ArrayList<>();
        for (BatchUploadItem task : bTasks) {
            if (task.getType() != BatchUploadItem.STRING && task.getState() != BatchUploadItem.STATE_SUCCESS) { // FILE
                // Each handed-out item is reset to unsuccessful, even if its saved state was
                // running.
                task.setState(BatchUploadItem.STATE_UNSUCCESS);
                list.add(task);
            }
        }
        bTasks.removeAll(list);
        return list;
    }

    public List<BatchUploadItem> getUnSuccessStringTasks() {
        List<BatchUploadItem> list = new ArrayList<>();
        for (BatchUploadItem task : itemTasks) {
            // If any file item in the whole log has not succeeded, no text item is handed out and
            // bTasks is left as it was.
            if (task.getType() != BatchUploadItem.STRING && task.getState() != BatchUploadItem.STATE_SUCCESS) { // FILE
                return list;
            }
        }

        for (BatchUploadItem task : bTasks) {
            if (task.getType() == BatchUploadItem.STRING && task.getState() != BatchUploadItem.STATE_SUCCESS) { // STRING
                task.setState(BatchUploadItem.STATE_UNSUCCESS);
                list.add(task);
            }
        }
        bTasks.removeAll(list);
        return list;
    }

    /**
     * Throws if the id is unknown. A currentSize of 0 is always accepted, which resets the
     * progress. An item already successful keeps its state: each progress callback runs as its
     * own task, so the last one can arrive after the success.
     */
    public void updateProgress(double id, long currentSize, long totalSize) {
        BatchUploadItem item = taskMap.get(id);
        // With curSize 500, a report of 300 is dropped, while a report of 0 resets curSize to 0
        // and marks the item running.
        if (item.getState() == BatchUploadItem.STATE_SUCCESS || currentSize > 0 && currentSize < item.getCurSize()) {
            //忽略异常进度比前一个小的
            return;
        }
        item.setCurSize(currentSize);
        item.setState(BatchUploadItem.STATE_RUNNING);
    }

    public void updateSuccess(double id) {
        BatchUploadItem item = taskMap.get(id);
        item.setCurSize(item.getSize());
        item.setState(BatchUploadItem.STATE_SUCCESS);
    }

    /**
     * A failed item is not put back into bTasks, so neither getter returns it again from this
     * counter.
     */
    public void updateFailure(double id) {
        BatchUploadItem item = taskMap.get(id);
        item.setCurSize(0);
        item.setState(BatchUploadItem.STATE_UNSUCCESS);
    }

    public boolean noRunningTask() {
        for (Map.Entry<Double, BatchUploadItem> kv : taskMap.entrySet()) {
            if (kv.getValue().getState() == BatchUploadItem.STATE_RUNNING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs every item's state before checking; with no items the check returns true.
     */
    public boolean isAllSuccess() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Double, BatchUploadItem> kv : taskMap.entrySet()) {
            builder.append(kv.getValue().getState())
                    .append(" ");
        }
        builder.append("TryCount:").append(commonLog.getTryCount());
        Logger.info("TAG - 2019/1/31 - UploadSizeCounter - isAllSuccess - " + builder.toString());

        for (Map.Entry<Double, BatchUploadItem> kv : taskMap.entrySet()) {
            if (kv.getValue().getState() != BatchUploadItem.STATE_SUCCESS) {
                return false;
            }
        }
        return true;
    }

    public long getCurSize() {
        long curSize = 0;
        for (Map.Entry<Double, BatchUploadItem> kv : taskMap.entrySet()) {
            curSize += kv.getValue().getCurSize();
        }
        return curSize;
    }

    public int getTotalSize() {
        int totalSize = 0;
        for (Map.Entry<Double, BatchUploadItem> kv : taskMap.entrySet()) {
            totalSize += kv.getValue().getSize();
        }
        return totalSize;
    }

    public int getOverTaskCount() {
        int count = 0;
        for (Map.Entry<Double, BatchUploadItem> kv : taskMap.entrySet()) {
            if (kv.getValue().getState() == BatchUploadItem.STATE_SUCCESS) {
                count++;
            }
        }
        return count;
    }

    /**
     * buildSizeInfo runs first so the serialized JSON carries current counts. The JSON includes
     * the tasks with their states, which from can read back.
     */
    public void buildCommonLog() {
        buildSizeInfo();
        commonLog.setInfo(JSON.toJSONString(uploadLog));
    }

    public void buildSizeInfo() {
        uploadLog.setOverTaskCount(getOverTaskCount());
        uploadLog.setOverFileSize(getCurSize());
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public void notifyState() {
        // When the log's flag is 2, events less than 30 ms after the last one are dropped;
        // otherwise every call posts.
        if (commonLog.getFlag() == 2) {
            long elapse = System.currentTimeMillis() - lastNotifyTime;
            if (elapse < 30) {
                return;
            }
        }
        lastNotifyTime = System.currentTimeMillis();
        buildCommonLog();
        EventBusUtilsUp.post(new CommonUploadLogEvent(getCommonLog(), getUploadLog()));
    }
}
