/*
 * Places its children in a grid of equal square cells, nums per row, with each row centred and
 * rows stacked down from the top padding. setNums changes the column count and requests a new
 * layout. onLayout ignores the children's measured sizes and derives the cell size from the view
 * width.
 */
package com.up366.ismart.exercise.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.up366.common.utils.DPUtils;

public class GridViewLayout extends LinearLayout {

	private volatile int nums = 3;

	public GridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNums(int nums) {
		this.nums = nums;
		this.postInvalidate();
		this.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = this.getChildCount();
		// Because the desired size is 0, only an exact measure spec produces a non-zero size;
		// at-most and unspecified specs give 0.
		this.setMeasuredDimension(
				resolveSizeAndState(0, widthMeasureSpec, 0),
				resolveSizeAndState(0, heightMeasureSpec, 0));
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			this.measureChildWithMargins(child, widthMeasureSpec, 0,
					heightMeasureSpec, 0);
		}
		this.setMeasuredDimension(
				resolveSizeAndState(0, widthMeasureSpec, 0),
				resolveSizeAndState(0, heightMeasureSpec, 0));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = this.getWidth();
		int topLine = this.getPaddingTop();
		int leftLine = this.getPaddingLeft();
		int count = this.getChildCount();
		int CW = 200;
		int CH = 200;
		int CS = DPUtils.dp2px(10);
		if (count > 0) {
			View c = this.getChildAt(0);
			LayoutParams layoutParams = (LayoutParams) c.getLayoutParams();
			c.getMeasuredWidth();
			c.getMeasuredHeight();
			// For example, width 720, left padding 20 and nums 2 give cw 340 and remain 0. The
			// last branch then sets CW to 340 minus 10 dp, and CH equals CW, so the cells are
			// square.
			int cw = (w - leftLine * 2) / nums;
			int remain = (w - leftLine * 2) / nums - cw;
			if (remain > DPUtils.dp2px(200)) {
				CW = DPUtils.dp2px(180);
			} else if (remain > 0) {
				CW = cw;
			} else {
				CW = (w - leftLine * 2) / nums - DPUtils.dp2px(10);
			}
			CH = CW;
		}

		// lay children out row by row, each row centred horizontally
		for (int i = 0; i < count;) {
			// Each row starts at half of the width left over after nums cells and nums-1 gaps. A
			// partial last row starts at the same offset as full rows.
			leftLine = (w - nums * CW - (nums - 1) * CS) / 2;
			for (int j = 0; j < nums; j++) {
				if (i >= count) {
					break;
				}
				View child = this.getChildAt(i++);
				child.layout(leftLine, topLine, leftLine + CW, topLine + CH);
				leftLine = leftLine + CW + CS;
			}
			topLine = topLine + CH + CS;
		}

	}
}
