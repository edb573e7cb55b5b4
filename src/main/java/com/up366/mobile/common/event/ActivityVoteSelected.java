/*
 * Event that carries the id string of a selected vote item.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

public class ActivityVoteSelected {

    private final String id;

    public ActivityVoteSelected(@NonNull String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
