/*
 * Shows a card whose cursor and red point are shown or hidden and whose label is set from three
 * fields. The fields come from XML attributes when present, then the layout is inflated and
 * initView pushes all three fields into the bound views. Each setter changes one field and calls
 * initView again, so the views stay in step.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.up366.mobile.R;
import com.up366.mobile.databinding.SettingItemViewLayoutBinding;

/**
 * Card holding a cursor, a red point and a text label. The layout is inflated whether or not the
 * view is built with XML attributes.
 */
public class SettingItemView extends CardView {
    private SettingItemViewLayoutBinding binding;
    private boolean showCursor;
    private boolean showRedPoint;
    private String text;

    public SettingItemView(@NonNull Context context) {
        this(context, null);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default label, kept only on the no-attribute path; with attributes it is overwritten
        // below and becomes null if the text attribute is absent.
        text = "Setting";
        // With no attrs, the layout is inflated with the default values.
        if (attrs == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.setting_item_view_layout, this, true);
            initView();
            return;
        }

        // Attribute index 2 is the label text, 0 the cursor flag and 1 the red point flag; both
        // flags default to false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        text = typedArray.getString(2);
        showCursor = typedArray.getBoolean(0, false);
        showRedPoint = typedArray.getBoolean(1, false);
        typedArray.recycle();

        // Inflation comes after the attributes are read so initView sees the final values.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.setting_item_view_layout, this, true);
        initView();
    }

    private void initView() {
        // INVISIBLE rather than GONE keeps the space of a hidden cursor or red point, so the label
        // does not shift when they toggle.
        binding.cursor.setVisibility(showCursor ? VISIBLE : INVISIBLE);
        binding.redPoint.setVisibility(showRedPoint ? VISIBLE : INVISIBLE);
        binding.text.setText(text);
    }

    public void setText(String text) {
        this.text = text;
        initView();
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
        initView();
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        initView();
    }
}
