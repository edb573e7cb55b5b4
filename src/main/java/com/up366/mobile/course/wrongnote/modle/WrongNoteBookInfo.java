/*
 * Pairs a book id with a display name; the no-argument constructor leaves both null until the
 * setters run.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * A book that the notebook can be filtered by; "0" stands for all books.
 */
public class WrongNoteBookInfo {
    private String bookId;
    private String bookName;

    public WrongNoteBookInfo() {
    }

    /**
     * Keeps both values exactly as given, with no checks, so a null or empty id stays as it is.
     */
    public WrongNoteBookInfo(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
