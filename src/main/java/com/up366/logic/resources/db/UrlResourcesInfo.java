/*
 * Holds one resource record in the shape the server returns it, and copies it into a storable
 * PublicResourcesInfo.
 */
package com.up366.logic.resources.db;

/**
 * 接口实体
 */
public class UrlResourcesInfo {
    /**
     * These fields mirror the PublicResourcesInfo columns except down state; fastjson fills them
     * through the setters when ResourcesMgr parses the server list.
     */
    private String fileId;
    private int isPublic;
    private int ownerId;
    private String ext;
    private String resId;
    private long addTime;
    private String fileName;
    private String realName;
    private int size;

    /**
     * Builds a new row on each call, copying the nine server fields one by one; down state and
     * progress keep their defaults of 0, so a later store resets any earlier download state for
     * that file_id.
     */
    public PublicResourcesInfo getResourcesInfo() {
        PublicResourcesInfo info = new PublicResourcesInfo();
        info.setAddTime(addTime);
        info.setExt(ext);
        info.setFileId(fileId);
        info.setFileName(fileName);
        info.setIsPublic(isPublic);
        info.setOwnerId(ownerId);
        info.setRealName(realName);
        info.setResId(resId);
        info.setSize(size);
        return info;
    }
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResId() {
        return resId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

}
