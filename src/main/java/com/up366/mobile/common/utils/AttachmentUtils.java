/*
 * Opens attachments, either in the app's web screen or through another installed app. Readies
 * media for upload by writing a shrunken picture into the cache or by deriving a video path beside
 * the picture.
 */
package com.up366.mobile.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.CommonWebViewActivity;

import java.io.File;

/**
 * Helpers for attachments: opening one, and preparing a picture or video before it is uploaded.
 */
public class AttachmentUtils {
    private static final int MAX_SIZE = 1280;
    /**
     * Passed to the picture compressor as its quality argument.
     */
    private static final int QUALITY = 80;

    /**
     * Opens an html attachment in the app's web page screen, titled with its file name.
     */
    public static void openUrl(Context context, String url, String name) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("urlName", name);
        intent.putExtra("url", url);
        // Android refuses to start an activity from a non-Activity context unless the intent asks
        // for a new task, so that case adds the flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a local attachment with an app of the system that shows this kind of file.
     */
    public static void openFile(File file, String mimeType) {
        // A missing file only shows a toast and returns, without starting anything.
        if (!FileUtilsUp.isFileExists(file)) {
            ToastUtils.show("文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtilsUp.getUriForFile(file), mimeType);
        // The read grant lets the viewing app open the file's URI. The new-task flag is needed
        // because the start goes through the context from GB, which need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            GB.getCallBack().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("AttachmentUtils - openFile - no app for " + mimeType + " : " + file.getPath());
            ToastUtils.show("没有可以打开此文件的应用");
        }
    }

    /**
     * The same path with the extension ".mp4": a recorded video is kept beside its picture
     * (e.g. /x/1.jpg -> /x/1.mp4).
     */
    public static String replaceExtMp4(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot at or before the last slash, or none at all, means the last segment has no
        // extension. Example: in "/a.b/c" the dot is at 2 and the slash at 4, so the result is
        // "/a.b/c.mp4".
        if (dot <= slash) {
            return path + ".mp4";
        }
        return path.substring(0, dot) + ".mp4";
    }

    /**
     * Writes a smaller copy of the picture (at most 1280 px a side) to the picture cache and
     * returns its path; when that fails the original path is returned.
     */
    public static String compressBitmap(String path) {
        // The cache name is built from the MD5 of the source path, so the same source always maps
        // to the same cache file.
        String savePath = FileUtilsUp.join(AppFileUtils.getImgCacheDir(), "upload_" + MD5.md5(path) + ".jpg");
        if (BitmapUtilsUp.compressBitmap(savePath, path, MAX_SIZE, MAX_SIZE, QUALITY)) {
            return savePath;
        }
        return path;
    }
}
