/*
 * Loads the chapter tree of a course book and works out which page to open. The book record is
 * read from the database, and IGJSFlipbookMgr then builds the tree asynchronously. On success its
 * callback writes the page range and the number of the page matching bookData.pageId into bookData
 * before handing the tree to the caller.
 */
package com.up366.mobile.flipbook.gjsbook.exercise;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.mobile.flipbook.gjsbook.BookData;

import java.util.List;

public class QuestionBookChapterHelper {
    public void loadTreeBookChapter(final BookData bookData, final CommonCallBack<TreeBookChapter> callBack) {
        final IGJSFlipbookMgr bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        final ICourseBookMgr courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
        BookInfo bookInfo = courseBookMgr.getCourseBookFromDB(bookData.courseId, bookData.bookId);
        final TreeBookChapter bookChapter = new TreeBookChapter(false);
        bookMgr.initBookChapterStructureV2(bookInfo, bookChapter, new CommonCallBack<TreeBookChapter>() {
            @Override
            public void onResult(int code, TreeBookChapter bookChapter) {
                switch (code) {
                    case 0:
                        // getPageRange returns a pair: element 0 becomes pageStart and element 1
                        // becomes pageEnd.
                        int[] pageRange = bookChapter.getPageRange(null);
                        bookData.pageStart = pageRange[0];
                        bookData.pageEnd = pageRange[1];
                        List<CatalogPage> pages = bookChapter.getPages();
                        boolean found = false;
                        // Linear search by page id; the first match sets openPage and ends the
                        // loop. bookData.pageId must be non-null, since equals is called on it.
                        for (CatalogPage catalogPage : pages) {
                            if (bookData.pageId.equals(catalogPage.obj.getId())) {
                                bookData.openPage = catalogPage.getPageNo();
                                found = true;
                                break;
                            }
                        }
                        //未找到指定的页面，报错
                        if (!found) {
                            // A missing page is reported as -1 even though the tree loaded, and
                            // the page range already written to bookData stays.
                            callBack.onResult(-1, bookChapter);
                            return;
                        }
                        callBack.onResult(0, bookChapter);
                        break;
                    case -1:
                        //加载图书失败
                        callBack.onResult(-1, bookChapter);
                        break;
                    // Codes other than 0 and -1 are dropped, so the caller's callback is not
                    // called at all.
                    default:
                        break;
                }
            }
        });
    }
}
