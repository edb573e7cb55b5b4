/*
 * Builds local paths for LDX book content on top of the flip-book directory layout in
 * FlipbookFileHelper by appending fixed file and folder names. Directory results end with a
 * separator so names can be appended directly, and getPageHtmlPath picks either the welcome folder
 * or a chapter folder for each page.
 */
package com.up366.ismart.flipbook.logic.ldxbook;

import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.ui.ldxbook.chapter.TreeBookChapter;

import java.io.File;

public class LDXFileHelper {

    private static String fs = File.separator;

    public static String getLDXDir() {
        return FlipbookFileHelper.getFlipBookDir();
    }

    public static String getLDXBookRootPath(String bookId) {
        return FlipbookFileHelper.getFlipBookDir(bookId);
    }

    public static String getLDXChapterRootDir(String bookId, String chapterId) {
        return FlipbookFileHelper.getChapterDir(bookId, chapterId);
    }

    public static String getLDXChapterHtml(String bookId, String chapterId) {
        return getLDXChapterRootDir(bookId, chapterId) + "content.html";
    }

    public static String getVideoPath(String bookId, String fileId) {
        // This names a file, so it has no trailing separator: book dir + tem/ + fileId.
        return getLDXBookRootPath(bookId) + "tem" + fs + fileId;
    }

    public static String getWelcomePath(String bookId) {
        return getLDXBookRootPath(bookId) + "welcome" + File.separator;
    }

    public static String getPageHtmlPath(TreeBookChapter.Page page) {
        String htmlLocalPath;
        if (page.isWelcome()) {
            htmlLocalPath = getWelcomePath(page.getBookId()) + page.getWelFile();
        } else {
            // Non-welcome pages are stored in the folder of their content parent page and named by
            // order number, so order 3 gives <chapter dir>/3.html.
            htmlLocalPath = LDXFileHelper.getLDXChapterRootDir(page.getBookId(), page.getContentPPage().getId())
                    + page.getOrderNo() + ".html";
        }
        return htmlLocalPath;
    }
}
