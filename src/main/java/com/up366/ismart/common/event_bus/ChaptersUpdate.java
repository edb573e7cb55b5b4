/*
 * Event naming the book whose chapters were updated.
 */
package com.up366.ismart.common.event_bus;

public class ChaptersUpdate {
    private String bookId;

    public ChaptersUpdate(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
