/*
 * A FrameLayout that holds at most one child and keeps a width-to-height ratio read from the
 * RatioLayout styleable, which is 1.0 when the attribute is not set. When one measured side is 0,
 * onMeasure derives it from the other side. The only child is then measured and laid out to fill
 * the whole box.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.mobile.R;

/**
 * 根据长宽比例 自适应layout
 * 高度设置为0时，根据宽度设置的进行适配高度
 * 当宽度设置为0时，根据高度设置的进行适配宽度
 * 长宽都设置时 根据实际值进行显示
 */

public class RatioLayout extends FrameLayout {

    private float ratio;

    public RatioLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, @AttrRes int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RatioLayout, defStyle, 0);
        // Index 0 is the first attribute of the RatioLayout styleable. The value is width divided
        // by height.
        ratio = a.getFloat(0, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getLayoutParams();
        // Takes the spec sizes whatever the mode. With height 300, width 0 and ratio 1.5, width
        // becomes 450. With width 400, height 0 and ratio 2, height becomes 200. When both sides
        // are 0 the size stays 0×0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 && height > 0)
            width = (int) (height * ratio);

        if (width > 0 && height == 0)
            height = (int) (width / ratio);

        setMeasuredDimension(width, height);
        int count = getChildCount();
        if (count == 0)
            return;

        // The check comes after setMeasuredDimension, so a second child throws only after this
        // view's size has been set.
        if (count > 1)
            throw new IllegalStateException("RatioLayout at most has one child!");

        View child = getChildAt(0);
        // EXACTLY specs force the child to the derived size, whatever its own layout params say.
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0)
            return;

        int w = getWidth();
        int h = getHeight();
        View child = getChildAt(0);
        // The child's coordinates are relative to this view, so it fills the box starting from
        // 0,0.
        child.layout(0, 0, w, h);
    }
}
