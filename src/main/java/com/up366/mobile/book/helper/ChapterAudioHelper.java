/*
 * Plays chapter audio by picking the file path from the type code and returns the duration
 * reported for the command.
 */
package com.up366.mobile.book.helper;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

public class ChapterAudioHelper extends V6AudioHelper {
    private final BookFilePathHelper bookFilePathHelper;

    public ChapterAudioHelper(StudyPageWebView webView, BookStudyActivity context) {
        super(webView, null);
        bookFilePathHelper = context.bookFilePathHelper;
    }

    @Override
    public int playAudio(String cmd, String url, int type, int event) {
        // Registers the callback for cmd before any branch runs, so even a refused type 4 request
        // sets it up.
        setUpCallback(cmd);
        if (type == 1) {
            // Type 1 is relative to the book's catalog directory, so "a.mp3" becomes that
            // directory joined with "a.mp3".
            url = FileUtilsUp.join(bookFilePathHelper.getCatalogDir(), url);
            audioHelper.startPlaying(cmd, url, event);
        }
        else if (type == 2) {
            // Type 2 treats url as a recording name and resolves it through recordHelper.
            audioHelper.startPlaying(cmd, recordHelper.getRecordPath(url), event);
        } else if (type == 3) {
            audioHelper.startPlaying(cmd, url, event);
        } else if (type == 4) {
            // Type 4 is a local file; if it is missing, a toast is shown, nothing plays, and the
            // duration is still returned.
            if (!FileUtilsUp.isFileExists(url)) {
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioHelper.startPlaying(cmd, url, event);
            }
        } else {
            audioHelper.startPlaying(cmd, url, event);
        }
        return audioHelper.getDuration(cmd);
    }
}
