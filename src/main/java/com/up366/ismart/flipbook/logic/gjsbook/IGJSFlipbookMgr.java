/*
 * Declares the market-book operations that GJSFlipbookMgr implements. The database reads return
 * results at once, while the web refreshes return nothing and report through event bus posts; the
 * progress-log and book-progress calls complete the set.
 */
package com.up366.ismart.flipbook.logic.gjsbook;

import com.up366.ismart.common.logic.service.IBaseMgr;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.MarketBookChapter;
import com.up366.ismart.flipbook.db.MarketBookInfo;
import com.up366.ismart.flipbook.logic.gjsbook.model.BookTaskLog;

import java.util.List;

public interface IGJSFlipbookMgr extends IBaseMgr {

    List<MarketBookInfo> getBookListFromDB(int bookType);

    /**
     * The implementation uses this String as a preference key that receives the refresh time, not
     * as a value sent to the server.
     */
    void getMarketBookListFromWeb(String version);

    int countChapters(String bookId);

    void getChaptersFromWeb(final String bookId, final String version, int bookType);

    void getBookTasksFromWeb(final String bookId, final int bookType);

    void addTaskProgress(BookTaskLog log);

    MarketBookInfo getMarketBookFromDB(String bookId);

    List<MarketBookChapter> getMarketChaptersFromDB(String bookId);

    BookProgressInfo getMarketBPI(String bpiId);

    BookProgressInfo getCourseBPI(String bpiId, int courseId);

    void saveBPI(BookProgressInfo bookProgressInfo);
}
