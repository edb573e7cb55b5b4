/*
 * Static helpers for groups of views: changing visibility, enabling or disabling, clearing
 * animations, briefly disabling a view against repeated taps, and a touch listener that lifts a
 * view while it is pressed. The varargs helpers apply the same call to each view in order, so a
 * null element throws.
 */
package com.up366.mobile.common.utils;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class ViewUtil {

    public static void visible(View... views){
        for (View view : views){
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void invisible(View... views){
        for (View view : views){
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void gone(View... views){
        for (View view : views){
            view.setVisibility(View.GONE);
        }
    }

    public static void enable(View... views){
        for (View view : views){
            view.setEnabled(true);
        }
    }

    public static void disable(View... views){
        for (View view : views){
            view.setEnabled(false);
        }
    }

    public static void clearAnim(View... views){
        for (View view : views){
            view.clearAnimation();
        }
    }

    /**
     * 延迟1秒点击，防抖动
     */
    public static void clickView(final View view){
        // The view is disabled at once and re-enabled on the main thread 1000 ms later. Each call
        // schedules its own re-enable, so an earlier call's timer can re-enable the view before a
        // later call's full second has passed.
        view.setEnabled(false);
        TaskUtils.postMainTaskDelay(1000, new Task() {
            @Override
            public void run() throws Exception {
                view.setEnabled(true);
            }
        });
    }

    /**
     * On press, translationZ animates to 16 px over 150 ms with deceleration. On release or cancel
     * it returns to 0 with acceleration. The listener returns false, so the touch is not consumed
     * and click handling on the view still runs.
     */
    public static View.OnTouchListener getTouchTranslationZFeedBack(){
        return (v, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:{
                    ObjectAnimator translation = ObjectAnimator.ofFloat(v,"translationZ", 16f);
                    translation.setDuration(150);
                    translation.setInterpolator(new DecelerateInterpolator());
                    translation.start();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    ObjectAnimator translation = ObjectAnimator.ofFloat(v,"translationZ", 0f);
                    translation.setDuration(150);
                    translation.setInterpolator(new AccelerateInterpolator());
                    translation.start();
                    break;
                }
            }
            return false;
        };
    }

}
