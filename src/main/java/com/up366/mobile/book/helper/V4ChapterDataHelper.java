/*
 * Builds file-system paths for a book's pages: content paths go under the flip-book directory and
 * per-user data paths under the user root, both keyed by book id and page id. init must set the
 * book before any path method is called. hasInit and curPosition are public state kept for
 * callers.
 */
package com.up366.mobile.book.helper;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;

public class V4ChapterDataHelper {

    public boolean hasInit = false;
    public int curPosition;
    private BookInfoStudy book;
    private CatalogChapter info;

    public void init(BookInfoStudy book, CatalogChapter info) {
        this.book = book;
        this.info = info;
        hasInit = true;
    }

    public BookInfoStudy getBook() {
        return book;
    }

    public CatalogChapter getInfo() {
        return info;
    }

    public String getBookPath() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }

    public String getBookDataPath() {
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId());
    }

    public String getChapterPath(CatalogPage page) {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), page.obj.getId());
    }

    public String getChapterDataPath(CatalogPage page) {
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId(), page.obj.getId());
    }

    /**
     * The file name is the page's display order, so order 5 gives 5.html inside the page's root
     * dir.
     */
    public String getPageHtmlPath(CatalogPage page) {
        return FileUtilsUp.join(getChapterRootDir(page), page.obj.getDisplayOrder() + ".html");
    }

    /**
     * Welcome pages use a fixed welcome folder. A page under a content page walks up its parents,
     * prepending each non-content ancestor's display order, and stops at the first content
     * ancestor, whose id names the base folder. The page's own order is left out. Example: a
     * parent with order 3 under content page C gives book/C/3/.
     */
    public String getChapterRootDir(CatalogPage page) {
        if (page.obj.isWelcome()) {
            return FileUtilsUp.join(getBookPath(), "welcome");
        }
        if (page.getContentPPage() != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0;; i++) {
                page = page.getpPage();
                if (page.obj.isContent())
                    break;
                sb.insert(0, page.obj.getDisplayOrder() + File.separator);
                // The walk allows eleven non-content ancestors and throws on the twelfth.
                if (i > 10)
                    throw new IllegalStateException("文件目录查找失败");
            }
            return FileUtilsUp.join(getChapterPath(page), sb.toString());
        }
        else {
            return FileUtilsUp.join(getChapterPath(page));
        }
    }

    /**
     * Same walk as getChapterRootDir, but rooted in the user data path.
     */
    public String getChapterRootDataDir(CatalogPage page) {
        if (page.obj.isWelcome()) {
            return FileUtilsUp.join(getBookDataPath(), "welcome");
        }
        if (page.getContentPPage() != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0;; i++) {
                page = page.getpPage();
                if (page.obj.isContent())
                    break;
                sb.insert(0, page.obj.getDisplayOrder() + File.separator);
                if (i > 10)
                    throw new IllegalStateException("文件目录查找失败");
            }
            return FileUtilsUp.join(getChapterDataPath(page), sb.toString());
        }
        else {
            return FileUtilsUp.join(getChapterDataPath(page));
        }
    }

}
