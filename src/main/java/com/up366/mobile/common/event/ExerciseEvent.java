/*
 * Carries an int action code for an exercise screen, one of BACKPRESS, BACKPRESS_EXERCISE,
 * SHOW_LOADING or HIDE_LOADING, together with a Context and, optionally, a paper name. Both
 * constructors log their arguments through Logger before storing them.
 */
package com.up366.mobile.common.event;

import android.content.Context;

import com.up366.common.log.Logger;

public class ExerciseEvent {
    public static final int BACKPRESS = 0;
    public static final int BACKPRESS_EXERCISE = 1;
    public static final int SHOW_LOADING = 2;
    public static final int HIDE_LOADING = 3;
    private final int event;
    /**
     * Only the three-argument constructor sets this; otherwise getName returns null.
     */
    private String name;//试卷名称
    private final Context context;

    public ExerciseEvent(Context context, int event) {
        Logger.info("TAG - 2018/6/14 - ExerciseEvent - ExerciseEvent - context = [" + context + "], event = [" + event + "]");
        this.event = event;
        this.context = context;
    }

    public ExerciseEvent(Context context, int event, String name) {
        Logger.info("TAG - 2018/6/14 - ExerciseEvent - ExerciseEvent - context = [" + context + "], event = [" + event + "], name = [" + name + "]");
        this.event = event;
        this.name = name;
        this.context = context;
    }

    public int getEvent() {
        return event;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }
}
