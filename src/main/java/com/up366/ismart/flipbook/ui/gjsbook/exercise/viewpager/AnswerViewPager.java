/*
 * A ViewPager for answer pages that adds only the two standard constructors, so it can be created
 * in code or from XML.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AnswerViewPager extends ViewPager {

    public AnswerViewPager(Context context) {
        super(context);
    }

    public AnswerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
