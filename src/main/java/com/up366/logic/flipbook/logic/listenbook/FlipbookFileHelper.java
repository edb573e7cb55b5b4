/*
 * FlipbookFileHelper derives every local path for downloaded flipbooks: a root, then
 * flipbooks/<bookId>/, then <unitId>/ for each chapter. A file named checkFile in a book or
 * chapter folder marks a finished unpack, and its text holds the local version. The isNeedUpdate
 * overloads compare that text against the server version. Per-user answer and mark data live under
 * data/<uid>/xb/<bookId>/<chapterId>/, where the uid is read from the auth service on every call.
 */
package com.up366.logic.flipbook.logic.listenbook;

import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.file.FilePathRootHelper;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.io.File;

public class FlipbookFileHelper {

    private static String fs = File.separator;

    public static String getFlipBookRootDir() {
        return FilePathRootHelper.getFlipBookRootDir();
    }

    public static String getFlipBookDir() {
        // All returned directory paths end with a separator, so callers append file names
        // directly.
        return getFlipBookRootDir() + "flipbooks" + fs;
    }

    public static String getFlipBookDir(String bookId) {
        return getFlipBookDir() + bookId + fs;
    }

    public static String getChapterDir(String bookId, String unitId) {
        return getFlipBookDir(bookId) + unitId + fs;
    }

    /**
     * 返回指定book本地版本号文件里的版本号
     */
    public static String getFlipBookFileVersion(String bookId) {
        String checkPath = getFlipBookDir(bookId) + "checkFile";
        return FileHelper.getFullPathFile(checkPath);
    }

    /**
     * 设置book的版本号文件信息
     *
     * @param version : 文件里的版本信息
     */
    public static boolean setFlipBookFileVersion(String bookId, String version) {
        String checkPath = getFlipBookDir(bookId) + "checkFile";
        // The version is written only into an existing checkFile; if the book has not been
        // unpacked yet, nothing is created and false is returned.
        if (FileHelper.isFileExists(checkPath)) {
            FileHelper.saveFullPathFile(checkPath, version);
            return true;
        }
        return false;
    }

    /**
     * 获取指定Chapter的版本号文件的完整路径
     */
    public static String getChapterCheckFile(String bookId, String unitId) {
        return getChapterDir(bookId, unitId) + "checkFile";
    }

    /**
     * 返回FlipBook解压成功的文件标记checkFile文件的路径
     */
    public static String getFlipBookCheckFilePath(String bookId) {
        return getFlipBookDir(bookId) + "checkFile";
    }

    //判断FlipBook解压成功的文件标记checkFile文件是否存在
    public static boolean isFlipBookFileExist(String bookId) {
        return FileHelper.isFileExists(getFlipBookCheckFilePath(bookId));
    }

    /**
     * 判断Chapter解压成功的文件标记checkFile文件是否存在
     */
    public static boolean isChapterFileExists(String bookId, String unitId) {
        String checkPath = getChapterDir(bookId, unitId) + "checkFile";
        return FileHelper.isFileExists(checkPath);
    }

    /**
     * 判断指定books是否需要重新下载解释
     */
    public static boolean isNeedUpdate(BookInfo book) {
        // Not unpacked means no update is reported. Both versions are compared as floats, so
        // "1.10" against a local "1.2" gives 1.1 > 1.2, which is false.
        if (FlipbookFileHelper.isFlipBookFileExist(book.getBookId())) {
            try {
                String fileVersion = FlipbookFileHelper.getFlipBookFileVersion(book.getBookId());
                if (fileVersion != null) {
                    // A book with no server version is treated as current.
                    if (book.getVersion() == null) {
                        return false;
                    }
                    return Float.valueOf(book.getVersion()) > Float.valueOf(fileVersion);
                }
            } catch (NumberFormatException e) {
                // 版本号无法解析时视为需要更新
                return true;
            }
        } else {
            return false;
        }
        // Reached when checkFile exists but reading it gave null, which is treated as needing an
        // update.
        return true;
    }

    /**
     * 获取指定unitId在本地存储的版本号
     */
    public static String getChapterVersion(String bookId, String chapterId) {
        String checkPath = getChapterDir(bookId, chapterId) + "checkFile";
        return FileHelper.getFullPathFile(checkPath);
    }

    public static boolean isNeedUpdate(ChapterInfo unit) {
        // Chapters not yet unpacked report false, just as books do.
        if (isChapterFileExists(unit.getBookId(), unit.getId())) {
            String chapterVersion = getChapterVersion(unit.getBookId(), unit.getId());
            try {
                // A null read from checkFile makes Float.valueOf throw, and the catch turns that
                // into true, just like unparsable text.
                return unit.getVersion() > Float.valueOf(chapterVersion);
            } catch (Exception e) {
                // 版本号无法解析时视为需要更新
                return true;
            }
        } else {
            return false;
        }
    }

    //读取章节的paperList.js内容
    public static String getChapterPaperListJson(String bookId, String chapterId) {
        return FileHelper.getFullPathFile(getChapterDir(bookId, chapterId) + "paperList.js");
    }

    public static String getQuestionHtml(String bookId, String chapterId, String questionId) {
        return "file:///" + getChapterDir(bookId, chapterId) + "questions" + fs + questionId + fs + "question.html";
    }

    public static String getFlipBookAnalysisPath(String bookId, String chapterId, String questionId) {
        return getChapterDir(bookId, chapterId) + "questions" + fs + questionId + fs + "analysis.html";
    }

    //==============================逗你学==============================//
    //获取逗你学答题卡的XML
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

    //获取逗你学及题目的显示目录
    public static String getStuXBDir(String bookId, String chapterId) {
        return getBookRandomDataDir() + "xb" + fs + bookId + fs + chapterId + fs;
    }

    //获取答案目录
    //逗你学扩展
    public static String getStuXBAnswerDir(String bookId, String chapterId) {
        return getStuXBDir(bookId, chapterId) + "answer" + fs;
    }

    //当前用户的data目录
    public static String getBookRandomDataDir() {
        // Needs a logged-in user, because the uid is taken from the current user info on every
        // call, so the path follows whoever is signed in.
        int stuId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
        return getFlipBookRootDir() + "data" + fs + stuId + fs;
    }

    //逗你学扩展
    public static String getXBPaperRecordDir(String bookId, String chapterId) {
        return getXBStuAnswerResDir(bookId, chapterId) + "record" + fs;
    }

    //逗你学扩展
    public static String getXBStuAnswerResDir(String bookId, String chapterId) {
        return getStuXBAnswerDir(bookId, chapterId) + "res" + fs;
    }

    //逗你学扩展
    public static String getXBStuCameraDir(String bookId, String chapterId) {
        return getXBStuAnswerResDir(bookId, chapterId) + "camera"
                + File.separator;
    }

    public static String getLocalVideoPath() {
        return getFlipBookDir() + "video" + File.separator;
    }

    public static String coverLocalVideoPath(String videoPath) {
        // Maps a remote video path to a stable local file name, the MD5 of the path string, so the
        // same source always resolves to the same cached file.
        return getLocalVideoPath() + MD5.md5(videoPath);
    }

    //逗你学已阅读数据
    public static String getXBMarkData(String bookId, String chaperId) {
        String path = getXBStuMarkDataXml(bookId, chaperId);
        return FileHelper.getFullPathFile(path);
    }

    //逗你学已阅读数据保存
    public static void saveXBMarkData(String bookId, String chaperId,
                                      String data) {
        String path = getXBStuMarkDataXml(bookId, chaperId);
        FileHelper.saveFullPathFile(path, data);
    }

    /**
     * 返回BookCatalog.html的地址
     */
    public static String getCatalogHtmlPath(BookInfo flipbook) {
        // The catalog page file depends on which application id the running app reports.
        if ("com.up366.ismart".equals(GB.getCallBack().getApplicationId())) {
            return getCatalogHtmlPath_iSmart(flipbook);
        } else {
            return FlipbookFileHelper.getFlipBookDir(flipbook.getBookId()) + "resources/mobile/bookCatalog.html";
        }
    }

    private static String getCatalogHtmlPath_iSmart(BookInfo flipbook) {
        return FlipbookFileHelper.getFlipBookDir(flipbook.getBookId()) + "resources/mobile/ismartBookCatalog.html";
    }
}
