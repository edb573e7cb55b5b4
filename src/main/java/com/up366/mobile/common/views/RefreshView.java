/*
 * A pull-to-refresh header for PullRefreshLayout that drives a Lottie animation. init inflates the
 * header into the refresh layout, initView finds the animation view, and the layout then calls the
 * step methods as the pull goes on. initView must run before any step method, since they all use
 * animationView. While the user drags, updatePercent maps the pull onto the start of the
 * animation. toStep2 resumes playback on an endless loop, and toStep4 sets the repeat count to 0
 * so playback ends after the current pass.
 */
package com.up366.mobile.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.up366.mobile.R;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;
import com.valvoria.pullrefreshlibrary.refreshview.IRefreshView;

public class RefreshView implements IRefreshView {
    private LottieAnimationView animationView;
    private float step1 = 0.03f;
    private float step2 = 0.031f;
    private float step3 = 0.954f;
    private int state;

    public RefreshView(){

    }

    @Override
    public void init(Context context, PullRefreshLayout pullRefreshLayout) {
        View.inflate(context, R.layout.custom_refresh_head_layout, pullRefreshLayout);
    }

    @Override
    public void initView(View container, View childAt) {
        animationView = (LottieAnimationView) container.findViewById(R.id.animationView);
        // Plays the animation at twice its normal speed.
        animationView.setSpeed(2f);
    }

    @Override
    public void toStep1(Context context,int refreshHeight, int State) {
        this.state = State;
        // Detaches both progress listeners at the start of each pull.
        animationView.removeUpdateListener(step2Listener);
        animationView.removeUpdateListener(step3Listener);
    }

    @Override
    public void setRefreshTime(String time) {
    }

    @Override
    public void updatePercent(float percent) {
        if (animationView.isAnimating()) {
            // Pausing first stops a running animation from overwriting the progress set by hand.
            animationView.pauseAnimation();
        }
        // A pull of 1.0 gives progress 0.03, and a pull of 0.5 gives 0.015.
        float progress = step1 * percent;
        animationView.setProgress(progress);
    }

    @Override
    public void toStep2(Context context,int refreshHeight, int refreshMaxHeight) {
        animationView.resumeAnimation();
        animationView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void toStep3(Context context, int step2DefaultPosition, int step3DefaultPosition) {

    }

    @Override
    public void toStep4(Context context) {
        animationView.setRepeatCount(0);
    }

    private ValueAnimator.AnimatorUpdateListener step2Listener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Pauses the animation once its progress passes step2, which is 0.031.
            if (animationView.getProgress() > step2) {
                animationView.pauseAnimation();
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener step3Listener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // When progress reaches step3, jumps back to step2 and carries on, so playback cycles
            // between 0.031 and 0.954.
            if (animationView.getProgress() >= step3) {
                animationView.pauseAnimation();
                animationView.setProgress(step2);
                animationView.resumeAnimation();
            }
        }
    };
}
