/*
 * Declares the operations a course book manager offers. The DB-named methods return a list, a
 * single CourseBookInfo or a count directly. Most others return void and take a CourseBookInfo, a
 * BookProgressInfo or a time and book type. The score-order, score and learn-time queries instead
 * hand their lists to a CommonCallBack.
 */
package com.up366.ismart.course.logic.detail.book;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlBookTimeDetail;
import com.up366.ismart.course.logic.detail.count.UrlCountScoreOrderInfo;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.CourseBookChapter;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.homework.ui.exercise.DetailMainActivity;

import java.util.List;

public interface ICourseBookMgr {

    void getCourseBookList(String time, int bookType);

    /**
     * Looks up books by an int course id, while getCourseBookFromDB looks up a single book by its
     * string book id.
     */
    List<CourseBookInfo> getBookListFromDB(int courseId);

    void loadPages(DetailMainActivity activity);

    void getBookPlanList(CourseBookInfo bookInfo);

    void getBookChapterProgresss(CourseBookInfo bookInfo);

    void getDiyBookChaptersFromWeb(CourseBookInfo bookInfo, String bookType);

    void saveBPI(BookProgressInfo bookProgressInfo);

    void getCourseBookPlanFromWeb(CourseBookInfo bookInfo);

    List<CourseBookChapter> getCourseChaptersFromDB(CourseBookInfo bookInfo);

    /**
     * Takes only a book id string, whereas getCourseChaptersFromDB takes a whole CourseBookInfo.
     */
    int countChapters(String bookId);

    /**
     * The enter and finish variants take the same BookProgressInfo type and differ only in the
     * method called.
     */
    void saveProgressToWebOnEnter(BookProgressInfo info);

    void saveProgressToWebOnFinish(BookProgressInfo info);

    void getChaptersFromWeb(CourseBookInfo bookInfo, String bookType);

    /**
     * These three queries share the book id, book type and course id parameters and differ only in
     * the element type of the list given to the callback.
     */
    void getBookScoreOrderList(String bookId, int bookType, String courseId, CommonCallBack<List<UrlCountScoreOrderInfo>> commonCallBack);

    void getBookScoreList(String bookId, int bookType, String courseId, CommonCallBack<List<UrlBookScoreInfo>> commonCallBack);

    void getLearnTimeList(String bookId, int bookType, String courseId, CommonCallBack<List<UrlBookTimeDetail>> commonCallBack);

    CourseBookInfo getCourseBookFromDB(String bookId);
}
