/*
 * Row type of the note_info table, mapped through xUtils annotations with plain getters and
 * setters. It implements Serializable, so a NoteInfo can be put into an Intent or Bundle extra
 * whole.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * 课程笔记 (table note_info): a note on a page of a course book chapter, keyed by the server's note id.
 */
@Table(name = "note_info")
public class NoteInfo implements Serializable {
    /**
     * The key is supplied, not generated by the database, because of NoAutoIncrement.
     */
    @Id(column = "note_id")
    @NoAutoIncrement
    private String noteId;
    /**
     * The course, book, chapter and page ids locate the note; nothing here checks that they are
     * set.
     */
    @Column(column = "course_id")
    private String courseId;
    @Column(column = "book_id")
    private String bookId;
    @Column(column = "chapter_id")
    private String chapterId;
    @Column(column = "page_id")
    private String pageId;
    @Column(column = "content")
    private String content;
    /**
     * A long; this class does not fix its unit.
     */
    @Column(column = "add_time")
    private long addTime;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
