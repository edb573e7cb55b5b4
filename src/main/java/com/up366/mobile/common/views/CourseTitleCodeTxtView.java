/*
 * Course invitation-code line that fills its parent's width. init inflates the layout and binds
 * the one text field. setTitleCodeTxt then sets the text directly, without adding any label.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;

import org.xutils.view.annotation.ViewInject;

public class CourseTitleCodeTxtView extends FrameLayout {

    @ViewInject(R.id.course_title_code_txt)
    private TextView bookCode;

    public CourseTitleCodeTxtView(Context context) {
        super(context);
        init();
    }

    public CourseTitleCodeTxtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseTitleCodeTxtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come before ViewUtils.inject so that the course_title_code_txt child
        // exists when the bookCode field is bound.
        View.inflate(getContext(), R.layout.course_title_code_view_layout, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width whatever width the parent gave this view, then requests a layout so
        // the new width takes effect.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setTitleCodeTxt(String text) {
        bookCode.setText(text);
    }

}
