/*
 * Derives local storage paths and download descriptors for one book. All paths are rooted at
 * AppFileUtils.getFilpbookDir() joined with the book id: the catalog sits directly there, and each
 * chapter sits in a subfolder named by its chapter id. The two getDownloadInfo overloads build
 * matching descriptors, type 1 keyed by book id for the catalog and type 2 keyed by chapter id.
 * getHtmlCatalogPath reads config.json in the catalog directory to find the catalog page and falls
 * back to a fixed relative path.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.common.utils.AppFileUtils;

public class BookFilePathHelper {

    private final BookInfoStudy book;

    public BookFilePathHelper(BookInfoStudy book) {
        this.book = book;
    }

    public String getCatalogDir() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }

    public String getContentDir(String chapterId) {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapterId);
    }

    public String getFileId() {
        return book.getFileId();
    }

    public DownloadInfo getDownloadInfo() {
        new DownloadInfo();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setKey(book.getBookId());
        downloadInfo.setFilePath(FileUtilsUp.join(getCatalogDir(), "/"));
        downloadInfo.setNeedUnzip(true);
        downloadInfo.setName(book.getBookName());
        downloadInfo.setDowntype(1);//1.目录，2章节
        downloadInfo.setNeedCheck(true);
        // The book's file id becomes the version string, so a new file id gives a different
        // version for the same key.
        downloadInfo.setFileVersion(String.valueOf(book.getFileId()));
        downloadInfo.setDownloadUrl("?");
        downloadInfo.setFileMD5("?");
        downloadInfo.setFilesize(-1);
        downloadInfo.setState(1);
        return downloadInfo;
    }

    /**
     * Same fields as the catalog overload, but keyed and placed by the chapter id, with downtype 2
     * and the chapter's own file id as version.
     */
    public DownloadInfo getDownloadInfo(ChapterInfo chapterInfo) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setKey(chapterInfo.getId());
        downloadInfo.setFilePath(FileUtilsUp.join(getContentDir(chapterInfo.getId()), "/"));
        downloadInfo.setNeedUnzip(true);
        downloadInfo.setName(chapterInfo.getName());
        downloadInfo.setDowntype(2);
        downloadInfo.setNeedCheck(true);
        downloadInfo.setFileVersion(String.valueOf(chapterInfo.getFileId()));
        downloadInfo.setDownloadUrl("?");
        downloadInfo.setFileMD5("?");
        downloadInfo.setFilesize(-1);
        downloadInfo.setState(1);
        return downloadInfo;
    }

    // config.json {"catalogPath":"resources/mobile/ismartBookCatalog.html"}
    private String getConfigPath() {
        // Gives null when config.json is empty or absent, or parses to null. Otherwise catalogPath
        // is resolved relative to the catalog directory.
        String content = FileUtilsUp.getFileContent(FileUtilsUp.join(getCatalogDir(), "config.json"));
        if (StringUtils.isEmptyOrNull(content)) return null;
        JSONObject config = JSON.parseObject(content);
        if (config == null) return null;
        return FileUtilsUp.join(getCatalogDir(), config.getString("catalogPath"));
    }

    /**
     * The configured path wins only if its file exists. The fallback is returned without checking,
     * so callers use existsHtmlChapter to know whether a catalog page is really there.
     */
    public String getHtmlCatalogPath() {
        String path = getConfigPath();
        if (FileUtilsUp.isFileExists(path)) {
            return path;
        }
        return FileUtilsUp.join(getCatalogDir(), "resources/mobile/ismartBookCatalog.html");
    }

    public boolean existsHtmlChapter(){
       return FileUtilsUp.isFileExists(getHtmlCatalogPath());
    }
}
