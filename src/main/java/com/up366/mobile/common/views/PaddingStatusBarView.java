/*
 * A spacer view that sizes itself to the system status bar and sets the status bar style. When
 * attached, it reads the platform status_bar_height dimension into its own height and then
 * requests light mode. On M and later this sets system UI flags on the decor view of an explicitly
 * given window or of the hosting activity. On KitKat up to M it instead paints a translucent dark
 * band as its own background while light mode is on.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import com.up366.common.global.GB;

public class PaddingStatusBarView extends View {
    private int statusBarHeight;
    private boolean lightMode;
    private Window window;

    public PaddingStatusBarView(Context context) {
        this(context, null);
    }

    public PaddingStatusBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaddingStatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPaddingStatusBar();
        setUpStatusBarLightMode(true);
    }

    public void setPaddingStatusBar() {

        // The height is reset to 0 so that before KitKat, or when the dimension is missing, the
        // view collapses to zero height.
        statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This looks up the framework's own dimension by name, and getIdentifier returns 0
            // when it is not found, hence the > 0 check.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        getLayoutParams().height = statusBarHeight;
        requestLayout();
    }

    public void setUpStatusBarLightMode(boolean lightMode) {
        // Skipped in the layout editor, which has no real activity window.
        if (isInEditMode()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which this view pads.
            // Because setSystemUiVisibility replaces the whole flag set, passing false clears the
            // light-icons flag.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (lightMode) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // A window given through setWindow wins; otherwise the activity's window is looked up
            // once and cached.
            if (window == null) {
                window = getActivity().getWindow();
            }
            window.getDecorView().setSystemUiVisibility(flag);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarLightMode(lightMode);
        }
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    private void setStatusBarLightMode(boolean lightMode) {
        // Stored in a field because the background drawable reads it at draw time through the
        // outer instance.
        this.lightMode = lightMode;
        // The band drawable is installed only when there is no background yet, so an existing
        // background is kept and no band is drawn over it.
        if (getBackground() == null) {
            setBackgroundDrawable(new ColorDrawable() {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                @Override
                public void draw(Canvas canvas) {
                    //该机型不绘制状态栏背景
                    if(Build.MODEL.equals("SM-N9008S"))
                        return;
                    if (PaddingStatusBarView.this.lightMode) {
                        paint.setColor(Color.parseColor("#33000000"));
                        paint.setStyle(Paint.Style.FILL);
                        // Fills only the top statusBarHeight pixels with black at alpha 0x33,
                        // about 20% opacity (51 of 255).
                        canvas.drawRect(0, 0, canvas.getWidth(), statusBarHeight, paint);
                    }
                }
            });
        }
        // postInvalidate redraws the background with the new mode and may be called from any
        // thread.
        postInvalidate();
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity turns up, and otherwise falls back to
        // the globally tracked current activity.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return GB.getCallBack().getCurrentActivity();
    }
}
