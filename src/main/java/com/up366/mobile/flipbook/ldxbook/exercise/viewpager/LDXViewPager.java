/*
 * Plain ViewPager subclass with the two standard constructors, so layouts can inflate it by class
 * name; it adds no behavior.
 */
package com.up366.mobile.flipbook.ldxbook.exercise.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LDXViewPager extends ViewPager {

    public LDXViewPager(Context context) {
        super(context);
    }

    public LDXViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
