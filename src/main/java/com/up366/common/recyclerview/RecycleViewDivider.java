/*
 * Item decoration that reserves gaps beside each item in getItemOffsets and fills those gaps with
 * rectangles in onDraw. Both methods decide from the adapter position whether an item ends its
 * row, so they must keep the same rule for the drawn lines to match the reserved space.
 */
package com.up366.common.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the items of a vertical list, set up in a chain:
 * new RecycleViewDivider(context).height(px).color(argb).column(n).
 * With n columns the items stand in rows of n: each row gets a line below it and each item but
 * the last of its row a line to its right. Defaults: 1 px, light grey, 1 column.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int height = 1;
    /**
     * Never below 1 once column() has run, so the modulus used below is always defined.
     */
    private int column = 1;

    public RecycleViewDivider(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffeeeeee);
    }

    public RecycleViewDivider height(int height) {
        this.height = height;
        return this;
    }

    public RecycleViewDivider color(int color) {
        paint.setColor(color);
        return this;
    }

    public RecycleViewDivider column(int column) {
        this.column = Math.max(1, column);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, get no gap.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // With 3 columns, positions 2, 5 and 8 end their rows, because (2 + 1) % 3 == 0.
        boolean lastInRow = (position + 1) % column == 0;
        outRect.set(0, 0, lastInRow ? 0 : height, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            boolean lastInRow = (position + 1) % column == 0;
            // For an item with a right gap the bottom line is extended by height, so it also
            // covers the corner where the two lines meet.
            c.drawRect(left, bottom, right + (lastInRow ? 0 : height), bottom + height, paint);
            if (!lastInRow) {
                int top = child.getTop() - params.topMargin;
                // The vertical line spans the item's height, widened by its top and bottom
                // margins.
                c.drawRect(right, top, right + height, bottom, paint);
            }
        }
    }
}
