/*
 * Opens a file with an app of the system through an ACTION_VIEW intent, with the MIME type taken
 * from the file name's extension. A missing file or no matching app gives a toast rather than an
 * exception.
 */
package com.up366.logic.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.utils.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * 附件: opens a local attachment with an app of the system that shows this kind of file, chosen by
 * its extension.
 */
public class AttachmentUtils {

    public static void openFile(File file) {
        // A null or missing file stops here with a toast, so no intent is built.
        if (file == null || !file.exists()) {
            ToastUtils.showToastMessage("文件不存在");
            return;
        }
        String mimeType = getMimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from FileUtils.getUriForFile; FLAG_GRANT_READ_URI_PERMISSION lets the
        // receiving app read it.
        intent.setDataAndType(FileUtils.getUriForFile(GB.getCallBack().getContext(), file), mimeType);
        // FLAG_ACTIVITY_NEW_TASK is needed because an activity is started from a Context that need
        // not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            GB.getCallBack().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("AttachmentUtils - openFile - no app for " + mimeType + " : " + file.getPath());
            ToastUtils.showToastMessage("没有可以打开此文件的应用");
        }
    }

    /**
     * MIME type by extension; an unknown one gives * / * so the system offers every app.
     */
    private static String getMimeType(String name) {
        // Example: "Notes.Final.PDF" gives "pdf"; a name with no dot, or ending in a dot, gives ""
        // and so falls to the default.
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "doc":
            case "docx":
                return "application/msword";
            case "xls":
            case "xlsx":
                return "application/vnd.ms-excel";
            case "ppt":
            case "pptx":
                return "application/vnd.ms-powerpoint";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            case "htm":
            case "html":
                return "text/html";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/x-wav";
            case "mp4":
                return "video/mp4";
            default:
                return "*/*";
        }
    }
}
