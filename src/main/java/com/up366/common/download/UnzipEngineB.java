/*
 * Unpacks a downloaded zip, the temp file of a DownloadInfo, into its folder with zip4j and
 * reports the outcome as DownloadEvents. toUnzipFile first validates the archive; unCompressedFile
 * then sets the charset and password, checks every entry name, starts extraction on zip4j's thread
 * and hands over to showUnzipProgress. That method polls the monitor, writes the check and version
 * files and posts state 4. Every failure goes through removeAndRefreshUi, which posts state -1.
 */
package com.up366.common.download;

import com.up366.common.bus.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class UnzipEngineB {
    public UnzipEngineB() {
    }

    /**
     * Must run after the temp file is fully written; all results arrive through events, not a
     * return value.
     */
    public void toUnzipFile(DownloadInfo downloadInfo) {
        if (isValidZipFile(downloadInfo.getFileTempPath())) {
            unCompressedFile(downloadInfo);
        } else {
            removeAndRefreshUi(downloadInfo);
        }
    }

    /**
     * Hands the key to DownloadMgr.removeDownKey, then posts state -1 with compress percent 0 and
     * the failure message in info.
     */
    private void removeAndRefreshUi(DownloadInfo downloadInfo) {
        DownloadMgr.removeDownKey(downloadInfo.getKey());
        downloadInfo.setInfo("解压失败");
        refreshDataToFront(downloadInfo, -1, 0); // fail
    }

    /**
     * A constructor exception and a false isValidZipFile end the same way: logged, file deleted,
     * false returned.
     */
    private boolean isValidZipFile(String zipfilePath) {
        try {
            ZipFile zip = new ZipFile(zipfilePath);
            if (zip.isValidZipFile()) {
                return true;
            }
        } catch (Exception e) {
            Logger.error("isValidZipFile error :" + e.getMessage(), e);
        }
        Logger.error("valid Zip File error :" + zipfilePath);

        // An invalid archive is deleted straight away, so a retry must download it again.
        FileUtilsHelper.deleteFile(zipfilePath);
        return false;
    }

    private void unCompressedFile(DownloadInfo info) {
        String filepath = info.getFileTempPath();
        // Strips the last extension, then removes ".tem". For example "/a/book.tem.zip" becomes
        // "/a/book", which is used as the output directory.
        String unzipPath = filepath.substring(0, filepath.lastIndexOf(".")).replace(".tem", "");    //去掉.zip .tem 变成目录名字
        File zipFile = new File(filepath);
        try {
            ZipFile zFile = new ZipFile(zipFile);
            // Entry names are decoded as GBK so that non-UTF-8 names from such archives are read
            // correctly.
            zFile.setFileNameCharset("GBK");
            if (zFile.isEncrypted()) {
                String pwd = info.getPassword();
                // The check uses the stored password, so an encrypted zip without one fails before
                // any folder is made.
                if (StringUtils.isEmptyOrNull(pwd)) {
                    throw new ZipException("uncompress file error, passwd is required but is null.");
                }
                zFile.setPassword(info.getPassword().toCharArray()); // 设置压缩文件加密的密码
            }
            File destDir = new File(unzipPath); // 解压目录
            FileUtilsHelper.mkdirsForDirectory(destDir);
            // Checks every entry before anything is extracted. An entry whose canonical path
            // leaves destDir, for example "../x", aborts the whole unzip, and the catch removes
            // the partly created directory.
            checkEntryNames(zFile, destDir);
            // Extraction runs on zip4j's own thread, and the loop in showUnzipProgress polls its
            // monitor instead of blocking.
            zFile.setRunInThread(true);
            zFile.extractAll(destDir.getAbsolutePath());
            showUnzipProgress(info, zFile, unzipPath);
        } catch (Exception e) {
            removeAndRefreshUi(info);
            FileUtils.deleteDir(unzipPath);
            Logger.error("unzip error : " + e.getMessage(), e);
        } finally {
            // The archive is deleted on success and on failure alike, so a failed unzip always
            // needs a fresh download.
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    private void checkEntryNames(ZipFile zFile, File destDir) throws ZipException, IOException {
        String basePath = destDir.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/a/bookX" from passing a plain prefix
        // test against "/a/book".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        List<?> headers = zFile.getFileHeaders();
        if (headers == null) {
            return;
        }
        for (Object header : headers) {
            String name = ((FileHeader) header).getFileName();
            // getCanonicalPath resolves ".." and links, so "sub/../../x" is caught just like
            // "../x".
            String targetPath = new File(destDir, name).getCanonicalPath();
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
                throw new ZipException("zip entry is outside the target directory: " + name);
            }
        }
    }

    private void showUnzipProgress(DownloadInfo info, ZipFile zFile, String unzipPath) throws InterruptedException {
        ProgressMonitor progressMonitor = zFile.getProgressMonitor();
        int percentDone, trycount = 0;
        boolean isfinshed = false;
        // The first event posts state 3 at 0 percent, which also resets compressPercent, so the
        // rise test below starts from 0.
        refreshDataToFront(info, 3, percentDone = 0); // unzip
        // The loop exits only once the percent reads 0 after being marked finished, which is what
        // the monitor reports after extraction ends. trycount > 50 zero readings (about 7.5 s at
        // 150 ms) is the fallback that also marks it finished.
        while (true) {
            percentDone = progressMonitor.getPercentDone();
            // A progress event is posted only when the percent rises above the last value posted.
            if (percentDone > info.getCompressPercent()) {  //控制回调频率
                refreshDataToFront(info, 3, percentDone);
            }
            Thread.sleep(150);
            // A finished, successful monitor marks the end only after more than five zero
            // readings.
            if (progressMonitor.getResult() == ProgressMonitor.RESULT_SUCCESS && progressMonitor.getState() != ProgressMonitor.STATE_BUSY && trycount > 5) {
                isfinshed = true;
            }
            if (percentDone == 0) {
                trycount++;//0值时数一下次数
                Logger.info("trycount  :" + trycount + "   " + (trycount > 20));
            }
            // Passing 80 percent marks the end early; the loop still waits for a zero reading
            // before it stops.
            if (percentDone > 80 || trycount > 50) {
                isfinshed = true;
            }
            if (percentDone == 0 && isfinshed) {
                break;
            }
        }
        // Checked after the loop, so an extraction error is thrown into the catch of
        // unCompressedFile, which posts state -1 and deletes the folder.
        if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
            throw new RuntimeException("unzip error", progressMonitor.getException());
        }
        //生成校验文件
        FileUtilsHelper.createCheckFileUnderPath(unzipPath);
        FileUtilsHelper.addFileVersion(unzipPath, info.getFileVersion());
        refreshDataToFront(info, 4, 100); // finished
        // The key is handed back only after state 4 has been posted.
        DownloadMgr.removeDownKey(info.getKey());
    }

    /**
     * Every event carries the whole info object, so the state and percent are written into it
     * before posting.
     */
    private void refreshDataToFront(DownloadInfo info, int state, int comP) {
        info.setState(state);
        info.setCompressPercent(comP);
        EventBusUtils.post(new DownloadEvent(info));
    }
}
