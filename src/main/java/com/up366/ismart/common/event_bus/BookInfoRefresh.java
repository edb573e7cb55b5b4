/*
 * Event naming which book or chapter data was refreshed and whether the refresh failed. A receiver
 * reads flag to pick the list, bookId for the book, and isError.
 */
package com.up366.ismart.common.event_bus;

public class BookInfoRefresh {
    /**
     * Flag values 1 to 5 name the list that was refreshed, with market entries first and course
     * entries after them.
     */
    public final static int MARKET_BOOK_LIST = 1;
    public final static int MARKET_CHAPTER_LIST = 2;
    public final static int COURSE_BOOK_LIST = 3;
    public final static int COURSE_CHAPTER_LIST = 4;
    public final static int COURSE_CHAPTER_PROGRESS = 5;

    private int flag;
    private String bookId;
    private boolean error = false;

    public BookInfoRefresh(int flag, String bookId, boolean error){
        this.flag = flag;
        this.bookId = bookId;
        this.error = error;
    }

    /**
     * This constructor leaves bookId null, so receivers must not rely on it when the flag names a
     * list that spans books.
     */
    public BookInfoRefresh(int flag, boolean error){
        this.flag = flag;
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public int getFlag() {
        return flag;
    }

    public String getBookId() {
        return bookId;
    }
}
