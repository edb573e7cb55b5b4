/*
 * IFlipbookMgr is the service contract that FlipbookMgr implements: syncing and reading the
 * flipbook list, reading a book's chapter tree, counting chapters, and turning a file id into
 * download details or a queued download. flipBookListResult is the callback that receives the
 * synced book list.
 */
package com.up366.logic.flipbook.logic.listenbook;

import com.up366.common.download.DownloadInfo;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.listenbook.model.SourceInfo;

import java.util.List;

public interface IFlipbookMgr extends IBaseMgr {

    /**
     * labelId is used as the preference key that stores the time of the last sync.
     */
    void getFlipBookListDataFromNet(String labelId, flipBookListResult result);

    List<BookInfo> getFlipBookListDataFromDB();

    List<ChapterInfo> getTreeChaptersFromDB(BookInfo book);

    int countChapters(int courseId, String bookId);

    void toDownloadFileByResId(String resId, DownloadInfo downloadInfo);

    void getSourceInfoFromWeb(String resId, CommonCallBack<SourceInfo> result);

    interface flipBookListResult {
        /**
         * Receives the list re-read from the database after a sync.
         */
        void onResult(List<BookInfo> flipBooks);
    }
}
