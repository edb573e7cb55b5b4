/*
 * A demo panel for the style guide list: given the row's title view and a content group, it sets
 * the caption and adds its own views.
 */
package com.up366.mobile.temp;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One demo panel of the style guide: it sets its caption and fills its view group.
 */
public abstract class StyleguideActivityItemData {
    /**
     * Called on every bind with a content group that has just been emptied.
     */
    public abstract void initView(TextView txt_view, FrameLayout view_group);
}
