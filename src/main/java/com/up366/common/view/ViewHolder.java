/*
 * Wraps one list item view, stores itself as that view's tag, and caches child views by id in a
 * SparseArray, so each findViewById runs once per id. Every setter fetches the child through
 * getView, casts it to the type it needs, changes one property and returns this for chaining;
 * getText reads a value back. An adapter makes one holder per inflated row and recovers it from
 * the tag when the row is reused.
 */
package com.up366.common.view;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds one item view and finds its child views by id once; the setters act on those children
 * and return the holder, so calls can be chained.
 */
public class ViewHolder implements ViewHolderInterface {

    private final View convertView;
    /**
     * Maps a view id to its child view; an id that is not in the layout is stored as null and
     * looked up again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // The tag lets an adapter recover this holder from a recycled convertView with getTag
        // instead of building a new one.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    @Override
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    @Override
    public ViewHolder setText(int viewId, Spanned text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * text is a string resource id, not a number to show; a plain count passed here is looked up
     * as a resource and throws when none exists.
     */
    @Override
    public ViewHolder setText(int viewId, int text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    @Override
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    @Override
    public ViewHolder setProgress(int viewId, int progress) {
        // ProgressBar clamps the value to the range 0 to max.
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    @Override
    public ViewHolder setWidthAndHeight(int viewId, int width, int height) {
        View view = getView(viewId);
        // The existing params object is changed and then set back, because setLayoutParams is what
        // makes the view lay itself out again with the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        return this;
    }

    @Override
    public ViewHolder setHeight(int viewId, int height) {
        View view = getView(viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
        return this;
    }

    @Override
    public ViewHolder setWidth(int viewId, int width) {
        View view = getView(viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
        return this;
    }

    @Override
    public ViewHolder setSelected(int viewId, boolean state) {
        getView(viewId).setSelected(state);
        return this;
    }

    @Override
    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    @Override
    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ViewHolder setBackgroundDrawable(int viewId, Drawable drawable) {
        getView(viewId).setBackgroundDrawable(drawable);
        return this;
    }

    /**
     * The drawable argument is a drawable resource id.
     */
    @Override
    public ViewHolder setBackgroundResource(int viewId, int drawable) {
        getView(viewId).setBackgroundResource(drawable);
        return this;
    }

    @Override
    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    @Override
    public ViewHolder setScaleType(int viewId, ImageView.ScaleType scaleType) {
        ImageView view = getView(viewId);
        view.setScaleType(scaleType);
        return this;
    }

    /**
     * Suited to resetting a recycled row: INVISIBLE hides the listed views but keeps their space,
     * while initViewGone frees the space too.
     */
    @Override
    public ViewHolder initViewsInvisible(int... ids) {
        for (int id : ids) {
            getView(id).setVisibility(View.INVISIBLE);
        }
        return this;
    }

    @Override
    public ViewHolder initViewsVisible(int... ids) {
        for (int id : ids) {
            getView(id).setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * visiable takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    @Override
    public ViewHolder setVisibility(int viewId, int visiable) {
        getView(viewId).setVisibility(visiable);
        return this;
    }

    @Override
    public ViewHolder getPaintSetFakeBoldText(int viewId, boolean fakeBoldText) {
        TextView view = getView(viewId);
        // Sets or clears synthetic bold on the TextView's paint, which draws bold strokes even
        // when the font has no bold face.
        view.getPaint().setFakeBoldText(fakeBoldText);
        return this;
    }

    @Override
    public ViewHolder initViewGone(int... gone) {
        for (int id : gone) {
            getView(id).setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public String getText(int viewId) {
        TextView view = getView(viewId);
        // getText returns a CharSequence; toString drops any spans.
        return view.getText().toString();
    }
}
