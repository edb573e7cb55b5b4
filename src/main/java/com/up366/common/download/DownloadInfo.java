/*
 * Plain persistent record of one download, mapped to a table by xUtils annotations and read and
 * written through its accessors. DownloadManager changes state, current, total, info and
 * compressPercent while it works; UnzipEngineB reads getFileTempPath and password and sets state,
 * compressPercent and info. The accessor pairs for filesize and downtype that differ only in case
 * share one field.
 */
package com.up366.common.download;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.File;

/**
 * One download: where from, where to, how to check it, and how far it got. Kept in table
 * download_info by its key, so a download can be shown again after a restart.
 * <p>
 * filePath is the file to write, or, for a zip that is unpacked (needUnzip), the folder to unpack
 * into. The download first goes to getFileTempPath(): "path.tem" for a file, "folder.tem.zip" for
 * a zip, which the unzip step turns back into the folder name.
 * <p>
 * state: -1 or 5 failed, 0 paused/none, 1 waiting, 2 downloading, 3 unzipping, 4 done.
 */
@Table(name = "download_info")
public class DownloadInfo {

    /**
     * The string key is the primary key and is never generated, so it must be set before saving;
     * DownloadManager also refuses a download whose key is null or empty.
     */
    @Id(column = "down_key")
    @NoAutoIncrement
    private String key;

    @Column(column = "name")
    private String name;

    @Column(column = "download_url")
    private String downloadUrl;

    @Column(column = "file_path")
    private String filePath;

    /**
     * DownloadManager compares this only when it is exactly 32 hex characters, ignoring case; any
     * other value skips the MD5 check.
     */
    @Column(column = "file_md5")
    private String fileMD5;

    /**
     * Expected size in bytes; 0 or less skips the size check and makes the total depend on the
     * server's content length.
     */
    @Column(column = "file_size")
    private long filesize;

    /**
     * Written into the unpacked folder after unzipping; DownloadManager writes a null version as
     * an empty string.
     */
    @Column(column = "file_version")
    private String fileVersion;

    /**
     * UnzipEngineB fails the unzip when the archive is encrypted and this is null or empty.
     */
    @Column(column = "password")
    private String password;

    @Column(column = "down_type")
    private int downtype;

    /**
     * When true, size and MD5 are checked before the file is put in place.
     */
    @Column(column = "need_check")
    private boolean needCheck;

    @Column(column = "need_unzip")
    private boolean needUnzip;

    @Column(column = "down_state")
    private int state;

    /**
     * Bytes in the temp file so far, including any part kept from an earlier, paused attempt.
     */
    @Column(column = "down_current")
    private long current;

    @Column(column = "down_total")
    private long total;

    /**
     * Unpacking progress 0..100; UnzipEngineB also uses it as the last percent it posted.
     */
    @Column(column = "compress_percent")
    private int compressPercent;

    /**
     * Message of the last failure.
     */
    @Column(column = "info")
    private String info;

    @Column(column = "addtime")
    private long addtime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Where the download is written before it is checked, renamed or unpacked.
     */
    public String getFileTempPath() {
        if (filePath == null) {
            return null;
        }
        String path = filePath;
        // Trailing separators are stripped first, so "/sd/book/" gives "/sd/book.tem.zip", and
        // "/sd/a.mp3" without unzip gives "/sd/a.mp3.tem"; the length check keeps a lone
        // separator.
        while (path.length() > 1 && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        // a folder to write into (a path ending in a separator) takes a zip to unpack
        return needUnzip || filePath.endsWith(File.separator) ? path + ".tem.zip" : path + ".tem";
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getFileSize() {
        return filesize;
    }

    public void setFileSize(long fileSize) {
        this.filesize = fileSize;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDowntype() {
        return downtype;
    }

    public void setDowntype(int downtype) {
        this.downtype = downtype;
    }

    public int getDownType() {
        return downtype;
    }

    public void setDownType(int downType) {
        this.downtype = downType;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public boolean isNeedUnzip() {
        return needUnzip;
    }

    public void setNeedUnzip(boolean needUnzip) {
        this.needUnzip = needUnzip;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * True once the download is done (state 4).
     */
    public boolean isSuccess() {
        return state == 4;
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

    /**
     * current of total in percent (0 to 100); 0 while the total is unknown.
     */
    public int getDownPercent() {
        if (total <= 0) {
            return 0;
        }
        // The cap keeps the value at 100 if current runs past the total; 50 of 200 gives 25.
        return (int) Math.min(100, current * 100 / total);
    }

    public int getCompressPercent() {
        return compressPercent;
    }

    public void setCompressPercent(int compressPercent) {
        this.compressPercent = compressPercent;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    @Override
    public String toString() {
        // Leaves out MD5, password, version and the check and unzip flags, listing only what
        // identifies the download and its progress.
        return "DownloadInfo{key=" + key + ", name=" + name + ", url=" + downloadUrl + ", filePath=" + filePath
                + ", state=" + state + ", current=" + current + ", total=" + total + ", downtype=" + downtype + "}";
    }
}
