package com.up366.mobile.book;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one BookScheduleInfo per book id in memory and persists it through the db on a global
 * task. The map is filled asynchronously, so an early get may create a blank entry that the db
 * load later replaces, unless it has been studied since.
 */
public class BookProgressMgr {

    private final Manager manager;
    private final DbMgr db;

    private Map<String, BookScheduleInfo> map = new HashMap<>();
    private String currentPageId;

    public BookProgressMgr(Manager manager) {
        this.manager = manager;
        db = manager.db();
        fullMap();
    }

    /**
     * Runs off the caller's thread. An entry already created by get for the same book id is
     * replaced by the stored row unless its last study time is newer.
     */
    private void fullMap() {
        TaskUtils.postGlobleTask(() -> {
            for (BookScheduleInfo item : db.findAll(BookScheduleInfo.class)) {
                synchronized (BookProgressMgr.this) {
                    BookScheduleInfo cur = map.get(item.getBookId());
                    if (cur == null || cur.getLastStudyTime() <= item.getLastStudyTime()) {
                        map.put(item.getBookId(), item);
                    }
                }
            }
        });
    }

    /**
     * Never returns null. An unknown book id gets a fresh entry with only the id set, and it stays
     * cached, so later calls return the same object.
     */
    public synchronized BookScheduleInfo get(String bookId) {
        BookScheduleInfo info = map.get(bookId);
        if (info != null) {
            return info;
        }
        BookScheduleInfo i = new BookScheduleInfo();
        i.setBookId(bookId);
        map.put(i.getBookId(), i);
        return i;
    }

    /**
     * The timestamp is set on the cached object before the save is posted, so the saved row
     * carries this study time.
     */
    private void update(String bookId) {
        BookScheduleInfo info = get(bookId);
        info.setLastStudyTime(TimeUtils.getCurrentNtpTimeInMillisecond());
        TaskUtils.postGlobleTask(() -> db.saveOrUpdate(info));
    }

    /**
     * Saves the cached entry as it is, without touching the last study time.
     */
    public void save(BookInfoStudy book) {
        BookScheduleInfo info = get(book.getBookId());
        TaskUtils.postGlobleTask(() -> db.saveOrUpdate(info));
    }

    /**
     * 进度更新。更新最后学习时间
     */
    public void update(BookInfoStudy book) {
        update(book.getBookId());
    }

    /**
     * 教材学习进度设置
     */
    public void set(BookInfoStudy book, CatalogPage page) {
        // Both page and chapter ids come from page.obj, which must be non-null. currentPageId
        // follows every call.
        BookScheduleInfo info = get(book.getBookId());
        info.setPageId(page.obj.getId());
        this.currentPageId = page.obj.getId();
        if (page.getChapterPPage() != null) {
            info.setChapterId(page.getChapterPPage().obj.getId());
            info.setChapterStudyTaskNum(((CatalogChapter)page.getChapterPPage()).getStudyTaskNum());
        } else {
            info.setChapterId(page.obj.getId());
            info.setChapterStudyTaskNum(0);
        }
        info.setShortSchedule(page.obj.getName());
        StringBuilder schedule = new StringBuilder();
        // Walks from the page up to the root, prepending names. For "Unit 1" > "Lesson 2" the
        // result is "Unit 1 # Lesson 2". An empty name still adds its separator.
        CatalogPage current = page;
        do {
            String name = current.obj.getName();
            if (!StringUtils.isEmptyOrNull(name)) {
                schedule.insert(0, name);
            }
            current = current.getpPage();
            if (current == null) {
                break;
            } else {
                schedule.insert(0, " # ");
            }
        } while (true);
        info.setSchedule(schedule.toString());
        // For book type 2 these override the values above; a page with no chapter parent keeps
        // the chapter id set above.
        if (book.getBookType() == 2) {
            info.setBookId(page.obj.getBookId());
            if (page.getChapterPPage() != null) {
                info.setChapterId(page.getChapterPPage().obj.getId());
            }
            info.setShortSchedule(page.obj.getName());
            info.setTaskId(page.obj.getId());
            info.setTaskNo(page.obj.getDisplayOrder());
        }
        //更新最后学习时间
        update(book.getBookId());
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public void setCurrentPageId(String currentPageId) {
        this.currentPageId = currentPageId;
    }

}
