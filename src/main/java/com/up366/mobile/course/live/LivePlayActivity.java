/*
 * Plays a list of recorded or live course items passed in through the launching Intent, and for a
 * live session polls the server for the stream state after a disruption. onCreate reads the extras
 * and starts the first item through play, which records it as mCurrentVideo. A live disruption
 * schedules getLatastLiveStream every 60 seconds on a single-thread executor, and each result
 * either shows a pause dialog, restarts play with a new pull URL, or shows an exit dialog.
 * scheduledFuture and mPauseDialog are shared by the polling path and onDestroy, which cancels and
 * dismisses them.
 */
package com.up366.mobile.course.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 视频直播播放 activity
 */
public class LivePlayActivity extends BaseActivity {
    /**
     * Values of the PLAY_TYPE extra; a missing extra falls back to PLAY_TYPE_RECORDER.
     */
    public static final int         PLAY_TYPE_RECORDER  = 0;
    public static final int         PLAY_TYPE_LIVE      = 1;
    /**
     * Intent extra keys: PLAY_MESSAGE carries an ArrayList of LivePlayInfo, PLAY_TYPE an int, and
     * PLAY_LIVE_ID the ID used when polling for the live stream.
     */
    public static final String      PLAY_MESSAGE        = "playMessage";
    public static final String      PLAY_TYPE           = "playType";
    public static final String      PLAY_LIVE_ID        = "liveId";

    private ArrayList<LivePlayInfo> videoList           = new ArrayList<>();
    /**
     * Item last accepted by play; onLiveRestart and onWatchRecorderDisrupt reuse it, so they
     * expect play to have succeeded at least once.
     */
    private LivePlayInfo            mCurrentVideo       = null;
    private int                     playType            = PLAY_TYPE_RECORDER;
    private String                  liveId              = null;

    private TextView                playControllerTitleVideoName;
    private TextView                mOverLayLiveText;
    private ProgressBar             mOverLayProgressBar;
    AlertDialog                     mPauseDialog;
    ScheduledFuture<?>              scheduledFuture;

    /**
     * One worker thread runs the polling task; rejected submissions fall under
     * DiscardOldestPolicy, which drops the oldest queued task instead of throwing.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardOldestPolicy());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_play_activity_layout);
        //不隐藏状态栏
        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // Hides the navigation bar in immersive mode; no status bar flag is set, so the status bar
        // stays visible.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        _window.setAttributes(params);

        // The extras must be read before the player starts, because initializePlayer takes its
        // first item from videoList.
        initIntent();
        initView();
        initializePlayer();
    }

    private void initIntent() {
        Intent _intent = getIntent();
        // The list arrives as one Serializable extra and is cast back unchecked, so the sender
        // must put an ArrayList of LivePlayInfo under PLAY_MESSAGE.
        videoList = (ArrayList<LivePlayInfo>) _intent.getExtras().get(PLAY_MESSAGE);
        playType = _intent.getIntExtra(PLAY_TYPE, PLAY_TYPE_RECORDER);
        liveId = _intent.getStringExtra(PLAY_LIVE_ID);
        if(videoList == null || videoList.size() < 1) {
            Logger.error("videoMap == null || videoMap.size() == 0");
            showToastMessage("播放信息为空");
            // finish() does not end onCreate, so initView and initializePlayer still run
            // afterwards; that is why initializePlayer checks the list again.
            finish();
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
    }

    private void initView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // cancel(true) interrupts a poll in progress and stops further runs, and dismissing the
        // pause dialog keeps it from outliving the activity window.
        if(scheduledFuture != null) scheduledFuture.cancel(true);
        if(mPauseDialog != null && mPauseDialog.isShowing()) mPauseDialog.dismiss();
    }

    private void initializePlayer() {
        // Only the first entry is played; on a null or empty list nothing starts.
        if (null != videoList && videoList.size() > 0) {
            play(videoList.get(0));
        }
    }

    private void play(LivePlayInfo playInfo) {
        // An empty URL ends in the exit dialog and leaves mCurrentVideo unchanged.
        if(StringUtils.isEmptyOrNull(playInfo.getPlayUrl())) {
            onSeriousPlayError("播放地址为空...");
            return;
        }
        if(playControllerTitleVideoName != null) playControllerTitleVideoName.setText(playInfo.getPlayName());
        mCurrentVideo = playInfo;
    }

    private void releasePlayer() {

    }

    private void onWatchRecorderDisrupt() {
        // A recorded item recovers by replaying the same entry from its stored URL.
        play(mCurrentVideo);
    }

    private void onWatchLiveDisrupt() {
        if(StringUtils.isEmptyOrNull(liveId)) onSeriousPlayError("直播课中断，尝试重连失败, 直播课ID为空");
        // Any earlier schedule is cancelled first, so only one poll loop is active; the first
        // check runs after 1 second, then every 60 seconds.
        if(scheduledFuture != null) scheduledFuture.cancel(true);
        scheduledFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                getLatastLiveStream();
            }
        }, 1, 60, TimeUnit.SECONDS);
    }

    private void getLatastLiveStream() {
        Auth.cur().liveMgr().getLivePullStreamUrlAndState(liveId, new ICallbackResponse<String>() {
            @Override
            public void onResult(Response response, String info) {
                if(response.isError()){
                    ToastUtils.show(response.getInfo());
                    return;
                }
                // The JSON body is read from the response object. Status 0 means the stream is
                // back, 1 no live, 2 ended, 3 paused.
                JSONObject _jsonObj = JSON.parseObject(response.getResponse());
                String _pullUrl = _jsonObj.getString("pullUrl");
                int _status = _jsonObj.getInteger("status");
                if(_status == 1) {
                    onSeriousPlayError("暂无直播...");//无直播
                    return;
                }
                if(_status == 2) {
                    onSeriousPlayError("直播已结束...");//已结束
                    return;
                }
                // The no-live and ended cases are reported before this check. Pause and restart
                // both need a non-empty pull URL; without one the result is ignored until the next
                // poll.
                if(StringUtils.isEmptyOrNull(_pullUrl)) return;
                // A pause leaves polling running, so a later status 0 can still restart the
                // stream.
                if(_status == 3)onLivePause();//直播暂停

                if(_status == 0) onLiveRestart(_pullUrl);//直播重连
            }
        });
    }

    private void onLivePause() {
        // The dialog is built once and reused; a ColorDrawable with no color set is transparent,
        // so only the inflated layout shows.
        if(mPauseDialog == null) {
            AlertDialog.Builder _builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
            View layout = LayoutInflater.from(this).inflate(R.layout.live_on_pause_layout, null);
            mPauseDialog = _builder.create();
            mPauseDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            mPauseDialog.setView(layout);
        }
        // Each poll that reports a pause reaches this line, and the isShowing check stops the
        // dialog from being shown again on top of itself.
        if(!mPauseDialog.isShowing()) mPauseDialog.show();
    }

    private void onLiveRestart(String pullUrl) {
        // Polling stops and the pause dialog closes before the new URL is written into the current
        // item and played.
        if(scheduledFuture != null) scheduledFuture.cancel(true);
        if(mPauseDialog != null && mPauseDialog.isShowing()) mPauseDialog.dismiss();
        mCurrentVideo.setPlayUrl(pullUrl);
        play(mCurrentVideo);
    }

    private void onSeriousPlayError(@NonNull String info) {
        // The single button releases the player and closes the activity, so each serious error
        // ends playback.
        DialogOk.showDialog("提示", info, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                finish();
            }
        });
    }
}
