/*
 * Starts view animations from app and platform animation resources, using the application context
 * taken from GB at class load. Six animations are loaded once into static fields and shared by
 * every caller. The other methods inflate a fresh Animation on each call. fadeOutAndGone also
 * hides its view when the fade ends. The class can only initialise after GB's callback supplies an
 * application context.
 */
package com.up366.mobile.common.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.up366.common.global.GB;
import com.up366.mobile.R;

public class AnimUtils {

    /**
     * Static fields initialise in declaration order, so context must come first. The first use of
     * the class inflates all six resources below.
     */
    private static Context context = GB.getCallBack().getApplicationContext();
    private static Animation delay2sHideAnim = AnimationUtils.loadAnimation(context, R.anim.delay_2sec_hide);
    private static Animation delay2sHideAnimFullAfter = AnimationUtils.loadAnimation(context, R.anim.delay_2sec_hide_full_after);
    private static Animation fadeOutAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    private static Animation fadeInAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    private static Animation inFromRight = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
    private static Animation outToRight = AnimationUtils.loadAnimation(context, R.anim.out_to_right);


    /**
     * 指定视图 2s 消失动画
     *
     * @param view
     */
    public static void delay2sHide(View view) {
        // One Animation object is shared across views, so starting it on another view restarts the
        // timing seen by any view still running it.
        view.startAnimation(delay2sHideAnim);
    }

    /**
     * Every view gets the same instance, so all of them run in step. An empty array does nothing.
     */
    public static void delay2sHideAnimFullAfter(View... views) {
        for (View view : views) {
            view.startAnimation(delay2sHideAnimFullAfter);
        }
    }

    public static void fadeOut(View view) {
        view.startAnimation(fadeOutAnim);
    }

    public static void fadeOutAndGone(final View view) {
        // A fresh instance is used so the listener belongs to this view only and is never attached
        // to the shared fadeOutAnim. The listener is set after startAnimation, which still works
        // because the animation begins on a later frame.
        Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE removes the view from layout once the fade has finished, rather than
                // leaving it invisible and still taking space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void fadeIn(View view) {
        view.startAnimation(fadeInAnim);
    }

    public static void inFromRight(View view) {
        view.startAnimation(inFromRight);
    }

    public static void inFromBottom(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_bottom_with_alpha));
    }

    public static void outToTop(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_to_bottom_with_alpha));
    }

    public static void outToBottom(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_to_bottom_with_alpha));
    }

    public static void outToRight(View view) {
        view.startAnimation(outToRight);
    }

    public static void popIn(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_in));
    }

    public static void popOut(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_out));
    }

    public static void roate1(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roate_180_full_after_1));
    }

    public static void roate90(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roate_90_full_after_1));
    }

    public static void roate2(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roate_180_full_after_2));
    }

    /**
     * Inflates any animation resource id on each call. An id that does not name an animation
     * throws from loadAnimation.
     */
    public static void start(View view, int animRid) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animRid));
    }
}
