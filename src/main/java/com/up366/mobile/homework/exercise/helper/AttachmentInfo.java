/*
 * Describes one local file to upload, keeping the path as first found, the current local path, the
 * network URL and the extension. AnswerAttachmentHelper creates one per local path and calls
 * convertWavToMp3 for wav files. That call can change the local path, URL and extension, while the
 * origin path stays as found so the XML text can still be matched.
 */
package com.up366.mobile.homework.exercise.helper;

import com.up366.common.log.Logger;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.utils.Wav2mp3Util;
import com.up366.logic.common.utils.file.alifile.AliFileMgr;

public class AttachmentInfo {

    //原始路径
    private String originPath;
    //本地路径
    private String localPath;
    //网络路径
    private String netPath;

    /**
     * The extension without its dot, or "*" when the path has no dot.
     */
    private String ext;

    public AttachmentInfo(String localPath) {
        this.originPath = localPath;
        this.localPath = localPath;
        // Derived from the local path at creation, and recomputed only after a successful mp3
        // conversion.
        this.netPath = AliFileMgr.getDownloadUrlByFilePath(localPath);
        // Takes the text after the last dot in the whole path, so /rec/a.WAV gives WAV with its
        // case kept.
        if(localPath.lastIndexOf(".") != -1)
            this.ext = localPath.substring(localPath.lastIndexOf(".") + 1);
        else
            this.ext = "*";
    }

    public boolean isWav() {
        // The check ignores case, so a.WAV and a.wav both count.
        return !StringUtils.isEmptyOrNull(localPath) && localPath.toLowerCase().endsWith(".wav");
    }

    /**
     * Only the trailing ".wav" extension is replaced, matched without regard to case as in isWav.
     * Fields are switched to the mp3 only when the output file exists; otherwise the wav is kept.
     */
    public void convertWavToMp3() {
        String map3Path = localPath.replaceAll("(?i)\\.wav$", ".mp3");
        Wav2mp3Util.encode(localPath, map3Path);
        if(FileUtils.isFileExists(map3Path)) {
            this.localPath = map3Path;
            this.ext = "mp3";
            // Uses the field just set, so the URL is computed from the mp3 path.
            this.netPath = AliFileMgr.getDownloadUrlByFilePath(localPath);
        } else {
            Logger.error("wav转mp3出错:" + localPath);
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }
}
