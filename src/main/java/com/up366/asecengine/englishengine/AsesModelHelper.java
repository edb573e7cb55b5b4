/*
 * Tracks the scoring model directory. It builds a DownloadInfo for a model package and checks the
 * installed model through a "checkFile" in that directory. hasModel expects that file to contain
 * "<check>###<version>" and accepts only the fixed model version literal. hasUpdate compares the
 * whole file content with a new value. validModel runs EncryptUtil's check on a global task and
 * posts the given task to the main thread after 500 ms only when the check fails. modelDir must be
 * set before any of the checks run.
 */
package com.up366.asecengine.englishengine;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EncryptUtil;

public class AsesModelHelper
{
    /**
     * Built lazily by create() and shared afterwards.
     */
    private static AsesModelHelper helper = null;
    private String modelDir;

    public static AsesModelHelper create()
    {
        if (helper == null)
        {
            helper = new AsesModelHelper();
        }
        return helper;
    }

    public DownloadInfo getDownloadInfo(String biz, int type, String version, String url, String md5, long size)
    {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setFileMD5(md5);
        downloadInfo.setFileSize(size);
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setDownType(type);
        downloadInfo.setNeedCheck(true);
        downloadInfo.setNeedUnzip(true);
        // Adds the fixed model version after "###", so a version "1.2" becomes "1.2###" followed
        // by that literal.
        downloadInfo.setFileVersion(version + VERSION_SPLIT + "20210113");
        downloadInfo.setKey(biz);
        downloadInfo.setFilePath(getModelDir());
        return downloadInfo;
    }

    /**
     * Used as a split regex; "#" has no special meaning there, so it matches literally.
     */
    private static final String VERSION_SPLIT = "###";

    public void setModelDir(String modelDir)
    {
        this.modelDir = modelDir;
    }

    public String getModelDir()
    {
        return this.modelDir;
    }

    public boolean hasModel()
    {
        String modelCheckPath = FileUtilsUp.join(modelDir, "checkFile");
        String modelCheckCode = FileUtilsUp.getFileContent(modelCheckPath);

        if (StringUtils.isEmptyOrNull(modelCheckCode))
        {
            return false;
        }

        // For example, "abc###v" splits into "abc" and "v"; any parts after the second are
        // ignored.
        String[] split = modelCheckCode.split(VERSION_SPLIT);
        if (split.length < 2)
        {
            Logger.error("TAG - AsesModelHelper - hasModel - split.length < 2 : " + modelCheckCode);
            return false;
        }

        String modelCheck = split[0];
        String modelVersion = split[1];
        if (!"20210113".equals(modelVersion))
        {
            GB.get().sendLog("ASES-modeVersion-check-false", modelVersion);
            return false;
        }

        // Even with the right version, an empty check part means no usable model.
        return !StringUtils.isEmptyOrNull(modelCheck);
    }

    public boolean hasUpdate(String newContent)
    {
        String modelCheckPath = FileUtilsUp.join(modelDir, "checkFile");
        String modelCheckCode = FileUtilsUp.getFileContent(modelCheckPath);
        Logger.info("TAG - AsecEngineHelper - hasUpdate - old:" + modelCheckCode + " new:" + newContent);
        // Returns false when no new content is given or no checkFile content exists; only the old
        // content is trimmed before comparing.
        if (newContent == null)
            return false;

        if (StringUtils.isEmptyOrNull(modelCheckCode))
            return false;

        return !modelCheckCode.trim().equals(newContent);
    }

    public void validModel(Task task)
    {
        TaskUtils.postGlobleTask(new Task()
        {
            @Override
            public void run()
            {
                if (!EncryptUtil.valid(modelDir))
                {
                    String msg = EncryptUtil.errMsg();
                    Logger.error("TAG - AsecEngineHelper - validModel - " + msg);
                    GB.get().sendLog("Ases-validModel-Error", msg);
                    // Nothing runs when validation succeeds; the task is scheduled only on
                    // failure.
                    TaskUtils.postMainTaskDelay(500L, task);
                }
            }
        });
    }
}
