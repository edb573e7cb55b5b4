/*
 * Declares a holder for one item's views in which every setter addresses a child view by its id
 * and is declared to return a ViewHolder, so further calls can be written on the result. getText
 * is the only member that reads a value back.
 */
package com.up366.common.view;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.ImageView;

public interface ViewHolderInterface {

    ViewHolder setText(int viewId, String text);

    ViewHolder setText(int viewId, Spanned text);

    ViewHolder setText(int viewId, int text);

    ViewHolder setImageResource(int viewId, int resId);

    ViewHolder setProgress(int viewId, int progress);

    ViewHolder setWidthAndHeight(int viewId, int width, int height);

    ViewHolder setHeight(int viewId, int height);

    ViewHolder setWidth(int viewId, int width);

    ViewHolder setSelected(int viewId, boolean state);

    ViewHolder setImageDrawable(int viewId, Drawable drawable);

    ViewHolder setBackgroundColor(int viewId, int color);

    ViewHolder setBackgroundDrawable(int viewId, Drawable drawable);

    ViewHolder setBackgroundResource(int viewId, int drawable);

    ViewHolder setTextColor(int viewId, int color);

    ViewHolder setScaleType(int viewId, ImageView.ScaleType scaleType);

    /**
     * 控件不显示
     */
    ViewHolder initViewsInvisible(int... ids);

    /**
     * 控件显示
     */
    ViewHolder initViewsVisible(int... ids);

    ViewHolder setVisibility(int viewId, int visiable);

    ViewHolder getPaintSetFakeBoldText(int viewId, boolean fakeBoldText);

    /**
     * Like initViewsInvisible and initViewsVisible, it takes any number of ids, including none.
     */
    ViewHolder initViewGone(int... gone);

    String getText(int viewId);
}
