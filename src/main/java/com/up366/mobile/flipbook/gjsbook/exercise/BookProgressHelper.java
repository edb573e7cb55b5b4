/*
 * Saves a reader's place in a book. setBpi copies the chosen catalog page's ids, names and a
 * path-style schedule into the BookInfo on a global task and stores it through IGJSFlipbookMgr.
 * Study time and the last page number are kept in preferences under keys built from uniqueId.
 * uniqueId joins the user id with the book's guid, task id and page id as they were at
 * construction, so later page changes do not change the keys. Elapsed study seconds are counted
 * from enterTime and added to the stored total.
 */
package com.up366.mobile.flipbook.gjsbook.exercise;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

/**
 * 电子课本进度信息保存
 */
public class BookProgressHelper {
    /**
     * Replaced by the chapter tree's book inside setBpi when both have the same guid.
     */
    private BookInfo bookInfo;
    /**
     * Seconds since the epoch. The first constructor leaves it at 0, so set it with setEnterTime
     * or resetStudyDuration before reading a duration.
     */
    private int enterTime;
    private final String uniqueId;
    private TreeBookChapter bookChapter;

    /**
     * 构造方法
     */
    public BookProgressHelper(BookInfo bpi, TreeBookChapter treeBookChapter) {
        this.bookInfo = bpi;
        this.bookChapter = treeBookChapter;
        this.uniqueId = AuthInfo.getUID() + bpi.getGuid() + bpi.getTaskId() + bpi.getPageId();
    }

    /**
     * 构造方法
     */
    public BookProgressHelper(int courseId, String bookId) {
        // The book must exist in the course database, since its fields build uniqueId next.
        // bookChapter stays null here, so setBpi always keeps this book.
        this.bookInfo = ContextMgr.getService(ICourseBookMgr.class).getCourseBookFromDB(courseId, bookId);
        this.enterTime = (int) (System.currentTimeMillis() / 1000);
        this.uniqueId = AuthInfo.getUID() + bookInfo.getGuid() + bookInfo.getTaskId() + bookInfo.getPageId();
    }

    /**
     * 设置进度
     */
    public void setBpi(final CatalogPage P, final boolean isFormMarket) {
        // All updates and the save run on a global task, so this method returns before the data is
        // written.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                // 确保书籍id一致,防止出现章节id不匹配的现象,两边的id不同表示用户已切换另外一本书
                if (bookChapter != null && bookChapter.getBook() != null && bookInfo.getGuid().equals(bookChapter.getBook().getGuid())) {
                    bookInfo = bookChapter.getBook();
                }
                // 设置pageId
                bookInfo.setPageId(P.obj.getId());

                // 保存chapterId
                if (null != P.getChapterPPage()) {
                    bookInfo.setChapterId(P.getChapterPPage().obj.getId());
                    // The chapter parent is cast to CatalogChapter, so getChapterPPage must return
                    // one or the task throws.
                    CatalogChapter catalogChapter = (CatalogChapter) P.getChapterPPage();
                    bookInfo.setChapterStudyTaskNum(catalogChapter.getStudyTaskNum());
                } else {
                    // With no chapter parent, the page itself is used as the chapter and its task
                    // count is 0.
                    bookInfo.setChapterId(P.obj.getId());
                    bookInfo.setChapterStudyTaskNum(0);
                }
                bookInfo.setShortSchedule(P.obj.getName());

                // Walks from the page up through its parents, prepending each name and a " # "
                // separator; empty names are skipped but their separator stays. Example: page
                // "Lesson 2" under a parent named "Unit 1" gives "Unit 1 # Lesson 2", and under an
                // unnamed parent it gives " # Lesson 2".
                CatalogPage tem = P;
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String n = tem.obj.getName();
                    if (!StringUtils.isEmptyOrNull(n))
                        sb.insert(0, n);
                    tem = tem.getpPage();
                    if (tem == null)
                        break;
                    else
                        sb.insert(0, " # ");
                }

                bookInfo.setSchedule(sb.toString());

                // 保存任务信息
                if (bookInfo.getBookType() == 2) {
                    // For book type 2 the chapter id is written again, the page name becomes the
                    // chapter name, the page id and order number become the task fields, and the
                    // study time is set to now.
                    bookInfo.setBookId(P.obj.getBookId());
                    if (null != P.getChapterPPage()) {
                        bookInfo.setChapterId(P.getChapterPPage().obj.getId());
                    }
                    bookInfo.setChapterName(P.obj.getName());

                    bookInfo.setTaskId(P.obj.getId());
                    bookInfo.setTaskNo(P.obj.getOrderNo());
                    setStudyTime(System.currentTimeMillis());
                }
                save();
            }
        });
    }

    /**
     * 设置学习时间
     */
    public void setStudyTime(long timeMillis) {
        bookInfo.setStudyTime(timeMillis);
    }

    /**
     * 获取进度
     */
    public String getSchedule() {
        return bookInfo.getSchedule();
    }

    /**
     * Writes the whole BookInfo through the flipbook manager on the caller's thread.
     */
    public void save() {
        IGJSFlipbookMgr flipbookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        flipbookMgr.saveOrUpdate(bookInfo);
    }

    /**
     * Stores the running total and restarts the clock, so the seconds just counted are not added
     * twice. Example: a stored total of 120 and an entry 30 s ago store 150 and reset enterTime to
     * now.
     */
    public void setStudyDuration() {
        int duration = getStudyDuration();
        enterTime = (int) (System.currentTimeMillis() / 1000);
        PreferenceUtils.putInt(uniqueId + "_studyDuration", duration);
    }

    /**
     * Returns the stored total plus the seconds since enterTime, without writing anything.
     */
    public int getStudyDuration() {
        int lastDuration = PreferenceUtils.getInt(uniqueId + "_studyDuration", 0);
        return (int) ((System.currentTimeMillis() / 1000) - enterTime + lastDuration);
    }

    /**
     * Stores a page number under this user and book key; getStudyPage returns 0 when none was
     * saved.
     */
    public void setStudyPage(int CatalogPage) {
        PreferenceUtils.putInt(uniqueId + "_studyPage", CatalogPage);
    }

    public int getStudyPage() {
        return PreferenceUtils.getInt(uniqueId + "_studyPage", 0);
    }

    public void setEnterTime(int enterTime) {
        this.enterTime = enterTime;
    }

    /**
     * Sets the stored total to zero and restarts the clock from now.
     */
    public void resetStudyDuration() {
        PreferenceUtils.putInt(uniqueId + "_studyDuration", 0);
        enterTime = (int) (System.currentTimeMillis() / 1000);
    }

}
