/*
 * Names, by book id, the book whose chapters changed; the id is fixed at construction.
 */
package com.up366.logic.common.event_bus;

public class ChaptersUpdate {
	private String bookId;

    public ChaptersUpdate(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
