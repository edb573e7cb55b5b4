/*
 * Menu item that shows an icon and a label, both read from styled attributes, and is always
 * measured at the tab bar's fixed height.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.mobile.R;
import com.up366.mobile.databinding.BottomMenuViewLayoutBinding;

public class BottomMenuView extends FrameLayout {
    private BottomMenuViewLayoutBinding binding;
    private int iconRes;
    private String text;

    public BottomMenuView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BottomMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The context must be an Activity, because its layout inflater is used.
        binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(),
                R.layout.bottom_menu_view_layout, this, true);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BottomMenuView);
            // A missing icon attribute gives resource 0, and views built without attributes also
            // keep 0.
            iconRes = array.getResourceId(0, 0);
            text = array.getString(1);
            array.recycle();
        }
        binding.icon.setImageResource(iconRes);
        binding.name.setText(text);
    }

    /**
     * Only the label can be changed after creation; the icon stays as set in init.
     */
    public void setText(String text) {
        binding.name.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The frame and the icon follow the enabled state; the label is left unchanged.
        super.setEnabled(enabled);
        binding.icon.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers is replaced by the tab bar height dimension, in
        // UNSPECIFIED mode.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources()
                .getDimensionPixelSize(R.dimen.main_bottom_view_tab_bar_height), View.MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
