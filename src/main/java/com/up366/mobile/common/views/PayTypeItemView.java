/*
 * A selectable payment-method row: a label with a left icon, plus a radio image. Attributes from
 * the PayTypeItemView styleable supply the icon, the label and the initial selection. init
 * inflates the row through data binding and applies them, and setSelected and isSelected keep the
 * radio image and the selection flag in step.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.databinding.PayTypeItemViewBinding;

public class PayTypeItemView extends LinearLayout {
    private Drawable drawableLeft;
    private String payText;
    private boolean radioSelected;
    private PayTypeItemViewBinding binding;

    public PayTypeItemViewBinding getBinding() {
        return binding;
    }

    public PayTypeItemView(Context context) {
        super(context);
        init();
    }

    public PayTypeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Styleable indexes: 0 is the left icon, 1 the selected flag (default false) and 2 the
        // label.
        TypedArray type = getContext().obtainStyledAttributes(attrs, R.styleable.PayTypeItemView);
        drawableLeft = type.getDrawable(0);
        payText = type.getString(2);
        radioSelected = type.getBoolean(1, false);
        type.recycle();
        init();
    }

    public PayTypeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray type = getContext().obtainStyledAttributes(attrs, R.styleable.PayTypeItemView);
        drawableLeft = type.getDrawable(0);
        payText = type.getString(2);
        radioSelected = type.getBoolean(1, false);
        type.recycle();
        init();
    }

    private void init() {
        // In the layout editor the plain inflate is used and binding stays null. At runtime the
        // current activity's inflater builds the binding.
        if (isInEditMode()) {
            inflate(getContext(), R.layout.pay_type_item_view, this);
        } else {
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.pay_type_item_view, this, true);
            // With no icon attribute, the row falls back to R.drawable.zhifubao.
            if (drawableLeft == null)
                drawableLeft = GB.getCallBack().getCurrentActivity().getResources().getDrawable(R.drawable.zhifubao);
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied
            // first.
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            binding.payTypeItemTv.setCompoundDrawables(drawableLeft, null, null, null);
            // An empty or null label leaves the layout's default text in place.
            if (!StringUtils.isEmptyOrNull(payText))
                binding.payTypeItemTv.setText(payText);
            binding.payTypeItemRadioIm.setImageResource(radioSelected ? R.drawable.radio_selected : R.drawable.radio_unslected);
        }
    }

    /**
     * 更新选中状态并刷新单选图标
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        // Selection lives in this field rather than in View's own selected state, which is left
        // untouched; isSelected reads the field.
        this.radioSelected = selected;
        binding.payTypeItemRadioIm.setImageResource(selected ? R.drawable.radio_selected : R.drawable.radio_unslected);
    }

    @Override
    public boolean isSelected() {
        return radioSelected;
    }
}
