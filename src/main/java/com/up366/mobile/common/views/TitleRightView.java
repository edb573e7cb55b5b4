/*
 * Centers an icon in a square the height of the title bar. When built in code without attributes
 * it shows the black message icon.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.up366.mobile.R;

/**
 * info： 图标在右的布局
 */
public class TitleRightView extends AppCompatImageView {
    public TitleRightView(Context context) {
        super(context);
        init(null);
    }

    public TitleRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setScaleType(ImageView.ScaleType.CENTER);
        //空属性默认黑图
        if (attrs == null) {
            setImageResource(R.drawable.title_message_black_icon);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is computed before super.onMeasure, but setMeasuredDimension overrides whatever
        // the superclass recorded, so the view still ends up square.
        int sideSize = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int widSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);
        int heiSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widSpec, heiSpec);
    }
}
