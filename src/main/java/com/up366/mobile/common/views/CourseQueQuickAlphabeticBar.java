/*
 * Draws a vertical strip of '#' and A–Z and reports which character is under the finger. On touch
 * down and move, each listener gets onTouchDown with that character; on lift it gets onTouchUp,
 * and the touched character becomes the highlighted one. onDraw splits the tallest height seen so
 * far into one equal row per character. getCurrentIndex maps the touch y through the same rows, so
 * drawing and hit testing agree.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.up366.common.DpUtilsUp;

import java.util.LinkedHashSet;
import java.util.Set;

public class CourseQueQuickAlphabeticBar extends View {

    // 为 ListView 快速添加右侧导航（索引）栏
    public static final char DEFAULT_INDEX_CHARACTER = '#';
    /**
     * 27 entries; index 0 holds DEFAULT_INDEX_CHARACTER and indexes 1 to 26 hold A to Z.
     */
    private static char[] charaters = new char[]{
            DEFAULT_INDEX_CHARACTER,
            'A','B','C','D','E','F','G','H','I','J','K','L','M','N',
            'O','P','Q','R','S','T','U','V','W','X','Y','Z'
    };

    /**
     * Drawn with the blue bold paint; every other character uses the grey paint.
     */
    private char mCurrentSelectChar;
    private final Paint mCurrentIndexPaint;
    private final Paint mOtherIndexPaint;

    /**
     * Only ever grows, so the row height stays based on the largest height the view has had.
     */
    private int initHeight = 0;
    /**
     * 24 is kept only in the layout editor; at run time it becomes 10sp converted to pixels.
     */
    private float textSize = 24;

    /**
     * A LinkedHashSet ignores a listener added twice and calls listeners in the order they were
     * added.
     */
    private final Set<OnQuickListener> listeners = new LinkedHashSet<>();

    public interface OnQuickListener {
        void onTouchDown(char character);
        void onTouchUp(char character);
    }

    public CourseQueQuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
            textSize = DpUtilsUp.sp2px(10);
        mCurrentIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrentIndexPaint.setColor(Color.BLUE);
        mCurrentIndexPaint.setTextSize(textSize);
        mCurrentIndexPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mCurrentIndexPaint.setTextAlign(Paint.Align.CENTER);

        mOtherIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOtherIndexPaint.setColor(0xFF646464);
        mOtherIndexPaint.setTextSize(textSize);
        mOtherIndexPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void addListener(OnQuickListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnQuickListener listener) {
        if(listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // The index is clamped to 0 to 26 before the action is checked, so every branch below can
        // index the array directly.
        int newPosition = getCurrentIndex(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundColor(0xffaaaaaa);
            updateListener(charaters[newPosition], false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Colour 0 is fully transparent, which removes the grey pressed background.
            setBackgroundColor(0);
            updateListener(charaters[newPosition], true);
        }
        // This runs for every action, including cancel, but only down, move and up notify
        // listeners.
        mCurrentSelectChar = charaters[newPosition];
        return true;
    }

    private void updateListener(char caster, boolean isUp) {
        for (OnQuickListener listener : listeners) {
            if(isUp) listener.onTouchUp(caster);
            else listener.onTouchDown(caster);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (initHeight < getHeight())
            initHeight = getHeight();

        // The width is divided as an int before it becomes a float, so an odd width loses half a
        // pixel.
        float centerX = getMeasuredWidth() / 2; // 画笔 x 坐标
        int len = charaters.length;
        if (len > 0) {
            // Integer division: a height of 540 gives rows of 540 / 27 = 20 pixels, and character
            // i is drawn with its baseline at (i + 1) * 20, the bottom of its row.
            float itemHeight = initHeight / len;
            // 将要画角标的画笔 y 坐标
            for (int i = 0; i < len; i++) {
                canvas.drawText(String.valueOf(charaters[i]), centerX, (i + 1) * itemHeight, charaters[i] == mCurrentSelectChar ? mCurrentIndexPaint : mOtherIndexPaint);
            }
        }
        invalidate();
        super.onDraw(canvas);
    }

    private int getCurrentIndex(MotionEvent event) {
        if (event == null) return 0;
        int len = charaters.length;
        // With initHeight 540, rows are 20 pixels, so y = 105 gives 5, which is 'E'. A touch above
        // the top, such as y = -30, gives -1 and is clamped to 0, which is '#'. A touch past the
        // bottom is clamped to 26, which is 'Z'.
        int c = (int) event.getY() / (initHeight / len);
        if (c < 0)
            return 0;
        else if (c >= len)
            return len - 1;
        return c;
    }

    /**
     * Lets a list move the highlight itself; postInvalidate allows the call from a thread other
     * than the UI thread.
     */
    public void updateSelectChar(char selectChar) {
        this.mCurrentSelectChar = selectChar;
        postInvalidate();
    }
}
