/*
 * A vertical index bar that draws '#' and A–Z evenly spaced over the tallest height it has been
 * given. A touch's y position maps to one of those slots. Listeners get that letter on down and
 * move, and again on release. The selected letter is drawn in bold blue, whether it was set by
 * touch or by updateSelectChar, and the other letters are drawn in grey.
 */
package com.up366.logic.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.up366.common.utils.DPUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 字母索引列表控件
 */
public class QuickAlphabeticBar extends View{
	//默认索引字符，即#
	public final static char DEFAULT_INDEX_CHARACTER = '#';
    //自适应屏幕高度
    private int initHeight = 0;
    /**
     * Pixel size used only in the layout editor; at run time the constructor replaces it with 14sp
     * converted to pixels.
     */
    private float textSize = 24;
    //索引项  #A-Z
    private static char[] charaters =  {'#','A', 'B','C','D','E','F','G','H','I','J','K',
            'L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    
    /**
     * Starts as '\0', which matches no index character, so no letter is highlighted until a touch
     * or updateSelectChar sets it.
     */
    private char mCurrentSelectChar;

    /**
     * A LinkedHashSet calls listeners in the order they were added and ignores a listener added
     * twice.
     */
    final private Set<OnQuickListener> listeners = new LinkedHashSet<>();
    final private Paint mCurrentIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final private Paint mOtherIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        if(!isInEditMode()) {
            textSize = DPUtils.sp2px(14);
        }
        mCurrentIndexPaint.setColor(Color.BLUE);
        mCurrentIndexPaint.setTextSize(textSize);
        mCurrentIndexPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mCurrentIndexPaint.setTextAlign(Paint.Align.CENTER);
        mOtherIndexPaint.setColor(0xff646464);
        mOtherIndexPaint.setTextSize(textSize);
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

    public interface OnQuickListener{
        //在索引上滑动，索引的字母data为滑动到的字母
        void onTouchDown(char data);
        //点击或者长按抬起，索引的字母data为松手时候的字母
        void onTouchUp(char data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The index is worked out before the action is checked, so other actions such as
        // ACTION_CANCEL still change the highlighted letter but notify no listener.
        int index = getCurrentIndex(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The background turns grey while the finger is on the bar and clear again on release.
            setBackgroundColor(0xffaaaaaa);
            updateListener(charaters[index],false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setBackgroundColor(0x00000000);
            updateListener(charaters[index],true);
        }
        mCurrentSelectChar = charaters[index];
        return true;
    }
    
    /**
     * Sends the same letter to every listener, calling onTouchUp on release and onTouchDown
     * otherwise.
     */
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
        
        if(initHeight<getHeight()){
            initHeight = getHeight();
        }
        float xPos = getMeasuredWidth() / 2;
        int size = charaters.length;
        if (size > 0) {
            // initHeight / size is integer division. For a height of 540 and 27 items each slot is
            // 20 px, so letter i has its baseline at (i+1)*20: '#' sits at 20 and 'Z' at 540.
            float sigleHeight = initHeight / size;
            //对于每个Item进行绘制
            for (int i = 0; i < size; i++) {
                float yPos = (i + 1) * sigleHeight;
                canvas.drawText(String.valueOf(charaters[i]), xPos, yPos,
                        charaters[i] == mCurrentSelectChar ? mCurrentIndexPaint : mOtherIndexPaint);
            }
        }
        // Asks for another draw every time a draw finishes, so the bar keeps redrawing without
        // waiting for a change.
        invalidate();
        super.onDraw(canvas);
    }

    private int getCurrentIndex(MotionEvent event) {
        if (event == null) {
            return 0;
        }
        int size = charaters.length;
        int y = (int) event.getY();
        // This uses the same integer slot height as onDraw, then clamps the result to 0..26. For
        // example, y=105 with 20 px slots gives index 5, which is 'E'. A touch above or below the
        // bar maps to '#' or 'Z'.
        int index = y / (initHeight / size);
        if (index < 0) {
            index = 0;
        } else if (index >= size) {
            index = size - 1;
        }

        return index;
    }

    /**
     * Changes the highlight without notifying listeners. It uses postInvalidate, so it may be
     * called from a thread other than the UI thread.
     */
    public void updateSelectChar(char selectChar) {
        mCurrentSelectChar = selectChar;
        postInvalidate();
    }
}
