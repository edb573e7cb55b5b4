/*
 * Maps a stored subset of an AsecSession to rows of the asec_session_model table through xUtils
 * annotations, keyed by recordId. The full constructor fills a new row. state and errCount start
 * at 0, so a fresh row is STATE_WAIT with no errors, and later code moves it through the STATE_
 * constants with setters. The no-argument constructor lets the ORM create instances when reading
 * rows.
 */
package com.up366.mobile.book.helper.recorder;

import com.alibaba.fastjson.JSON;
import com.up366.asecengine.model.KeyValue;
import com.up366.common.TimeUtils;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @Description: AsecSession简化数据持久化
 */
@Table(name = "asec_session_model")
public class AsecSessionModel {

    @Column(name = "record_id", isId = true)
    private String recordId;
    @Column(name = "type")
    private int type;
    @Column(name = "net_files")
    private String netFiles;
    @Column(name = "wav_path")
    private String wavPath;
    @Column(name = "state")
    private int state;
    @Column(name = "result")
    private String result;
    /**
     * Starts at 0 and changes only through setErrCount.
     */
    @Column(name = "err_count")
    private int errCount;
    @Column(name = "duration")
    private long duration;
    /**
     * Taken from TimeUtils.getCurrentNtpTimeInMillisecond when the full constructor runs.
     */
    @Column(name = "add_time")
    private long addTime;
    @Column(name = "cb_type")
    private int cbType;
    /**
     * Holds the JSON text of the KeyValue list given to the constructor, written by fastjson, so
     * readers must parse it back to recover the list.
     */
    @Column(name = "params")
    private String params;

    /**
     * 0--等待上传
     * 1--已上传等待评分回调
     * 2--评分成功
     * 3--评分失败
     */
    public static final int STATE_WAIT = 0;
    public static final int STATE_SCORING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_ERROR = 3;

    public AsecSessionModel() {
    }

    public AsecSessionModel(String recordId, int type, String netFiles, String wavPath,
                            long duration, Integer callbackType, List<KeyValue> keyValueList) {
        this.recordId = recordId;
        this.type = type;
        this.netFiles = netFiles;
        this.wavPath = wavPath;
        this.duration = duration;
        this.addTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        // A missing callback type is stored as 0, since the column is a primitive int.
        if (null == callbackType)
            this.cbType = 0;
        else
            this.cbType = callbackType;
        this.params = JSON.toJSONString(keyValueList);
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNetFiles() {
        return netFiles;
    }

    public void setNetFiles(String netFiles) {
        this.netFiles = netFiles;
    }

    public String getWavPath() {
        return wavPath;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getErrCount() {
        return errCount;
    }

    public void setErrCount(int errCount) {
        this.errCount = errCount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getCbType() {
        return cbType;
    }

    public void setCbType(int cbType) {
        this.cbType = cbType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
