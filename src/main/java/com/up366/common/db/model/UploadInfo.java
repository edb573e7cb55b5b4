package com.up366.common.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One file upload to the file server, kept in table upload_info by the local file path: the
 * bucket it goes to, the file's MD5, how far it got, and the server's object id once done.
 * state: 0 waiting, 1 uploading, 2 done, -1 failed.
 */
@Table(name = "upload_info")
public class UploadInfo {

    @Id(column = "file_path")
    @NoAutoIncrement
    private String filePath;

    @Column(column = "bucket")
    private String bucket;

    @Column(column = "object_md5")
    private String objectMD5;

    @Column(column = "object_id")
    private long objectId;

    @Column(column = "upload_state")
    private int state;

    @Column(column = "upload_size")
    private long current;

    @Column(column = "file_size")
    private long total;

    @Column(column = "addtime")
    private long addtime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectMD5() {
        return objectMD5;
    }

    public void setObjectMD5(String objectMD5) {
        this.objectMD5 = objectMD5;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
