/*
 * Item decoration for a grid of count columns. getItemOffsets leaves a gap of the divider height
 * above every row but the first and to the right of every column but the last. onDraw paints a bar
 * of that height under each visible child, across the list's padded width.
 */
package com.up366.multimedia.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonDivider extends RecyclerView.ItemDecoration {

    private int mDividerHeight = 1;//分割线高度
    private Paint mPaint;
    /**
     * Number of columns; getItemOffsets uses it to find the first row and the last column.
     */
    private int count = 1;


    /**
     * With only a count, height and color are both 0, so no gap appears until height() is called.
     */
    public CommonDivider(int count) {
        init(count, 0, 0);
    }

    public CommonDivider(int count, int dividerHeight) {
        init(count, 0, dividerHeight);
    }

    public CommonDivider(int count, int color, int dividerHeight) {
        init(count, color, dividerHeight);
    }

    private void init(int count, int color, int dividerHeight) {
        this.count = count;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public CommonDivider height(int height) {
        mDividerHeight = height;
        return this;
    }

    //获取分割线尺寸
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, 0);//没有间隔
        //顶部(第一行不添加)
        if (parent.getChildLayoutPosition(view) + 1 > count) {//如果要间隔的view不是第一行
            outRect.top = mDividerHeight;
        }
        //右(最后一列不添加)
        if ((parent.getChildLayoutPosition(view) % count) + 1 < count) {//如果要间隔的view不是每一行的最后一个view，列
            outRect.right = mDividerHeight;
        }
    }

    //绘制分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Each bar spans from the left padding to the width minus the right padding and starts at
        // the child's bottom edge plus its bottom margin.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

}
