/*
 * Lays out its children as a grid of equal square cells, nums cells per row, with each row
 * centered horizontally and rows stacked down from the top padding with a 10dp gap. onMeasure only
 * has each child measure itself, and it reports a size built from zero content, so the view's own
 * size comes from its measure spec. onLayout then ignores the children's measured sizes and places
 * each child in a cell computed from the view width. setNums changes the column count and asks for
 * a new layout.
 */
package com.up366.mobile.exercise.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.up366.common.utils.DPUtils;

public class GridViewLayout extends LinearLayout {


    /**
     * Column count. It must be positive, because onLayout divides the usable width by it.
     */
    private volatile int nums = 3;

    public GridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNums(int nums) {
        this.nums = nums;
        postInvalidate();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        // 当前使用大小暂时为：0,0
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec,
                        childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0));

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
        }

        // With a content size of zero, an EXACTLY spec yields its own size, while AT_MOST or
        // UNSPECIFIED yield 0, so the parent has to give this view a fixed size.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = getWidth();
        int topLine = getPaddingTop();
        int leftLine = getPaddingLeft();

        int count = getChildCount();

        int CW = 200;
        int CH = 200;
        int CS = DPUtils.dp2px(10);

        if(count > 0){
            View c = getChildAt(0);
            LayoutParams layoutParams = (LayoutParams) c.getLayoutParams();

            int potchW = c.getMeasuredWidth();
            int potchH = c.getMeasuredHeight();
            // With width 1080, left padding 30 and nums 3, cw is (1080-60)/3 = 340 and remain is
            // 340-340 = 0. The last branch then makes each cell 340 px minus 10dp, and CH copies
            // CW so the cell is square.
            int cw = (w-leftLine*2) / nums;

            int remain = (w-leftLine*2) / nums - cw;

            if(remain > DPUtils.dp2px(200)){
                CW = DPUtils.dp2px(200 - 20);
            }else if(remain > 0){
                CW = cw;
            }else{
                CW = (w-leftLine*2) / nums - DPUtils.dp2px(10);
            }
            CH = CW;
        }

        for(int i=0 ; i<count; ){
            // Each row restarts at the offset that centers a full row of nums cells and nums-1
            // gaps, so a short last row stays left-aligned with the rows above it.
            leftLine = (w-(CW*nums+CS*(nums - 1))) / 2;
            //分割布局成几行显示
            for(int j=0; j < nums && i < count; j++, i++){
                final View child = getChildAt(i);
                int l1 = leftLine;
                int t1 = topLine;
                int r1 = l1+CW;
                int b1 = t1+CH;
                child.layout(l1, t1, r1, b1);
                leftLine = leftLine + CW + CS;
            }
            topLine = topLine + CH + CS;
        }

    }
}
