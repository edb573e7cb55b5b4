/*
 * Works around soft keyboard layout problems, either by switching listed device models to pan mode
 * or by attaching a global layout listener that resizes the activity's content child to the
 * visible window height. A separate static pair registers and removes a listener that reports
 * keyboard show and hide by comparing the visible frame with the window height, storing that
 * listener as the decor view's tag so unregisterListener can find it. The content view must
 * already be set before assistActivity or fixedWebViewInputMask is called.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 监听键盘高度变化处理, 调整内容区高度, 处理部分机型上显示不全的问题.
 */
public class KeyboardUtils {

    /**
     * To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
     */
    public static void assistActivity(Activity activity) {
        // The three listed models get pan mode instead of resizing; every other model gets a
        // resizing instance.
        if("vivo Y66".equals(Build.MODEL) || "OPPO A57".equals(Build.MODEL) || "HUAWEI G750-T01".equals(Build.MODEL)) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            new KeyboardUtils(activity);
        }
    }

    public static void fixedWebViewInputMask(Activity activity) {
        // Only two of the models listed above get the resizing instance here; on all others the
        // call does nothing.
        if("vivo Y66".equals(Build.MODEL) || "HUAWEI G750-T01".equals(Build.MODEL)) {
            new KeyboardUtils(activity);
        }
    }

    /**
     * These fields are held by the layout listener, so each instance lives as long as the content
     * child's view tree keeps that listener.
     */
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private KeyboardUtils(Activity activity) {
        // Casts android.R.id.content to FrameLayout and takes its first child, so an activity with
        // no content view set fails here.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // Acts only when the visible height changed since the last pass, which stops requestLayout
        // from re-triggering this listener in a loop.
        if(usableHeight != usableHeightPrevious) {
            int heightRootView = mChildOfContent.getRootView().getHeight();
            int heightDiffence = heightRootView - usableHeight;

            // A gap over a quarter of the root height counts as a keyboard: root 2000 and usable
            // 1200 give a gap of 800 > 500, so the child becomes 1200 plus the status bar height;
            // otherwise it fills the root minus the navigation bar.
            if(heightDiffence > (heightRootView / 4)) {
                frameLayoutParams.height = heightRootView - heightDiffence;
                frameLayoutParams.height += ScreenUtils.getStatusBarHeight(mChildOfContent.getContext());
            } else {
                frameLayoutParams.height = heightRootView - ScreenUtils.getNavigationBarHeight(mChildOfContent.getContext());
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }

    private int computeUsableHeight() {
        Rect keyboardRect = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(keyboardRect);
        // Height of the visible frame, which shrinks when the keyboard covers part of the window.
        return (keyboardRect.bottom - keyboardRect.top);
    }

    /**
     * desc:监听键盘的弹出和隐藏
     */
    private static final int DISTANCE = 200;// 判断键盘弹出的高度差阈值(px)
    /**
     * Both callbacks receive the visible display height, not the keyboard height.
     */
    public interface OnSoftKeyBoardChangeListener {
        void onKeyBoardShow(int height);

        void onKeyBoardHide(int height);
    }

    /**
     * Each call adds a new listener and overwrites the decor view's tag, so only the latest one
     * can be removed by unregisterListener.
     */
    public static void setListener(final Activity activity, final OnSoftKeyBoardChangeListener listener) {
        // The window height is captured once, so later changes in window size are not seen by the
        // listener.
        final int windowHeight = LayoutUtils.getWindowHeight(activity);
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener listener1 = () -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.height();
            int distance = windowHeight - displayHeight;
            // A difference of exactly DISTANCE fires neither callback; otherwise one fires on
            // every layout pass, not only on changes.
            if (distance < DISTANCE) {
                listener.onKeyBoardHide(displayHeight);
            } else if (distance > DISTANCE) {
                listener.onKeyBoardShow(displayHeight);
            }
        };

        decorView.setTag(listener1);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener1);
    }

    public static void unregisterListener(final Activity activity) {
        if(null == activity) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        Object object = decorView.getTag();
        // Does nothing if the tag is missing or holds another object; the tag itself stays in
        // place after removal.
        if (object instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            ViewTreeObserver.OnGlobalLayoutListener l = (ViewTreeObserver.OnGlobalLayoutListener) object;
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(l);
        }
    }
}
