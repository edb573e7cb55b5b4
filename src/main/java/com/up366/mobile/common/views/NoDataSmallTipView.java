/*
 * Shows a small, full-width empty-state tip made of an image and one line of text. Each
 * constructor inflates the layout into this frame and injects the two child views. setNoDataInfo
 * then copies the icon resource and the text from a NoDataLoginInfo into them.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.NoDataLoginInfo;

import org.xutils.view.annotation.ViewInject;

public class NoDataSmallTipView extends FrameLayout {
    @ViewInject(value = R.id.no_data_login_iv)
    private ImageView ivNo;
    @ViewInject(value = R.id.no_data_login_tv)
    private TextView tvNo;
    private NoDataLoginInfo data;
    private Context context;

    public NoDataSmallTipView(@NonNull Context context) {
        super(context);
        init();
    }

    public NoDataSmallTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoDataSmallTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once attached, the width is forced to MATCH_PARENT whatever the parent's params said,
        // and requestLayout applies the change.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    private void init() {
        inflate(getContext(), R.layout.no_data_small_view, this);
        // Injection has to come after inflate, because the annotated ids only exist once the
        // layout has been added as children.
        ViewUtils.inject(this);
    }

    public void setNoDataInfo(NoDataLoginInfo data) {
        // A null argument leaves the previous icon and text in place.
        if (data == null) return;
        this.data = data;
        ivNo.setImageResource(data.getResId());
        tvNo.setText(data.getContent());
    }
}
