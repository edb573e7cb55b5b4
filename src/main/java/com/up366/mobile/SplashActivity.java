/*
 * Shows the splash layout and posts openMain on the main thread after SHOW_TIME, 1.5 seconds;
 * onDestroy removes the pending post, so leaving early does not open the main screen afterwards.
 */
package com.up366.mobile;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.main.MainActivity;

/**
 * The launcher: shows the start picture for a moment, then opens the main screen and closes.
 */
public class SplashActivity extends BaseActivity {
    private static final long SHOW_TIME = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable kept in a field, because removeCallbacks removes only the same instance that
     * was posted.
     */
    private final Runnable openMain = this::openMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.splash_activity);
        handler.postDelayed(openMain, SHOW_TIME);
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
