/*
 * Wraps one BookProgressInfo and fills it from a chapter-tree page. The record is sent through
 * ICourseBookMgr either on entering or on finishing.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.course.logic.detail.book.ICourseBookMgr;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.TreeBookChapter;

public class BookProgressHelper {

    private final BookProgressInfo bpi;

    public BookProgressHelper(BookProgressInfo bpi) {
        this.bpi = bpi;
    }

    public void saveOnFinish() {
        ContextMgr.getService(ICourseBookMgr.class).saveProgressToWebOnFinish(bpi);
    }

    public void saveOnEnter() {
        ContextMgr.getService(ICourseBookMgr.class).saveProgressToWebOnEnter(bpi);
    }

    /**
     * The schedule joins page names from the root down with " # ". For example, "Unit 1" > "Lesson
     * 2" > "Part A" gives "Unit 1 # Lesson 2 # Part A". An empty name is skipped but its separator
     * is still added. Saving on enter is skipped when isFormMarket is true.
     */
    public void setBpi(TreeBookChapter.Page page, boolean isFormMarket) {
        bpi.setPageId(page.getId());
        if (page.getChapterPPage() != null) {
            bpi.setChapterId(page.getChapterPPage().getId());
        } else {
            bpi.setChapterId(page.getId());
        }
        StringBuilder sb = new StringBuilder();
        while (true) {
            String name = page.getName();
            if (!StringUtils.isEmptyOrNull(name)) {
                sb.insert(0, name);
            }
            page = page.getpPage();
            if (page == null) {
                bpi.setSchedule(sb.toString());
                break;
            }
            sb.insert(0, " # ");
        }
        if (!isFormMarket) {
            saveOnEnter();
        }
    }

    public void setLastStudyTime(long timeMillis) {
        bpi.setLastStudyTime(timeMillis);
    }

    public String getSchedule() {
        return bpi.getSchedule();
    }
}
