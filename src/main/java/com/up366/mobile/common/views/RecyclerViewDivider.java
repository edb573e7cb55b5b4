/*
 * An ItemDecoration that reserves space around items in getItemOffsets and paints a divider strip
 * after each visible child in onDraw. It paints with the drawable when one is set and then with
 * the fill paint. The chainable setters change fields that are read on every offset and draw pass.
 * In a vertical list each strip runs horizontally below a child; in any other orientation the
 * strip runs vertically to the right of a child.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线
 */

public class RecyclerViewDivider extends RecyclerView.ItemDecoration{

    private Paint mPaint;
    private Drawable mDivider;
    /**
     * Thickness in pixels, used both for the offsets and for the size of each strip.
     */
    private int mDividerHeight = 1;//分割线高度，默认为1px
    private int mOrientation = LinearLayoutManager.VERTICAL;//列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private Context context;
    /**
     * Number of columns. At 0, items get only a bottom offset.
     */
    private int count;
    /**
     * Insets both ends of the horizontal strips; drawVertical does not read it.
     */
    private int padding;


    public RecyclerViewDivider(Context context){
        this.context=context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Because the default color is transparent, strips stay invisible until color is called,
        // although their space is still reserved.
        mPaint.setColor(Color.TRANSPARENT);//默认为透明色
        mPaint.setStyle(Paint.Style.FILL);
    }

    public RecyclerViewDivider color(int color){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        return this;
    }

    /**
     * The value is stored and used as raw pixels without any dp conversion.
     */
    public RecyclerViewDivider height(int dp){
        this.mDividerHeight = dp;
        return this;
    }

    public RecyclerViewDivider drawable(int resId){
        // The drawable's intrinsic height replaces any earlier height value, and a later height
        // call overrides it again.
        mDivider = ContextCompat.getDrawable(context,resId);
        if (mDivider!=null){
            mDividerHeight=mDivider.getIntrinsicHeight();
        }
        return this;
    }

    public RecyclerViewDivider column(int column){
        this.count=column;
        return  this;
    }

    public RecyclerViewDivider oriention(int Orientation){
        this.mOrientation=Orientation;
        return  this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets a bottom offset; the lines below add the other sides.
        outRect.set(0,0,0,mDividerHeight);

        // Items in the first row get a top offset. With count 3 these are positions 0, 1 and 2;
        // with count 0 no position qualifies.
        if (parent.getChildLayoutPosition(view)+1<=count){
            outRect.top=mDividerHeight;
        }
        // With columns set, every item gets a left offset. A right offset goes to positions where
        // position % count is 1: with count 2 these are 1, 3 and 5, and with count 3 they are 1, 4
        // and 7. With count 1 every item gets one.
        if (count!=0){
            outRect.left=mDividerHeight;
            if (parent.getChildLayoutPosition(view)%count==1){
                outRect.right=mDividerHeight;
            }
            if (count==1){
                outRect.right=mDividerHeight;

            }

        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        //绘制分割线
        if(mOrientation==LinearLayoutManager.VERTICAL){
            // drawHorizontal draws the horizontal lines used by a vertical list.
            drawHorizontal(c, parent);
        }else {
            drawVertical(c,parent);
        }
    }

    /**
     * 绘制竖向列表的分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft()+padding;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight()-padding;

        final int childCount=parent.getChildCount();
        for (int i=0;i<childCount;i++){
            final View child=parent.getChildAt(i);
            RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)child.getLayoutParams();
            // The strip starts just below the child's bottom margin and is mDividerHeight thick.
            final int top=child.getBottom()+params.bottomMargin;
            final int bottom=top+mDividerHeight;

            if(mDivider!=null){
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }

            if(mPaint!=null){
                // The paint is drawn after the drawable, so a non-transparent color covers the
                // drawable.
                canvas.drawRect(left, top, right, bottom, mPaint);
            }

        }

    }



    /**
     * 绘制横向列表的分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount=parent.getChildCount();
        for (int i=0;i<childCount;i++){
            final View child=parent.getChildAt(i);
            RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)child.getLayoutParams();
            // The strip starts right of the child's right margin and spans the parent's height
            // minus its top and bottom padding.
            final int left=child.getRight()+params.rightMargin;
            final int right=left+mDividerHeight;

            if(mDivider!=null){
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }

            if(mPaint!=null){
                canvas.drawRect(left, top, right, bottom, mPaint);
            }

        }

    }

    /**
     * Returns the base type, so this call must come last in a chain of setters.
     */
    public RecyclerView.ItemDecoration padding(int padding) {
        this.padding=padding;
        return this;

    }
}
