/*
 * Declares the flip-book manager that loads the book list and chapter trees from the server or the
 * database, and that queues and sends exercise logs. The network methods return at once. The book
 * list arrives through flipBookListResult, and chapter refreshes are announced through an event.
 */
package com.up366.ismart.flipbook.logic.listenbook;

import com.up366.ismart.common.logic.log.model.ExerciseLog;
import com.up366.ismart.common.logic.log.model.LDXExerciseLog;
import com.up366.ismart.common.logic.service.IBaseMgr;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.LDXChapter;
import com.up366.ismart.flipbook.db.TreeChapterInfo;

import java.util.List;

public interface IFlipbookMgr extends IBaseMgr {
    void getFlipBookListDataFromNet(String labelId, flipBookListResult result);

    List<FlipBookInfo> getFlipBookListDataFromDB();

    void getChaptersFromWeb(String bookId);

    List<TreeChapterInfo> getTreeChaptersFromDB(String bookId);

    List<LDXChapter> getLDXChaptersFromDB(String bookId);

    void submitExerlogToServer(final ExerciseLog exerciseLog);

    void submitManyExerlogToServer(final LDXExerciseLog exerciseLog);

    void submitExerciseLogOnNetworkChange();

    int countChapters(String bookId);

    /**
     * Receives the refreshed book list, read back from the database after a network fetch.
     */
    interface flipBookListResult {
        void onResult(List<FlipBookInfo> flipBooks);
    }
}
