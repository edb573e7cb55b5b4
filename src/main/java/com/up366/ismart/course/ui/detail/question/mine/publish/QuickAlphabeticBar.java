/*
 * A vertical index strip of '#' and A to Z that reports which letter the finger is over. Each
 * touch maps its y position to a slot, shades the background while pressed, notifies every
 * listener with onTouchDown or onTouchUp, and records the letter so onDraw paints it bold blue.
 * The slot height comes from initHeight, which only onDraw sets, so touch mapping depends on a
 * draw having happened first.
 */
package com.up366.ismart.course.ui.detail.question.mine.publish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class QuickAlphabeticBar extends View {
	public static final char DEFAULT_INDEX_CHARACTER = '#';

	private static char[] charaters = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * This is the largest view height onDraw has seen, and it never shrinks. Both drawing and
	 * touch mapping divide it by the character count.
	 */
	private int initHeight = 0;

	public interface OnQuickListener {
		void onTouchDown(char ch);

		void onTouchUp(char ch);
	}

	/**
	 * Insertion order is kept, so listeners are called in the order they were added, and adding
	 * the same listener twice has no effect.
	 */
	private final Set<OnQuickListener> listeners = new LinkedHashSet<OnQuickListener>();

	private final Paint mCurrentIndexPaint, mOtherIndexPaint;
	private char mCurrentSelectChar;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCurrentIndexPaint = new Paint();
		mCurrentIndexPaint.setColor(0xff0000ff);
		mCurrentIndexPaint.setTextSize(24);
		mCurrentIndexPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mCurrentIndexPaint.setTextAlign(Paint.Align.CENTER);

		mOtherIndexPaint = new Paint();
		mOtherIndexPaint.setColor(0xff646464);
		mOtherIndexPaint.setTextSize(24);
		mOtherIndexPaint.setTextAlign(Paint.Align.CENTER);

	}

	public void addListener(OnQuickListener lis) {
		listeners.add(lis);
	}

	public void removeListener(OnQuickListener lis) {
		if (listeners.contains(lis)) {
			listeners.remove(lis);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// For example, a height of 540 gives 540/27 = 20 px per slot, so a touch at y 45 maps to
		// slot 2, 'B'. Positions above or below the strip clamp to '#' or 'Z'.
		int index = getCurrentIndex(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			setBackgroundColor(0xffaaaaaa);
			updateListener(charaters[index], false);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setBackgroundColor(0x00000000);
			updateListener(charaters[index], true);
		}
		mCurrentSelectChar = charaters[index];
		// Returning true keeps the rest of the gesture coming to this view. Other actions, such as
		// cancel, notify no listener but still update the selection.
		return true;
	}

	private void updateListener(char selectChar, boolean isUp) {
		for (OnQuickListener lis : listeners) {
			if (isUp) {
				lis.onTouchUp(selectChar);
			} else {
				lis.onTouchDown(selectChar);
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (initHeight < this.getHeight()) {
			initHeight = this.getHeight();
		}
		float xPos = this.getMeasuredWidth() / 2;
		int size = charaters.length;
		if (size > 0) {
			// The division is done in integers before widening, so slots are whole pixels. Each
			// letter's baseline sits at the bottom of its slot.
			float sigleHeight = initHeight / size;
			for (int i = 0; i < size; i++) {
				float yPos = (i + 1) * sigleHeight;
				canvas.drawText(String.valueOf(charaters[i]), xPos, yPos,
						charaters[i] == mCurrentSelectChar ? mCurrentIndexPaint
								: mOtherIndexPaint);
			}
		}
		invalidate();
		super.onDraw(canvas);
	}

	private int getCurrentIndex(MotionEvent event) {
		int index = event == null ? 0 : ((int) event.getY())
				/ (initHeight / charaters.length);
		if (index < 0) {
			index = 0;
		} else if (index >= charaters.length) {
			index = charaters.length - 1;
		}
		return index;
	}

	/**
	 * postInvalidate lets callers outside the UI thread change the highlighted letter.
	 */
	public void updateSelectChar(char selectChar) {
		this.mCurrentSelectChar = selectChar;
		postInvalidate();
	}
}
