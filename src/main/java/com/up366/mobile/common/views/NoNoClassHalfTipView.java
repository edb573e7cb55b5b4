/*
 * Shows a half-height empty-state tip with an icon, a message and an action button, inflated from
 * no_class_half_view and otherwise built like the full-screen variant. Content comes either from
 * NoDataOrLoginTipViewStyle attributes at inflation or from setNoLoginOrClassInfo. Only the second
 * path stores the info object that the button click dispatches on by its type.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.main.FindCourseCodeDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NoNoClassHalfTipView extends FrameLayout {
    @ViewInject(value = R.id.no_data_login_iv)
    private ImageView ivNo;
    @ViewInject(value = R.id.no_data_login_tv)
    private TextView tvNo;
    @ViewInject(value = R.id.no_data_login_btn)
    private TextView btnNo;
    private NoDataLoginInfo data;
    private Context context;
    String btnText;

    public NoNoClassHalfTipView(@NonNull Context context) {
        super(context);
        // Kept so the click handler can start LoginActivity from it.
        this.context = context;
        init(null);
    }

    public NoNoClassHalfTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public NoNoClassHalfTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the width is forced to MATCH_PARENT, so the height stays as the layout or parent
        // set it.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.no_class_half_view, this);
        ViewUtils.inject(this);
        // Instances created in code skip attribute reading and show the layout defaults.
        if (attrs == null) return;
        TypedArray type = getContext().obtainStyledAttributes(attrs, R.styleable.NoDataOrLoginTipViewStyle);
        // Raw styleable indexes are used: 0 is the button text, 1 the icon and 2 the content. They
        // must match the generated order of NoDataOrLoginTipViewStyle.
        Drawable drawableIcon = type.getDrawable(1);
        String tvContent = type.getString(2);
        // btnText keeps the attribute text. setNoLoginOrClassInfo later relabels the button itself
        // but leaves this field unchanged.
        btnText = type.getString(0);
        type.recycle();
        ivNo.setImageDrawable(drawableIcon);
        tvNo.setText(tvContent);
        btnNo.setText(btnText);
    }

    public void setNoLoginOrClassInfo(NoDataLoginInfo data) {
        // A null argument keeps whatever was shown before.
        if (data == null) return;
        this.data = data;
        ivNo.setImageResource(data.getResId());
        tvNo.setText(data.getContent());
        btnNo.setText(data.getBtnText());
    }

    /**
     * xUtils wires this private method to the button during ViewUtils.inject in init.
     */
    @Event(value = R.id.no_data_login_btn, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data_login_btn:
                // Nothing happens until info is set; type 1 opens login, type 2 the course code dialog,
                // others do nothing.
                if (data == null) break;
                switch (data.getType()) {
                    case 1:
                        context.startActivity(new Intent(context, LoginActivity.class));
                        break;
                    case 2:
                        FindCourseCodeDialog.show(view.getContext());
                        break;
                    default:
                }
        }
    }
}
