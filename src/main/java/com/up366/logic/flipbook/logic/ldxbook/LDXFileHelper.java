/*
 * LDXFileHelper builds local file paths for one book layout, reusing the book and chapter folders
 * that FlipbookFileHelper defines. getPageHtmlPath picks between the welcome folder and a
 * per-content-chapter HTML file.
 */
package com.up366.logic.flipbook.logic.ldxbook;

import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;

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
        // Files named by fileId sit under a "tem" subfolder of the book folder.
        return getLDXBookRootPath(bookId) + "tem" + fs + fileId;
    }

    public static String getWelcomePath(String bookId) {
        return getLDXBookRootPath(bookId) + "welcome" + fs;
    }

    public static String getPageHtmlPath(CatalogPage page) {
        // Welcome pages take their file name from welFile. Any other page must have a content
        // ancestor, because the result of getContentPPage() is dereferenced without a null check.
        // For a page with orderNo 3 under content id "c1", the path is the book folder, then
        // c1/3.html.
        if (page.obj.isWelcome()) {
            return getWelcomePath(page.obj.getBookId()) + page.obj.getWelFile();
        } else {
            return getLDXChapterRootDir(page.obj.getBookId(), page.getContentPPage().obj.getId()) + page.obj.getOrderNo() + ".html";
        }
    }
}
