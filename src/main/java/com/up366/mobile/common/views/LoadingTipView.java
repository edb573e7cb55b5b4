/*
 * Full-size placeholder that inflates loading_tip_view and shows an image and a text taken from a
 * NoDataLoginInfo. ViewUtils.inject fills the annotated fields right after inflation, so
 * setNoDataInfo works only once construction has finished. On attach the view stretches itself to
 * fill its parent.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.NoDataLoginInfo;

import org.xutils.view.annotation.ViewInject;

/**
 * 查询的时候 loading 状态
 */
public class LoadingTipView extends FrameLayout {
    @ViewInject(R.id.no_data_login_iv)
    private ImageView ivNo;
    @ViewInject(R.id.no_data_login_tv)
    private TextView tvNo;

    public LoadingTipView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadingTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 宽高填满父布局
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        // This runs after attach, when the parent has already assigned layout params;
        // requestLayout makes the new size take effect.
        requestLayout();
    }

    private void init() {
        inflate(getContext(), R.layout.loading_tip_view, this);
        ViewUtils.inject(this);
    }

    public void setNoDataInfo(NoDataLoginInfo info) {
        // A null info keeps whatever image and text are already shown.
        if (info == null)
            return;

        ivNo.setImageResource(info.getResId());
        tvNo.setText(info.getContent());
    }
}
