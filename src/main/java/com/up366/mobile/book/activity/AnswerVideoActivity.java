/*
 * Plays an answer video in an AnswerVideoView driven by a VideoHelperLDX, using the book id, video
 * id and source taken from the intent. onCreate injects views, registers for events, keeps the
 * screen on, builds the helper, starts the video and hides the fullscreen button. Pausing the
 * activity pauses playback. Destroying it posts an LDXVideoResult with the helper's maximum play
 * time, then stops the helper and unregisters. DownloadEvents of type 12 are forwarded to the
 * helper.
 */
package com.up366.mobile.book.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.common.event.DownloadEvent;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.fragment.view.video.VideoHelperLDX;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.logic.common.event_bus.LDXVideoResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 答案视频
 */
@ContentView(R.layout.is_book_v_activity_main)
public class AnswerVideoActivity extends BaseActivity {
    @ViewInject(R.id.isbvam_new_video_content)
    private AnswerVideoView video;

    private VideoHelperLDX helper;

    private String videoSrc;
    private String fileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before initData, which passes the injected video field to the helper's
        // constructor.
        ViewUtils.inject(this);
        // Registration happens before the helper exists, which is why the download handler checks
        // helper for null.
        EventBusUtilsUp.register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
        initViewData();
        video.setFullBtnVisible(View.GONE);//隐藏全屏按钮
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.pausePlay();
    }

    @Override
    protected void onDestroy() {
        // The result is keyed by fileId when the intent carried one, otherwise by videoSrc. It is
        // posted before stopVideo, so the play time is read while the helper is still running.
        EventBusUtilsUp.post(new LDXVideoResult(fileId != null ? fileId : videoSrc, helper.getMaxPlayTime()));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        helper.stopVideo();
        EventBusUtilsUp.unregister(this);
        super.onDestroy();
    }

    private void initData() {
        String bookId = getIntent().getStringExtra("book_id");
        fileId = getIntent().getStringExtra("video_id");
        videoSrc = getIntent().getStringExtra("video_src");
        helper = new VideoHelperLDX(video, bookId);
        // The helper gets both identifiers; fileId may be null when only a source was passed,
        // matching the fallback used in onDestroy.
        helper.setVideoSrc(fileId, videoSrc);
    }

    private void initViewData() {
        helper.initVideo();
    }

    @Event(type = View.OnClickListener.class,
            value = {
                    R.id.isbvam_title_back
            })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.isbvam_title_back:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Only download type 12 reaches the helper. The null check covers events delivered before
        // initData has built it.
        if (event.getDownType() == 12) {
            if (null != helper) {
                helper.downloadEvent(event);
            }
        }
    }
}
