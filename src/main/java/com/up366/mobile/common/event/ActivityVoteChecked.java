/*
 * An immutable event naming the vote option by its id, which must not be null, and whether it is
 * now ticked (true) or unticked (false).
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

/**
 * Posted when an option of a multiple-choice vote is ticked or unticked.
 */
public class ActivityVoteChecked {

    private final String id;
    private final boolean checked;

    public ActivityVoteChecked(@NonNull String id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }
}
