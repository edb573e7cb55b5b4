/*
 * Event that carries a list of BookStageType values.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.mobile.common.logic.model.BookStageType;

import java.util.List;

public class BookStageTypeRefresh {

    private final List<BookStageType> types;
    public BookStageTypeRefresh(@NonNull List<BookStageType> types) {
        this.types = types;
    }

    public List<BookStageType> getTypes() {
        return types;
    }
}
