/*
 * Declares the course book operations reached through this manager: web requests keyed by a user
 * guid and course id, reads of books and chapters from the local database, page loading for a book
 * test, and a student ranking query. Several methods return void and hand their result to a
 * CommonCallBack. getBookListFromDB, getCourseBookFromDB, getCourseChaptersFromDB and
 * countChapters return their values directly. getCourseBookList and the two chapter web methods
 * take no callback, so how their results reach callers is not part of this contract. Because it
 * extends IBaseMgr, any implementation also carries that base contract.
 */
package com.up366.logic.course.logic.detail.book;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.course.logic.detail.book.urlmodel.MyLabPersonalData;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookTimeDetail;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlGoodsInfo;
import com.up366.logic.course.logic.detail.count.UrlCountScoreOrderInfo;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.logic.engine.page.PageData;

import java.util.List;

public interface ICourseBookMgr extends IBaseMgr {

    void getCourseBookList(String guid, int courseId);

    void getBookScoreList(String guid, int courseId, String bookId, CommonCallBack<List<UrlBookScoreInfo>> cb);

    void getBookScoreOrderList(String guid, int courseId, String bookId, CommonCallBack<List<UrlCountScoreOrderInfo>> cb);

    void getProductInfo(int productId, CommonCallBack<UrlGoodsInfo> cb);

    //从数据库获取课本列表
    List<BookInfo> getBookListFromDB(int courseId);

    void getOneBookFromDB(int id, CommonCallBack<BookInfo> cb);

    void getOneCourseBookFromDB(int id, CommonCallBack<BookInfo> cb);

    /**
     * Looks up one book by the pair of course id and book id and returns it directly rather than
     * through a callback.
     */
    BookInfo getCourseBookFromDB(int courseId, String bookId);

    /**
     * 获取章节信息，未与课程关联，需要与课程关联
     *
     * @param bookInfo :书籍信息
     */
    void getChaptersFromWeb(BookInfo bookInfo, String guid);

    /**
     * 获取带有图片的章节信息
     *
     * @param book :书籍信息
     */
    void getChaptersWithPictureFromWeb(BookInfo book);

    /**
     * 从数据库获取章节信息并根据bookId关联
     *
     * @param book :书籍信息
     */
    List<ChapterInfo> getCourseChaptersFromDB(BookInfo book);

    void getLearnTimeList(String guid, int courseId, String bookId, CommonCallBack<List<UrlBookTimeDetail>> cb);


    int countChapters(String bookId);

    /**
     * Two overloads: this one splits the loaded pages and the answer card data across two
     * callbacks, while the next reports through a single IDetailCallBack.
     */
    void loadPages(CourseBookTestData data, CommonCallBack<List<PageData>> pagesCb, CommonCallBack<List<AnswerCardData>> answerCardCb);

    void loadPages(CourseBookTestData data, IDetailCallBack callBack);

    //获取学生排名
    void studentRanking(int courseId, int dataType, CommonCallBack<MyLabPersonalData> cb);
}
