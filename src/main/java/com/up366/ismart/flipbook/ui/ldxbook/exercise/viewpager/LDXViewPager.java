/*
 * A ViewPager subtype that adds no behaviour; both constructors only pass their arguments through.
 */
package com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LDXViewPager extends ViewPager {

	public LDXViewPager(Context context) {
		super(context);
	}

	/**
	 * The two-argument form is the one Android uses when inflating this view from layout XML.
	 */
	public LDXViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
