/*
 * Builds file paths for speech books from two roots: the book content directory from
 * FlipbookFileHelper, and a per-user data directory keyed by the logged-in user's uid. Each unit
 * directory can hold a "checkFile" whose text is that chapter's version. getChapterVersion reads
 * this file, and setChapterVersion only rewrites it when it already exists. A book counts as a
 * speech book when its speech.xml exists. getDownState and isNeedUpdateChapter combine local
 * chapter files, the download queue, the chapter table and the cloud version to report a chapter's
 * download status and whether it needs updating.
 */
package com.up366.logic.flipbook.logic.speech;

import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.download.DownloadMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.io.File;

public class SpeechFileHelper {

    /**
     * Cached separator used when joining every path segment below.
     */
    private static String fs = File.separator;

    public static String getSpeechDir() {
        return FlipbookFileHelper.getFlipBookDir();
    }

    public static String getSpeechDataDir() {
        // Needs a logged-in user, because the uid becomes a directory name; for uid 123 the path
        // ends in "data", 123, each followed by the separator.
        int stuId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
        return FlipbookFileHelper.getFlipBookRootDir() + "data" + fs + stuId + fs;
    }

    public static String getSpeechBookPath(String bookId) {
        return FlipbookFileHelper.getFlipBookDir(bookId);
    }

    public static String getSpeechBookDataPath(String bookId) {
        return getSpeechDataDir() + bookId + fs;
    }

    public static String getChapterVersion(String bookId, String unitId) {
        String checkPath = getUnitPath(bookId, unitId) + "checkFile";
        String version = FileHelper.getFullPathFile(checkPath);
        return version;
    }

    /**
     * Returns false and writes nothing when the checkFile is missing, so a version is only
     * recorded for a unit whose files are already in place.
     */
    public static boolean setChapterVersion(String bookId, String unitId, String version) {
        String checkPath = getUnitPath(bookId, unitId) + "checkFile";
        File checkFile = new File(checkPath);

        boolean result = false;
        if (checkFile.exists()) {
            FileHelper.saveFullPathFile(checkPath, version);
            result = true;
        }

        return result;
    }

    public static String getSpeechXML(String bookId) {
        return getSpeechBookPath(bookId) + "speech.xml";
    }

    public static String getWelcomePath(String bookId) {
        return getSpeechBookPath(bookId) + "welcome" + fs;
    }

    public static String getCommonPath(String bookId) {
        return getSpeechBookPath(bookId) + "common" + fs;
    }

    public static String getUnitPath(String bookId, String unitId) {
        return getSpeechBookPath(bookId) + unitId + fs;
    }

    public static String getUnitDataPath(String bookId, String unitId) {
        return getSpeechBookDataPath(bookId) + unitId + fs;
    }

    public static String getPageHtmlPath(String bookId, String unitId, String htmlName) {
        String unitPath = getUnitPath(bookId, unitId);
        return unitPath + htmlName;
    }

    public static String getFileFromCommon(String bookId, String fileName) {
        return getCommonPath(bookId) + fileName;
    }

    public static String getFileFromWelcome(CatalogPage catalogPage, String fileName) {
        return getWelcomePath(catalogPage.obj.getBookId()) + fileName;
    }

    /**
     * The unit directory is named after the id of the catalog page's content parent page, not
     * after the catalog page itself.
     */
    public static String getFileFromChapter(CatalogPage catalogPage, String fileName) {
        return getUnitPath(catalogPage.obj.getBookId(),
                catalogPage.getContentPPage().obj.getId()) + fileName;
    }

    public static boolean isSpeechBook(String bookId) {
        return FileHelper.isFileExists(getSpeechXML(bookId));
    }

    // Download state codes: 4 = nothing to download, 1 = waiting, 0 = stopped
    public static int getDownState(String bookId, CatalogPage catalogPage) {
        // Pages that are not chapters always report 4.
        if (catalogPage.obj.isChapter()) {
            if (FlipbookFileHelper.isChapterFileExists(bookId, catalogPage.obj.getId())) {
                return 4;
            } else {
                if (DownloadMgr.checkWaitingDownload(catalogPage.obj.getId())) {
                    return 1;
                } else {
                    // The chapter is neither local nor queued. If no ChapterInfo row matches this
                    // chapter id and book id, there is nothing known to download (4); otherwise it
                    // reports 0.
                    int ct = ContextMgr.getService(IFlipbookMgr.class).count(
                            Selector.from(ChapterInfo.class)
                                    .where("id", "=", catalogPage.obj.getId())
                                    .and("book_id", "=", bookId));
                    if (ct < 1) {
                        return 4;
                    }
                    return 0;
                }
            }
        }
        return 4;
    }

    /**
     * Returns true only for a chapter whose files exist locally and whose cloud version is higher
     * than the local one. For example, cloud 1.2 against local "1.0" gives true, while local "1.2"
     * gives false. A chapter with no local files always gives false.
     */
    public static boolean isNeedUpdateChapter(String bookId, CatalogPage catalogPage,
            ChapterInfo chapterInfo) {
        if (catalogPage.obj.isChapter()) {
            if (FlipbookFileHelper.isChapterFileExists(bookId, catalogPage.obj.getId())) {
                String oldVersionName = getChapterVersion(bookId, catalogPage.obj.getId());
                try {
                    float cloudVersion = chapterInfo.getVersion();
                    float localVersion = Float.valueOf(oldVersionName);
                    if (cloudVersion > localVersion) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    // an unreadable local version counts as outdated
                    return true;
                }
            }
        }
        return false;
    }
}
