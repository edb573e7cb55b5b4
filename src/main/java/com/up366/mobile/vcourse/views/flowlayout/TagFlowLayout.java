/*
 * Builds one child view per adapter item when the adapter is set, and connects each view's click
 * to the OnTagClickListener with its position. Selection is shown through View.setSelected: first
 * when the views are made, then in onChanged, which the adapter calls after setSelectedList.
 * onChanged matches children to positions by index and never adds or removes views. For that
 * reason, a changed item count needs setAdapter to be called again.
 */
package com.up366.mobile.vcourse.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;

/**
 * A FlowLayout whose children are the tags of a TagAdapter. A tapped tag is reported to the
 * OnTagClickListener; the adapter's selected positions show through View.setSelected, so a tag
 * view with a state-list background shows which tag is chosen.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTagClickListener {
        /**
         * Returns true when the click was handled.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        // Registers before the views are built, so later setSelectedList calls on this adapter
        // reach onChanged.
        tagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Old tags are removed first, so setting an adapter again rebuilds the layout from
        // scratch.
        removeAllViews();
        TagAdapter adapter = tagAdapter;
        Set<Integer> checked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // Positions selected before the adapter was attached show from the start.
            tagView.setSelected(checked.contains(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after setAdapter
                    // still receives clicks. The listener's return value is not used here.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    public void onChanged() {
        // Only the selected state changes in place; the tag views stay.
        Set<Integer> checked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i is taken as position i, which holds because changeAdapter adds exactly one
            // view per item, in order.
            getChildAt(i).setSelected(checked.contains(i));
        }
    }
}
