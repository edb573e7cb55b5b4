/*
 * A RadioGroup that places its children left to right and wraps them into rows. It adds
 * itemHorizontalSpace between neighbours in a row and itemVerticalSpace between rows. onMeasure
 * and onLayout walk the children with the same wrap rule: the first adds up the row heights into
 * the group's height, and the second positions each child.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.up366.mobile.R;

public class FlowRadioGroupLayout extends RadioGroup {

    public FlowRadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlowRadioGroupLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Both defaults are 20 px. Attribute index 0 overrides the horizontal space and index 1 the
     * vertical space.
     */
    private float itemHorizontalSpace = 20;
    private float itemVerticalSpace = 20;

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(
                    attrs, R.styleable.FlowRadioGroupLayout);
            itemHorizontalSpace = ta.getDimension(0, 20);
            itemVerticalSpace = ta.getDimension(1, 20);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group always reports the spec's size as its width, whatever the mode. Children may
        // be at most that wide and can be any height.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec
                .UNSPECIFIED);
        int selfHeight = getPaddingTop();
        int height = 0;
        int lineWidth = getPaddingLeft();
        int padRight = getPaddingRight();
        int padBottom = getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.measure(childWidthSpec, childHeightSpec);
            int childViewMeasuredWidth = childView.getMeasuredWidth();
            // lineWidth equal to the left padding means the row is still empty, so the first item
            // gets no leading space.
            if (lineWidth != getPaddingLeft()) {
                //需要加上间距
                lineWidth = (int) (lineWidth + itemHorizontalSpace);//水平间距
            }
            lineWidth += childViewMeasuredWidth;
            // With width 300, no padding, a space of 20 and children 100 wide, the row grows to
            // 100 and then 220. The third child would reach 340, so it starts a new row at 100. A
            // child too wide for an empty row also takes this branch, which adds one vertical
            // space above it.
            if (lineWidth + padRight > selfWidth) {
                //换行
                lineWidth = getPaddingLeft() + childViewMeasuredWidth;//换行后该行的宽度
                selfHeight = (int) (selfHeight + itemVerticalSpace);//垂直间距
                selfHeight += height;
                // If the wrapped child is last, its own height and the bottom padding finish the
                // total here. The break skips the step below, which would add max(previous row,
                // child) once more.
                if (i == getChildCount() - 1) {
                    selfHeight = selfHeight + childView.getMeasuredHeight() + padBottom;
                    break;
                } else {
                    height = 0;
                }
            }
            // Row height is the tallest child in the current row; after a wrap it restarts from
            // the wrapped child's height.
            height = Math.max(height, childView.getMeasuredHeight()); //行高
            // The last child of a row that did not wrap adds the row's tallest height and the
            // bottom padding. With no children the height is only the top padding.
            if (i == getChildCount() - 1) {
                selfHeight = selfHeight + height + padBottom;
            }
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses getWidth and the measured child sizes, so the rows break at the same children as in
        // onMeasure when the laid-out width equals the measured width.
        int selfWidth = this.getWidth();
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int lineRight = getPaddingRight();
        int childLeft = left;
        int childTop = top;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int chidViewMeasuredWidth = childView.getMeasuredWidth();
            int chidViewMeasuredHeight = childView.getMeasuredHeight();
            if (childLeft != getPaddingLeft()) {
                childLeft = (int) (childLeft + itemHorizontalSpace);//水平间距
            }
            // childLeft holds the right edge of the current child, which is why layout starts the
            // child at childLeft minus its width.
            childLeft += chidViewMeasuredWidth;
            if (childLeft + lineRight > selfWidth) {  //需要换行
                childLeft = left + chidViewMeasuredWidth;
                childTop = (int) (childTop + itemVerticalSpace);//垂直间距;
                childTop = childTop + maxHeight;
                maxHeight = 0;
            }
            maxHeight = Math.max(maxHeight, chidViewMeasuredHeight);
            childView.layout(
                    childLeft - chidViewMeasuredWidth,
                    childTop,
                    childLeft,
                    childTop + chidViewMeasuredHeight
            );
        }
    }
}
