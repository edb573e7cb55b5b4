/*
 * Holds the book, the chapter and the page range of the chapter being read, and builds file paths
 * for its pages. Content paths sit under the flipbook directory and per-user data paths under the
 * user root, each keyed by book id and then chapter id. init must run before any path method,
 * because those methods dereference book. A page's HTML file is named after its display order and
 * lives in its chapter root directory. For nested pages, that directory adds the display order of
 * each parent between the page and its content ancestor.
 */
package com.up366.mobile.book.helper;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;

public class V6ChapterDataHelper {
    //当前章节的阅读状态,是否已经加载
    public boolean hasInit = false;
    //书本信息
    private BookInfoStudy book;
    //当前章节目录信息
    private CatalogChapter info;
    //当前章节的页数范围
    private int[] range = new int[2];
    //当前页码
    public int curPosition;

    /**
     * Keeps the given range array itself and marks the helper as loaded.
     */
    public void init(BookInfoStudy book,CatalogChapter info,int[] range){
        this.book = book;
        this.info = info;
        this.range = range;
        this.hasInit = true;
    }

    public BookInfoStudy getBook() {
        return book;
    }
    public CatalogChapter getInfo() {
        return info;
    }
    public int[] getRange() {
        return range;
    }

    // ${RootDir}/${bookId}
    public String getBookPath() {
        // Content files live under the flipbook directory; getBookDataPath mirrors the same layout
        // under the user root.
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }
    // ${RootDir}/${bookId}
    public String getBookDataPath() {
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId());
    }

    // ${RootDir}/${bookId}/${chapter}
    public String getChapterPath(CatalogPage page) {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), page.obj.getId());
    }
    // ${RootDir}/${bookId}/${chapter}
    public String getChapterDataPath(CatalogPage page) {
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), book.getBookId(), page.obj.getId());
    }

    // ${chapterRootDir}/${displayOrder}.html
    public String getPageHtmlPath(CatalogPage page) {
        // For example, display order 3 gives "3.html" inside the directory from getChapterRootDir.
        return FileUtilsUp.join(getChapterRootDir(page), page.obj.getDisplayOrder()+".html");
    }


    /**
     * 获取章节1级子目录的根目录。在章节1级子目录位于目录结构下层的情况系，需要逐层寻找
     */
    public String getChapterRootDir(CatalogPage page){
        // Welcome pages use a fixed "welcome" folder, and a page with no content ancestor uses its
        // own id as the chapter folder.
        if(page.obj.isWelcome()){
            return FileUtilsUp.join(getBookPath(), "welcome");
        }else if(page.getContentPPage() == null){
            return FileUtilsUp.join(getChapterPath(page));
        }else{
            // Walks up the parents until it reaches a content node, prepending each parent's
            // display order. For example, parents with orders 5 (nearest) and then 2 give "2/5/"
            // under the content node's chapter path. The check throws on the twelfth non-content
            // parent, when s is 11.
            CatalogPage temp = page;
            StringBuilder dir = new StringBuilder();
            int s = 0;
            for(;;){
                temp = temp.getpPage();
                if(temp.obj.isContent()){
                    break;
                }
                dir.insert(0, temp.obj.getDisplayOrder() + File.separator);
                if( s++ > 10 ){//异常情况
                    throw new IllegalStateException("文件目录查找失败");
                }
            }
            return FileUtilsUp.join(getChapterPath(temp), dir.toString());
        }
    }

    //同getChapterRootDir,位于用户数据目录下
    public String getChapterRootDataDir(CatalogPage page){
        // Same walk as getChapterRootDir but rooted in the user data directory, so both methods
        // must change together to keep content and user data in matching folders.
        if(page.obj.isWelcome()){
            return FileUtilsUp.join(getBookDataPath(), "welcome");
        }else if(page.getContentPPage() == null){
            return FileUtilsUp.join(getChapterDataPath(page));
        }else{
            CatalogPage temp = page;
            StringBuilder dir = new StringBuilder();
            int s = 0;
            for(;;){
                temp = temp.getpPage();
                if(temp.obj.isContent()){
                    break;
                }
                dir.insert(0, temp.obj.getDisplayOrder() + File.separator);
                if( s++ > 10 ){//异常情况
                    throw new IllegalStateException("文件目录查找失败");
                }
            }
            return FileUtilsUp.join(getChapterDataPath(temp), dir.toString());
        }
    }
}
