/*
 * Lays out its children as a grid of equal squares. The cell size comes from the first child's
 * measured width, and the spacing from that child's largest margin. onMeasure works out the column
 * count, the row count and an even gap between cells, then sets its own height to fit every row.
 * onLayout repeats the same arithmetic with the real width and places child i in row i / colCount
 * and column i % colCount.
 */
package com.up366.mobile.homework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AnswerCardLayoutV2 extends FrameLayout
{
    public AnswerCardLayoutV2(Context context)
    {
        super(context);
    }

    public AnswerCardLayoutV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnswerCardLayoutV2(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //测量自己

        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(specSizeW,specSizeH);
        int count = getChildCount();
        // With no children the view keeps the full size it was offered.
        if(count < 1)
            return;
        View child = getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        // The largest of the four margins serves as the minimum gap on every side.
        int maxAxis = Math.max(lp.bottomMargin,lp.topMargin);
        maxAxis = Math.max(maxAxis,lp.leftMargin);
        maxAxis = Math.max(maxAxis,lp.rightMargin);

        int specChildWidth = lp.width;
        if(specChildWidth == LayoutParams.MATCH_PARENT){
            specChildWidth = specSizeW - (maxAxis * 2);
        }

        int childWidthSize = specChildWidth == LayoutParams.WRAP_CONTENT
                ? MeasureSpec.makeMeasureSpec(Math.max(0, specSizeW - (maxAxis * 2)),MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(specChildWidth,MeasureSpec.EXACTLY);
        // The height is left unspecified so that only the child's measured width is used. Every
        // cell is a square of that width.
        int childHeightSize = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSize,childHeightSize);

        int childMeasureWidth = child.getMeasuredWidth();
        childWidthSize = MeasureSpec.makeMeasureSpec(childMeasureWidth,MeasureSpec.EXACTLY);
        // Columns are counted so that each cell takes one gap plus its width, with one extra gap
        // at the edge. Example: width 1000, gap 20, child 100 gives (1000-20)/120 = 8 columns.
        // When the child is wider than the view the result is 0, so it is forced up to 1.
        int colCount  = (specSizeW - maxAxis) /(maxAxis + childMeasureWidth);
        if(colCount == 0){
            colCount = 1;
        }
        int rowCount = count / colCount;
        if(count % colCount > 0)
            rowCount += 1;

        // The leftover width is split evenly into colCount+1 gaps. Example: (1000-8*100)/9 = 22.
        // With 20 children the rows are ceil(20/8) = 3, so the height is 122*3+22 = 388.
        int cellMargin = (specSizeW - colCount * childMeasureWidth )/(colCount+1);

        int specSize = (cellMargin + childMeasureWidth) * rowCount + cellMargin;
        setMeasuredDimension(specSizeW,specSize);

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // Each child is measured as a square whose sides equal the first child's measured
            // width.
            child.measure(childWidthSize,childWidthSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = getWidth();
        if(count < 1)
            return;
        View child = getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        int childMeasureWidth = child.getMeasuredWidth();
        int maxAxis = Math.max(lp.bottomMargin,lp.topMargin);
        maxAxis = Math.max(maxAxis,lp.leftMargin);
        maxAxis = Math.max(maxAxis,lp.rightMargin);
        // This must match the column count and gap from onMeasure. Otherwise the cells would not
        // fit the height that was measured.
        int colCount  = (width - maxAxis) / (maxAxis+childMeasureWidth);
        if(colCount == 0){
            colCount = 1;
        }
        int cellMargin = (width - colCount * childMeasureWidth )/(colCount+1);
        int rowCount = count / colCount;
        if(count % colCount > 0)
            rowCount += 1;

        for (int i = 0; i < rowCount; i++) {
            for(int j = 0; j < colCount; j++){
                View view = getChildAt((i*colCount + j));
                // In the last row the loop stops once it passes the final child. Until then it has
                // only fetched the view, not laid it out.
                if(count == (i*colCount + j))
                    break;
                int l1 = cellMargin + j*(cellMargin + childMeasureWidth);
                int t1 = cellMargin + i*(cellMargin + childMeasureWidth);
                int r1 = l1 + childMeasureWidth;
                int b1 = t1 + childMeasureWidth;
                view.layout(l1, t1, r1, b1);
            }
        }
    }

}
