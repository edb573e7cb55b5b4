/*
 * Describes one unit of a batch upload: either a file on disk (a recording or another file) or a
 * text request made of a URL and its parameters serialized as JSON. Each item carries a size that
 * serves as its weight in progress totals, a current size, and a state that moves between
 * unsuccessful, running and successful. Constructors assign ids from a class-wide counter.
 */
package com.up366.mobile.common.logic.log.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.http.RequestParams;

import java.io.File;

//{
//      type:0,   	//0:text, 1:file record, 2:file others
//      configUrl:
//      postParams:
//      size:
//      state:
//      objectId:
//      path:
//  }
public class BatchUploadItem {
    /**
     * Values of type. The two file kinds differ only in how size is estimated, and in cleanup also
     * removing a .mp3 path next to a recording.
     */
    public static final int FILE_RECORD = 1;
    public static final int FILE_OTHERS = 2;
    public static final int STRING = 0;

    /**
     * Values of state; a new item starts unsuccessful.
     */
    public static final int STATE_UNSUCCESS = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    /**
     * Taken from SEQUENCE, so ids are unique only among items built in one run of the process,
     * since the counter starts at 0 each time the class is loaded.
     */
    private double id;
    private int type;
    private long size;
    /**
     * Progress so far, in the same units as size; it is set to size on success and to 0 on
     * failure.
     */
    private long curSize;
    private int state = STATE_UNSUCCESS;

    private static int SEQUENCE = 0;
    private String name;
    private String path;
    private String objectId;
    //text类型的
    private String configUrl;
    private String postParams;

    public BatchUploadItem(){}
    public BatchUploadItem(File file, boolean isRecord, String objectId){
        // For a recording, a 7,000-byte file yields a size of 1,000.
        if(isRecord) {
            type = FILE_RECORD;
            //用wav大小/7估算一下
            size = file.length() / 7;
        }else{
            type = FILE_OTHERS;
            size = file.length();
        }
        this.path = file.getPath();
        this.objectId = objectId;
        id = SEQUENCE ++;
    }

    public BatchUploadItem(RequestParams<?> param){
        type = STRING;
        this.configUrl = param.getUrl();
        // Size is the length of this JSON text, so a text item weighs as many units as its
        // serialized parameters have characters.
        this.postParams = JSON.toJSONString(param.getParams());
        size = postParams.length();
        id = SEQUENCE ++;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getPostParams() {
        return postParams;
    }

    public void setPostParams(String postParams) {
        this.postParams = postParams;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    @Override
    public String toString() {
        return "BatchUploadItem{" +
                "id=" + id +
                ", type=" + type +
                ", size=" + size +
                ", curSize=" + curSize +
                ", state=" + state +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", objectId='" + objectId + '\'' +
                ", configUrl='" + configUrl + '\'' +
                ", postParams='" + postParams + '\'' +
                '}';
    }
}
