/*
 * Describes a book as it belongs to one course, stored in course_flipbook_info with a guid key
 * built from bookId and courseId. The class also stores a progress snapshot (chapter, page,
 * schedule, chapter counts, updateTimeL) and holds a transient BookProgressInfo. It declares its
 * own private bookId and bookType, and its getters and setters for these override the ones in
 * FlipBookInfo. Code inside FlipBookInfo still reads that class's own bookId field.
 * getDownloadInfo therefore reuses the parent's settings and then rewrites the key, path and
 * download type from this class's bookId.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;

@Table(name = "course_flipbook_info")
public class CourseBookInfo extends FlipBookInfo {

    /**
     * Never set directly in normal use; setBookId and setCourseId both rebuild it.
     */
    @Id(column = "guid")
    private String guid;
    @Column(column = "course_id")
    private int courseId;

    @Column(column = "book_id")
    private String bookId;

    @Column(column = "book_type")
    private int bookType;

    @Column(column = "chapter_id")
    private String chapterId;

    @Column(column = "page_id")
    private String pageId;

    @Column(column = "schedule")
    private String schedule;

    @Column(column = "study_chapter_num")
    private int studyChapterNum;

    @Column(column = "total_chapter_num")
    private int totalChapterNum;

    @Column(column = "update_time_l")
    private long updateTimeL;

    /**
     * Held only in memory; not written with the row.
     */
    @Transient
    private BookProgressInfo bpi;

    @Override
    public DownloadInfo getDownloadInfo() {
        // The parent builds the key and path from its own private bookId field, which setBookId
        // here does not touch, so both are set again below from this class's bookId.
        DownloadInfo downloadInfo = super.getDownloadInfo();
        downloadInfo.setKey(bookId);
        downloadInfo.setFilePath(FlipbookFileHelper.getFlipBookDir(bookId));
        // Overrides the parent's download type, so course books are queued under a different type
        // than market books.
        downloadInfo.setDowntype(11);
        return downloadInfo;
    }

    public int getStudyPersent(){
        // Integer percent rounded down: 3 of 8 chapters gives 300 / 8 = 37; a total of 0 returns 0
        // instead of dividing by zero.
        return totalChapterNum == 0 ? 0 : studyChapterNum * 100 / totalChapterNum;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
        // The guid is plain concatenation: bookId "B12" with courseId 5 gives "B125". A null
        // bookId gives "null5" until setBookId runs, so calling both setters in either order ends
        // with the same key.
        this.guid = bookId + courseId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
        this.guid = bookId + courseId;
    }


    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public int getStudyChapterNum() {
        return studyChapterNum;
    }

    public void setStudyChapterNum(int studyChapterNum) {
        this.studyChapterNum = studyChapterNum;
    }

    public int getTotalChapterNum() {
        return totalChapterNum;
    }

    public void setTotalChapterNum(int totalChapterNum) {
        this.totalChapterNum = totalChapterNum;
    }

    public long getUpdateTimeL() {
        return updateTimeL;
    }

    public void setUpdateTimeL(long updateTimeL) {
        this.updateTimeL = updateTimeL;
    }

    /**
     * Only delegates to the parent; this class keeps its own time as a long in updateTimeL.
     */
    @Override
    @Deprecated
    public void setUpdateTime(String updateTime) {
        super.setUpdateTime(updateTime);
    }

    public BookProgressInfo getBpi() {
        return bpi;
    }

    public void setBpi(BookProgressInfo bpi) {
        this.bpi = bpi;
    }

    /**
     * Values for the book type of a course book.
     */
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_SCHOOL = 2;
}
