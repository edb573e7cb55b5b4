/*
 * Reports the outcome of a refresh for a book or course list, named by a flag constant, with an
 * error marker and an optional book id; all three are fixed at construction.
 */
package com.up366.logic.common.event_bus;

public class BookInfoRefresh {

    /**
     * The constants below define the values 1 to 5 for this flag; neither constructor checks its
     * argument against them.
     */
    private int  flag;
    private boolean error = false;
    private String bookId;

    public static final int MARKET_BOOK_LIST = 1;
    public static final int MARKET_CHAPTER_LIST = 2;
    public static final int COURSE_BOOK_LIST = 3;
    public static final int COURSE_CHAPTER_LIST = 4;

    public static final int BOOK_TASK = 5;

    public BookInfoRefresh(int flag, String bookId, boolean error) {
        this.flag = flag;
        this.bookId = bookId;
        this.error = error;
    }

    /**
     * Leaves bookId null, so getBookId returns null and toString prints bookId='null'.
     */
    public BookInfoRefresh(int flag, boolean error) {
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

    @Override
    public String toString() {
        return "BookInfoRefresh{" +
                "flag=" + flag +
                ", bookId='" + bookId + '\'' +
                ", error=" + error +
                '}';
    }
}
