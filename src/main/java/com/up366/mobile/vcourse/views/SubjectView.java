/*
 * A RadioButton that, on top of its normal drawing, paints a horizontal line along its bottom edge
 * while it is checked, using a fixed color and a stroke of 2 dp.
 */
package com.up366.mobile.vcourse.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.up366.common.utils.DPUtils;

public class SubjectView  extends RadioButton {
	
    private Paint paint_bottom_line;
    private int strokeWidth = 2;
    private boolean isHead = false;

	public SubjectView(Context context) {
        this(context, null);
    }
    
    public SubjectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public SubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint_bottom_line = new Paint();
        paint_bottom_line.setColor(0xff309ff4);
        //将线宽由dp转换为px
        if (!isInEditMode()) {
            // In the layout editor the conversion is skipped, so the stroke stays 2 raw pixels
            // there.
            strokeWidth = DPUtils.dp2px(strokeWidth);
        }
        paint_bottom_line.setStrokeWidth(strokeWidth);
    }
    
    @Override
    public void setChecked(boolean checked) {
    	super.setChecked(checked);
    	// Redrawing on every check change makes the bottom line appear or vanish at once.
    	invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        final float arrowHeight_y = height / 2f;
        final float arrowHeight_y_h = arrowHeight_y / 2f;
        final float arrowHeight_y_s = arrowHeight_y + arrowHeight_y_h;

        //添加底部边框
        float startY = height - strokeWidth/2f;
        float stopY = startY;
        if(isChecked()){
        	canvas.drawLine(0, startY, width, stopY, paint_bottom_line);
        }
    }


    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean isHead) {
        this.isHead = isHead;
    }
}
