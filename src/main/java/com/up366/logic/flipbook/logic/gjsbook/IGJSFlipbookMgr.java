/*
 * Declares the book manager's operations. These cover reading books and chapters from the local
 * database, requesting market book lists, chapters and task weights from the web, and building a
 * TreeBookChapter for a book. Results reach the caller either as return values or through
 * CommonCallBack.
 */
package com.up366.logic.flipbook.logic.gjsbook;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;

import java.util.List;

public interface IGJSFlipbookMgr extends IBaseMgr {

     List<BookInfo> getBookListFromDB(int type);

     BookInfo getOneBookByBookIdFromDB(String bookId);

     /**
      * Overload of the synchronous lookup that hands the BookInfo to a callback instead of
      * returning it.
      */
     void getOneBookByBookIdFromDB(String bookId, CommonCallBack<BookInfo> callback);

     void getMyBookWithCourseInfo(CommonCallBack<List<BookInfo>> callBack);

     void getMarketBookListFromWeb(String bookMainType);

     List<ChapterInfo> getMarketChaptersFromDB(BookInfo book);

     void getChaptersFromWeb(BookInfo book, String chapterId);

     void initBookChapterStructureV2(BookInfo book, TreeBookChapter cacheBook, CommonCallBack<TreeBookChapter> callback);

     /**
      * Deprecated; initBookChapterStructureV1 takes the same parameters.
      */
     @Deprecated
     void  initBookChapterStructure(int type, String bookId, boolean localOnly, TreeBookChapter cacheBook, CommonCallBack<TreeBookChapter> callback);

     void  initBookChapterStructureV1(int type, String bookId, boolean localOnly, TreeBookChapter cacheBook, CommonCallBack<TreeBookChapter> callback);

     void getBookTasksWeightFromWeb(BookInfo book);

     int countChapters(String bookId);

     void submitWrongWord(String word, String chapterId);

     void refreshLDXMedalState(List<CatalogChapter> chapters, CommonCallBack<String> callBack);
}
