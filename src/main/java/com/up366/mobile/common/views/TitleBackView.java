/*
 * An image view used as a title bar back button, measured square at the title bar height. Built
 * with attributes, it picks a white or black arrow from an integer attribute. On click it calls
 * onBackPressed on the first activity it can find. Built from code, it only shows the white arrow
 * and gets no click handler or scale type.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.R;

public class TitleBackView extends AppCompatImageView {
    public TitleBackView(Context context) {
        super(context);
        init(null);
    }

    public TitleBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            setImageResource(R.drawable.title_back_white);
            return;
        }

        int type;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.titleViewStyle);
        // 1 (the default) selects the white arrow and any other value the black one, the same
        // mapping as setType.
        type = ta.getInt(0, 1);
        ta.recycle();

        // CENTER draws the arrow at its own size in the middle of the enlarged square instead of
        // scaling it.
        setScaleType(ImageView.ScaleType.CENTER);
        setImageResource(type == 1 ? R.drawable.title_back_white : R.drawable.title_back_black);
        // The whole lookup is wrapped, so any exception thrown while finding the activity or going
        // back is logged rather than propagated.
        setOnClickListener(v -> {
            try {
                // Tries the context as an Activity, then its base context. A non-Activity base
                // falls back to the current activity.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                } else if (getContext() instanceof ContextWrapper
                        && ((ContextWrapper) getContext()).getBaseContext() instanceof Activity) {
                    ((Activity) ((ContextWrapper) getContext()).getBaseContext()).onBackPressed();
                } else {
                    // Only one wrapper level is checked above; anything else ends here, and the
                    // error log records that this path was taken.
                    GB.getCallBack().getCurrentActivity().onBackPressed();
                    Logger.error("TAG - 2018/5/17 - TitleBackView - onClick - ");
                }
            } catch (Exception e) {
                Logger.error("TAG - 2019/10/10 - TitleBackView - onClickListener - ", e);
            }
        });
    }

    public void setType(int type) {
        setImageResource(type == 1 ? R.drawable.title_back_white : R.drawable.title_back_black);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED has zero mode bits, so these specs equal the plain pixel size, and
        // setMeasuredDimension below gets title_bar_height for both sides.
        int widthSize = View.MeasureSpec.makeMeasureSpec(
                getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height),
                View.MeasureSpec.UNSPECIFIED);
        int heightSize = View.MeasureSpec.makeMeasureSpec(
                getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height),
                View.MeasureSpec.UNSPECIFIED);

        // super still measures the image, but its result is overwritten by the next call, so the
        // parent's width and height specs have no effect on the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }
}
