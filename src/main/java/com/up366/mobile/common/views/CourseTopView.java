/*
 * A header bar that inflates its layout and then uses xUtils to inject the living icon and bind
 * clicks on three buttons. Each button opens the live, word-note or wrong-note screen. Each tap
 * first checks Auth, and if the user is not logged in it shows a toast and starts nothing.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.live.LiveActivity;
import com.up366.mobile.course.wordnote.WordNoteActivity;
import com.up366.mobile.course.wrongnote.WrongNoteActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseTopView extends FrameLayout {


    /**
     * Kept so that onClick can call startActivity on the same context that was passed to the
     * constructor.
     */
    private Context context;

    public CourseTopView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @ViewInject(R.id.living_view_ll)
    private LivingIconView livingView;
    private void init() {
        inflate(getContext(), R.layout.course_top_view_layout, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on attach because only then are layout params set. It forces full width whatever
        // width the XML or the parent asked for.
        getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * Passes the type on to the injected LivingIconView. This works only after init has run, which
     * every constructor does.
     */
    public void setLivingType(int type) {
        livingView.setType(type);
    }

    /**
     * xUtils binds this to all three ids. Each branch returns early with a toast when
     * Auth.isAuth() is false, so no Intent is built.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.word_note_btn_ll, R.id.living_view_ll, R.id.wrong_note_btn_ll })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.living_view_ll:
                if (!Auth.isAuth()) {
                    ToastUtils.show("你还没有登录，请先登录！");
                    return;
                }
                context.startActivity(new Intent(context, LiveActivity.class));
                break;
            case R.id.word_note_btn_ll:
                if (!Auth.isAuth()) {
                    ToastUtils.show("你还没有登录，请先登录！");
                    return;
                }
                context.startActivity(new Intent(context, WordNoteActivity.class));
                break;
            case R.id.wrong_note_btn_ll:
                if (!Auth.isAuth()) {
                    ToastUtils.show("你还没有登录，请先登录！");
                    return;
                }
                context.startActivity(new Intent(context, WrongNoteActivity.class));
                break;
        }
    }
}
