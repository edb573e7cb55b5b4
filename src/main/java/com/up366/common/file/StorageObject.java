/*
 * Holds the server's record of one uploaded file as a plain mutable bean: every field has a getter
 * and a setter, and nothing is checked or derived. Any combination of values can be held,
 * including nulls and a zero id, and an instance starts that way. toString lists every field for
 * logging.
 */
package com.up366.common.file;

import java.util.Date;

/**
 * A file as the file server keeps it after an upload: its id, name, size, MD5, upload time and
 * the urls to download or view it.
 */
public class StorageObject {

    private long objectId;
    private String objectName;
    private String objectMD5;
    private long objectSize;
    /**
     * The getter returns this same Date instance, so a caller that changes the returned Date
     * changes this object too.
     */
    private Date uploadtime;
    private String downloadUrl;
    private String viewUrl;

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectMD5() {
        return objectMD5;
    }

    public void setObjectMD5(String objectMD5) {
        this.objectMD5 = objectMD5;
    }

    public long getObjectSize() {
        return objectSize;
    }

    public void setObjectSize(long objectSize) {
        this.objectSize = objectSize;
    }

    public Date getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(Date uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and uploadtime prints in Date's own toString form.
        return "StorageObject{objectId=" + objectId + ", objectName=" + objectName + ", objectMD5=" + objectMD5
                + ", objectSize=" + objectSize + ", uploadtime=" + uploadtime + ", downloadUrl=" + downloadUrl
                + ", viewUrl=" + viewUrl + "}";
    }
}
