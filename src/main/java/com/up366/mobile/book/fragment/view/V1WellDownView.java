/*
 * A completion panel with two buttons, next unit and back to catalog, whose click handlers are
 * supplied by the caller. The binding exists only outside edit mode, so both setters need a real
 * runtime.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.up366.mobile.R;
import com.up366.mobile.databinding.V1WellDownViewLayoutBinding;

public class V1WellDownView  extends FrameLayout {
    private OnClickListener nextUnitListener;
    private OnClickListener backToCatalogListener;
    private V1WellDownViewLayoutBinding binding;
    public V1WellDownView(@NonNull Context context) {
        this(context, null);
    }

    public V1WellDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1WellDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout editor gets the plain layout without a binding; the setters would fail there
        // because binding is null.
        if (isInEditMode()) {
            inflate(context, R.layout.v1_well_down_view_layout, this);
            return;
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v1_well_down_view_layout, this, true);
    }

    public void setNextUnitListener(OnClickListener nextUnitListener) {
        this.nextUnitListener = nextUnitListener;
        // The listener goes straight onto the button; the field only keeps a reference to it.
        binding.gameOverNextUnit.setOnClickListener(nextUnitListener);
    }

    public void setBackToCatalogListener(OnClickListener backToCatalogListener) {
        this.backToCatalogListener = backToCatalogListener;
        binding.gameOverBackCatalog.setOnClickListener(backToCatalogListener);
    }
}
