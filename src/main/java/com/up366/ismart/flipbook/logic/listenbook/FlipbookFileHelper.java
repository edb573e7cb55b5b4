/*
 * Computes on-disk locations for downloaded flip books, their chapters and per-student answer
 * data, and reads or writes the version kept in each checkFile. A book or chapter counts as
 * downloaded when its checkFile exists. The text of that same file is the local version that
 * isNeedUpdate compares with the server value. Book content lives under <app
 * root>/flipbook/flipbooks/<bookId>/<chapterId>/, and student answers live under <app
 * root>/flipbook/data/<uid>/xb/ with one folder per logged-in user. Directory helpers end with a
 * separator so callers can append file names directly.
 */
package com.up366.ismart.flipbook.logic.listenbook;

import com.up366.common.digest.MD5;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.io.File;

public class FlipbookFileHelper {
    private static String fs = File.separator;

    public static String getFlipBookRootDir() {
        return FileHelper.getAppRootPath() + fs + "flipbook" + fs;
    }

    public static String getFlipBookDir() {
        return getFlipBookRootDir() + "flipbooks" + fs;
    }

    public static String getFlipBookDir(String bookId) {
        return getFlipBookDir() + bookId + fs;
    }

    public static String getChapterDir(String bookId, String chapterId) {
        return getFlipBookDir(bookId) + chapterId + fs;
    }

    public static String getFlipBookFileVersion(String bookId) {
        String checkPath = getFlipBookDir(bookId) + "checkFile";
        return FileHelper.getFullPathFile(checkPath);
    }

    /**
     * Only overwrites an existing checkFile. When the file is absent, nothing is written and false
     * is returned, so this method never creates the marker and the book keeps reading as not
     * downloaded.
     */
    public static boolean setFlipBookFileVersion(String bookId, String version) {
        boolean result = false;
        String checkPath = getFlipBookDir(bookId) + "checkFile";
        if (FileHelper.isFileExists(checkPath)) {
            FileHelper.saveFullPathFile(checkPath, version);
            result = true;
        }
        return result;
    }


    public static String getChapterCheckFile(String bookId, String chapterId) {
        return getChapterDir(bookId, chapterId) + "checkFile";
    }

    public static String getFlipBookCheckFilePath(String bookId) {
        return getFlipBookDir(bookId) + "checkFile";
    }

    public static boolean isFlipBookFileExist(String bookId) {
        return FileHelper.isFileExists(getFlipBookCheckFilePath(bookId));
    }

    public static boolean isChapterFileExists(String bookId, String unitId) {
        String checkPath = getChapterDir(bookId, unitId) + "checkFile";
        return FileHelper.isFileExists(checkPath);
    }

    /**
     * Returns false when the book has no checkFile, since a book that is not downloaded has
     * nothing to update. Otherwise the result stays true unless both versions are present and
     * parse and the server's is not greater. A null local version or a NumberFormatException also
     * leaves it true.
     */
    public static boolean isNeedUpdate(FlipBookInfo book) {
        boolean isNeedUpdate = true;
        if (isFlipBookFileExist(book.getBookId())) {
            try {
                String localVersion = getFlipBookFileVersion(book.getBookId());
                if (localVersion != null) {
                    String webVersion = book.getVersion();
                    // Versions are compared as floats. Server "2.1" over local "2.0" gives true,
                    // "2.0" over "2.0" gives false, and a null server version gives false.
                    if (webVersion == null || !(Float.valueOf(webVersion) > Float.valueOf(localVersion))) {
                        isNeedUpdate = false;
                    }
                }
            } catch (NumberFormatException e) {
            }

        } else {
            isNeedUpdate = false;
        }
        return isNeedUpdate;
    }

    public static String getChapterVersion(String bookId, String unitId) {
        String checkPath = getChapterDir(bookId, unitId) + "checkFile";
        return FileHelper.getFullPathFile(checkPath);
    }

    public static boolean setChapterVersion(String bookId, String unitId, String version) {
        boolean result = false;
        String checkPath = getChapterDir(bookId, unitId) + "checkFile";
        File file = new File(checkPath);
        // Same rule as setFlipBookFileVersion: only an existing chapter checkFile is overwritten,
        // checked here through File.exists.
        if (file.exists()) {
            FileHelper.saveFullPathFile(checkPath, version);
            result = true;
        }
        return result;
    }

    /**
     * Chapter counterpart of the book check. A missing chapter checkFile gives false; otherwise
     * the unit's numeric version is compared with the local text, so unit 3.0 against local "2.5"
     * gives true.
     */
    public static boolean isNeedUpdate(TreeChapterInfo unit) {
        boolean isNeedUpdate = true;
        if (isChapterFileExists(unit.getBookId(), unit.getId())) {
            String curVersion = getChapterVersion(unit.getBookId(), unit.getId());
            try {
                // A missing or non-numeric local version (the latter throws NumberFormatException
                // here) leaves the result true.
                if (curVersion != null && !(unit.getVersion() > Float.valueOf(curVersion))) {
                    isNeedUpdate = false;
                }
            } catch (NumberFormatException e) {
            }
        } else {
            isNeedUpdate = false;
        }
        return isNeedUpdate;
    }

    public static String getChapterPaperListJson(String bookId, String chapterId) {
        return FileHelper.getFullPathFile(getChapterDir(bookId, chapterId) + "paperList.js");
    }

    public static String getQuestionHtml(String bookId, String chapterId, String questionId) {
        String result = "file:///";
        result = result + getChapterDir(bookId, chapterId) + "questions" + fs + questionId + fs + "question.html";
        return result;
    }

    public static String getFlipBookAnalysisPath(String bookId, String chapterId, String questionId) {
        return getChapterDir(bookId, chapterId) + "questions" + fs + questionId + fs + "analysis.html";
    }

    public static String getXBPaperXml(String bookId, String chapterId) {
        return getChapterDir(bookId, chapterId) + "paper.xml";
    }

    public static String getXBStardXml(String bookId, String chapterId) {
        return getChapterDir(bookId, chapterId) + "correctAnswer.xml";
    }

    public static String getXBStuAnswerXml(String bookId, String chapterId) {
        return getStuXBAnswerDir(bookId, chapterId) + "answer.xml";
    }

    public static String getXBStuMarkDataXml(String bookId, String chapterId) {
        return getStuXBAnswerDir(bookId, chapterId) + "markData.xml";
    }

    public static String getStuXBDir(String bookId, String chapterId) {
        return getBookRandomDataDir() + "xb" + fs + bookId + fs + chapterId + fs;
    }

    public static String getStuXBAnswerDir(String bookId, String chapterId) {
        return getStuXBDir(bookId, chapterId) + "answer" + fs;
    }

    public static String getBookRandomDataDir() {
        // The student id comes from the current user in IAuthMgr, so each account's answer data
        // sits in its own folder; uid 1001 gives <root>/flipbook/data/1001/.
        int stuId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
        return FlipbookFileHelper.getFlipBookRootDir() + "data" + fs + String.valueOf(stuId) + fs;
    }

    public static String getXBPaperRecordDir(String bookId, String chapterId) {
        return getXBStuAnswerResDir(bookId, chapterId) + "record" + fs;
    }

    public static String getXBStuAnswerResDir(String bookId, String chapterId) {
        return getStuXBAnswerDir(bookId, chapterId) + "res" + fs;
    }

    public static String getXBStuCameraDir(String bookId, String chapterId) {
        return getXBStuAnswerResDir(bookId, chapterId) + "camera" + File.separator;
    }

    public static String getLocalVideoPath() {
        return getFlipBookDir() + "video" + File.separator;
    }

    public static String coverLocalVideoPath(String videoPath) {
        // The MD5 of the video path is used as the file name, so the same source path always maps
        // to the same local file whatever characters the path contains.
        return getLocalVideoPath() + MD5.md5(videoPath);
    }

    public static String getXBMarkData(String bookId, String chaperId) {
        // Reads the mark data xml text from the student's answer folder, the same file that
        // saveXBMarkData writes.
        return FileHelper.getFullPathFile(getXBStuMarkDataXml(bookId, chaperId));
    }

    public static void saveXBMarkData(String bookId, String chaperId, String data) {
        FileHelper.saveFullPathFile(getXBStuMarkDataXml(bookId, chaperId), data);
    }
}
