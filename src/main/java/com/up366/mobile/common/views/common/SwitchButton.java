/*
 * Adds nothing to SwitchCompat: its three constructors only pass their arguments on, so all its
 * look and behaviour come from SwitchCompat while it can still be named as its own view in
 * layouts.
 */
package com.up366.mobile.common.views.common;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * An on/off switch (word note: show the Chinese / the English). It reports its state through
 * CompoundButton's OnCheckedChangeListener; setting the same state again reports nothing.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
