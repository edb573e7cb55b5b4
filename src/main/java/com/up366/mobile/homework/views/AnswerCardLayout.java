/*
 * A wrapping row layout. onMeasure walks the visible children, measures each with its margins and
 * sums the line heights to get its own height. onLayout repeats the same line breaking over the
 * measured sizes to place the children, so both loops must keep the same wrap rule. GONE children
 * take no space. Children need MarginLayoutParams, which the generate and check overrides supply,
 * and check marks one checkable child by view id.
 */
package com.up366.mobile.homework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * Answer card grid: children are placed left to right and wrap to a new line when the next one
 * does not fit, so full-width title rows stand on their own line and the question cells between
 * them flow in rows. Each child's margins are kept around it.
 */
public class AnswerCardLayout extends ViewGroup {

    public AnswerCardLayout(Context context) {
        super(context);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full width of the spec is always taken, whatever its mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child that does not fit after the ones already on the line starts a new line.
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                // Example: with maxWidth 300 and cells 100 wide including margins, three cells
                // fit, because 300 is not more than 300. The fourth would make 400, so this line's
                // height is added and the cell starts the next line. The lineWidth > 0 test keeps
                // a child wider than the line on an empty line instead of leaving an empty line
                // above it.
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last line's height is added here, because the loop only adds a line when the next
        // one starts. With no visible children, only the padding remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the summed height under an AT_MOST limit and takes the given size under
        // EXACTLY.
        setMeasuredDimension(widthSize, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This must wrap at the same width as onMeasure, or children would land on other lines
        // than the ones they were measured for.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same wrap test as in onMeasure, with x as the running line width.
            if (x > 0 && x + cw > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // Margins widen the slot, but the child is drawn inside them. For example, leftMargin
            // 8 at x 0 with padding 10 puts the child's left edge at 18.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * Checks the cell whose view id is id and unchecks every other checkable cell, so the card
     * marks the question now shown; an id no cell has leaves none checked.
     */
    public void check(int id) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children that are not Checkable are skipped.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(child.getId() == id);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content MarginLayoutParams with zero margins, so
        // the casts in measure and layout hold.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads the layout_margin attributes from XML for children inflated into this view.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params that fail this test are replaced through generateLayoutParams(LayoutParams),
        // which keeps only their width and height.
        return p instanceof MarginLayoutParams;
    }
}
