/*
 * Builds the on-disk paths for speech books and reads small pieces of state from the disk and the
 * download queue. Book content lives under each book's flipbook directory, with speech.xml at its
 * root and welcome, common and per-unit subfolders. User data lives apart, under a data folder
 * named by the logged-in user's uid. Each unit folder holds a checkFile whose text is the
 * chapter's local version, which isNeedUpdateChapter compares with the chapter record's version.
 */
package com.up366.ismart.flipbook.logic.speech;

import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.download.DownloadMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.io.File;

public class SpeechFileHelper
{

    /**
     * The platform separator is appended after each directory segment, so the directory helpers
     * return paths that end in it and callers only append a file name.
     */
    private static String fs = File.separator;

    public static String getSpeechDir()
    {
        return FlipbookFileHelper.getFlipBookDir();
    }

    public static String getSpeechDataDir()
    {
        // The current user's uid is read on every call, so the result follows whoever is logged
        // in; e.g. uid 42 gives <flipbook root>data/42/.
        int stuId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
        return FlipbookFileHelper.getFlipBookRootDir() + "data" + fs + String.valueOf(stuId) + fs;
    }

    public static String getSpeechBookPath(String bookId)
    {
        return FlipbookFileHelper.getFlipBookDir(bookId);
    }

    public static String getSpeechBookDataPath(String bookId)
    {
        return getSpeechDataDir() + bookId + fs;
    }

    public static String getChapterVersion(String bookId, String unitId)
    {
        String checkPath = getUnitPath(bookId, unitId) + "checkFile";
        return FileHelper.getFullPathFile(checkPath);
    }

    public static boolean setChapterVersion(String bookId, String unitId, String version)
    {
        String checkPath = getUnitPath(bookId, unitId) + "checkFile";
        File checkFile = new File(checkPath);
        // Only an existing checkFile is overwritten. If the unit folder has none, nothing is
        // written and false is returned, so no version is recorded for a chapter that is not on
        // disk.
        if (checkFile.exists())
        {
            FileHelper.saveFullPathFile(checkPath, version);
            return true;
        }
        return false;
    }

    public static String getSpeechXML(String bookId)
    {
        return getSpeechBookPath(bookId) + "speech.xml";
    }

    public static String getWelcomePath(String bookId)
    {
        return getSpeechBookPath(bookId) + "welcome" + fs;
    }

    public static String getCommonPath(String bookId)
    {
        return getSpeechBookPath(bookId) + "common" + fs;
    }

    public static String getUnitPath(String bookId, String unitId)
    {
        return getSpeechBookPath(bookId) + unitId + fs;
    }

    public static String getUnitDataPath(String bookId, String unitId)
    {
        return getSpeechBookDataPath(bookId) + unitId + fs;
    }

    public static String getPageHtmlPath(String bookId, String unitId, String htmlName)
    {
        return getUnitPath(bookId, unitId) + htmlName;
    }

    public static String getFileFromCommon(String bookId, String fileName)
    {
        return getCommonPath(bookId) + fileName;
    }

    public static String getFileFromWelcome(String bookId, String fileName)
    {
        return getWelcomePath(bookId) + fileName;
    }

    public static String getFileFromChapter(String bookId, String chapterId, String fileName)
    {
        return getUnitPath(bookId, chapterId) + fileName;
    }

    public static boolean isSpeechBook(String bookId)
    {
        // A book counts as a speech book only when its speech.xml exists locally.
        return FileHelper.isFileExists(getSpeechXML(bookId));
    }

    /**
     * Returns 4 for a non-chapter page, for a chapter whose files already exist, or for a chapter
     * with no TreeChapterInfo row for this book. Returns 1 when the chapter is waiting in the
     * download queue, and 0 for a listed chapter that is neither on disk nor queued. The checks
     * run in that order, so a chapter on disk returns 4 even if it is also queued.
     */
    public static int getDownState(String bookId, SpeechBook.Page obj)
    {
        if (obj.isChapter)
        {
            if (FlipbookFileHelper.isChapterFileExists(bookId, obj.id))
                return 4;

            if (DownloadMgr.checkWaitingDownload(obj.id))
                return 1;

            int count = ContextMgr.getService(IFlipbookMgr.class).count(
                    Selector.from(TreeChapterInfo.class).where("id", "=", obj.id).and("book_id", "=", bookId));

            if (count < 1)
                return 4;

            return 0;
        }
        return 4;

    }

    /**
     * Only chapters already on disk can need an update. E.g. a record version of 2.0 against a
     * checkFile reading "1.5" returns true, and equal versions return false. Text that Float
     * cannot parse counts as outdated.
     */
    public static boolean isNeedUpdateChapter(String bookId, SpeechBook.Page obj, TreeChapterInfo info)
    {
        if (obj.isChapter && FlipbookFileHelper.isChapterFileExists(bookId, obj.id))
        {
            String version = getChapterVersion(bookId, obj.id);
            try
            {
                return info.getVersion() > Float.valueOf(version);
            }
            catch (NumberFormatException e)
            {
                // unreadable local version: treat as outdated
                return true;
            }
        }
        return false;
    }

}
