/*
 * Full-size empty-state view that inflates no_data_login_view and shows an image and a message
 * from a NoDataLoginInfo. The fields are injected right after inflation. setNoDataInfo stores the
 * info and updates both widgets, and on attach the view stretches to fill its parent.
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

public class NoDataBigTipView extends FrameLayout {
    @ViewInject(R.id.no_data_login_iv)
    private ImageView ivNo;
    @ViewInject(R.id.no_data_login_tv)
    private TextView tvNo;

    private NoDataLoginInfo data;

    private Context context;

    public NoDataBigTipView(@NonNull Context context) {
        super(context);
        init();
    }

    public NoDataBigTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoDataBigTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 宽高填满父布局
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        // This runs after attach, once the parent has set layout params; requestLayout applies the
        // new size.
        requestLayout();
    }

    private void init() {
        inflate(getContext(), R.layout.no_data_login_view, this);
        ViewUtils.inject(this);
    }

    public void setNoDataInfo(NoDataLoginInfo data) {
        // Null is ignored, so both the stored info and the shown content keep their previous
        // values.
        if (data == null)
            return;
        // Only the most recent non-null info is kept.
        this.data = data;

        ivNo.setImageResource(data.getResId());
        tvNo.setText(data.getContent());
    }
}
