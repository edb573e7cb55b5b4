/*
 * Maps one downloadable resource file to a row of the "resources_info" table, keyed by file_id,
 * through the xUtils annotations; fields marked @Transient hold screen state that is never stored.
 * getDownloadInfo and getFolderDir build local paths of the form <app
 * root>/resources/<resId>/<fileName>, and server URLs from the "BUILD_CONFIG_SERVER_URL" setting
 * plus fileId. Before either path is used, checkInside confirms that resId, and for downloads also
 * fileName, resolve inside the resources directory.
 */
package com.up366.logic.resources.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.logic.common.config.GbConfig;
import com.up366.logic.common.utils.file.FileHelper;

import java.io.File;
import java.io.IOException;

@Table(name = "resources_info")
public class PublicResourcesInfo {
    @Id(column = "file_id")  private String fileId;
    @Column(column = "is_public") private int isPublic;
    @Column(column = "owner_id") private int ownerId;
    @Column(column = "ext") private String ext;
    @Column(column = "res_id") private String resId;
    @Column(column = "add_time") private long addTime;
    @Column(column = "file_name") private String fileName;
    @Column(column = "real_name") private String realName;
    @Column(column = "file_size") private int size;
    /**
     * Stored column that starts at 0 for a new object; UrlResourcesInfo.getResourcesInfo never
     * sets it, so freshly fetched rows keep 0.
     */
    @Column(column = "down_state") private int downState = 0;

    @Transient private String folderDir;
    @Transient private String preview_url;

    /**
     * Progress value held only in memory; it resets to 0 whenever a row is loaded again from the
     * database.
     */
    @Transient private int downPercent = 0;

    /**
     * Throws IllegalArgumentException before any DownloadInfo is built if resId or fileName would
     * point outside resources/; otherwise the file is saved under resources/<resId>/ and fetched
     * from <server>/download/<fileId>.
     */
    public DownloadInfo getDownloadInfo() {
        String resourcesDir = FileHelper.getAppRootPath() + "/resources/";
        checkInside(resourcesDir, resId);
        // fileName is checked against the resId folder, not the resources root, so a name such as
        // "../other/x" that moves into a sibling resource folder is also rejected.
        checkInside(resourcesDir + resId, fileName);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setKey(resId);
        downloadInfo.setFilePath(FileHelper.getAppRootPath() + "/resources/" + resId + "/" + fileName);
        downloadInfo.setNeedUnzip(false);
        downloadInfo.setName(fileName);
        downloadInfo.setDowntype(13);
        downloadInfo.setNeedCheck(false);
        downloadInfo.setDownloadUrl(GbConfig.getConfig("BUILD_CONFIG_SERVER_URL") + "/download/" + fileId);
        downloadInfo.setFilesize(size);
        return downloadInfo;
    }

    public String getFolderDir() {
        checkInside(FileHelper.getAppRootPath() + "/resources/", resId);
        return FileHelper.getAppRootPath() + "/resources/" + resId + "/";
    }

    /**
     * Resolves both paths canonically, which removes ".." segments and links, then requires the
     * target to start with the base plus a separator. The separator stops a sibling such as
     * "resources2" from passing a prefix test against "resources". String.valueOf turns a null
     * child into the literal name "null" instead of failing. IOException is rethrown as
     * IllegalArgumentException, so callers only meet one unchecked exception type.
     */
    private static void checkInside(String baseDir, String child) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            String target = new File(baseDir, String.valueOf(child)).getCanonicalPath();
            if (!target.startsWith(base)) {
                throw new IllegalArgumentException("Invalid resource path: " + child);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getPreviewUrl() {
        return GbConfig.getConfig("BUILD_CONFIG_SERVER_URL") + "/view/" + fileId;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getDownPercent() {
        return downPercent;
    }

    public void setDownPercent(int downPercent) {
        this.downPercent = downPercent;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
