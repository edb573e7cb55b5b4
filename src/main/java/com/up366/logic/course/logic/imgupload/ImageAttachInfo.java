/*
 * Describes one attachment and works out three values from its fields when asked. getGuid picks a
 * stored, random or composite key, getExt falls back to the file name's suffix, and getPictureUrl
 * falls back to viewUrl for image extensions. Only the random guid is written back to a field; the
 * other values are worked out again on every call, so they follow later setter changes.
 */
package com.up366.logic.course.logic.imgupload;

import com.up366.common.StringUtils;

import java.io.Serializable;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Image, recording or file attached to a question, reply, show or homework answer; localPath is
 * kept only on the device and is not written to json.
 */
public class ImageAttachInfo implements Serializable {
    /**
     * The field is not transient, so Java serialization of this Serializable object still carries
     * it.
     */
    private String localPath;

    /**
     * The composite key is not stored, so it changes if replyId, showId or discussId change later.
     * id is not checked in the random case, so an attachment with only id set still gets a random
     * guid, and that guid stays once made.
     */
    public String getGuid() {
        if (!StringUtils.isEmptyOrNull(guid)) {
            return guid;
        }
        // With no owner id the guid is a random one, made once and kept, so it stays the key.
        if (StringUtils.isEmptyOrNull(replyId) && StringUtils.isEmptyOrNull(showId) &&
                StringUtils.isEmptyOrNull(discussId)) {
            guid = UUID.randomUUID().toString();
            return guid;
        }
        // Parts that are null print as "null", for example "a1_null_null_d9".
        return id + "_" + replyId + "_" + showId + "_" + discussId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    //#region 保存在本地的路径，json忽略
    public String loadLocalPath() {
        return localPath;
    }

    public void initLocalPath(String localPath) {
        this.localPath = localPath;
    }
    //#endregion

    private String guid; //自己定义的一个guid用于唯一标识
    private String id;
    private String fileName;
    private String ext;
    private long size;

    private String pictureUrl;
    private String viewUrl;
    private String downloadUrl;
    private String showId;
    private String discussId; //提问ID
    private String replyId;   //回复ID

    public ImageAttachInfo() {

    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The derived value is not stored. The last dot counts, so "notes.v2.pdf" gives "pdf", and
     * "draft." gives an empty string.
     */
    public String getExt() {
        if (!StringUtils.isEmptyOrNull(ext)) {
            return ext;
        }
        if (!StringUtils.isEmptyOrNull(fileName)) {
            // A name with no dot returns "" rather than the whole name.
            if (fileName.contains(".")) {
                return fileName.substring(fileName.lastIndexOf(".") + 1);
            }
        }
        return "";
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Falls back to viewUrl only when pictureUrl is null or empty and the stored ext names an
     * image type; for example, ext "jpg" with no pictureUrl returns viewUrl. In every other case
     * pictureUrl is returned as is, and it may be null.
     */
    public String getPictureUrl() {
        // Only the stored ext is checked here, not the one getExt would derive from fileName.
        if (StringUtils.isEmptyOrNull(this.pictureUrl) && !StringUtils.isEmptyOrNull(ext)) {
            Pattern p = Pattern.compile("(png|jpg|jpeg|gif|bmp)");
            Matcher matcher = p.matcher(ext);
            // find() matches anywhere and ignores case differences only in isPicture, so "PNG"
            // fails here but passes there.
            if (matcher.find()) {
                return viewUrl;
            }
        }
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
