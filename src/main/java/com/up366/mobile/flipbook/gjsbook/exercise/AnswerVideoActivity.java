/*
 * Plays one video in AnswerVideoView through a VideoHelperLDX built from the intent's book_id,
 * video_id and video_src extras. The activity stays on the event bus from onCreate to onDestroy:
 * type 12 download events go to the helper, and a logout event closes the screen. Playback pauses
 * in onPause. On destroy the activity posts an LDXVideoResult with the video id (or the source
 * when no id was given) and the longest play time, then stops the video.
 */
package com.up366.mobile.flipbook.gjsbook.exercise;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.LDXVideoResult;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.video.AnswerVideoView;
import com.up366.mobile.flipbook.gjsbook.exercise.video.VideoHelperLDX;

// is_book_v_activity_main holds the current version's AnswerVideoView (book.activity.AnswerVideoActivity)
@ContentView(R.layout.is_book_v_activity_main_flipbook)
public class AnswerVideoActivity extends BaseActivity {
    @ViewInject(R.id.isbvam_title_back)
    private View back;

    @ViewInject(R.id.isbvam_new_video_content)
    private AnswerVideoView video;
    /**
     * Created in initData and used by each later lifecycle step.
     */
    private VideoHelperLDX helper;

    private String fileId;
    private String videoSrc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initData, because the helper is built around the injected
        // video view.
        ViewUtils.inject(this);
        EventBusUtils.register(this);

        // initData creates the helper that initViewData then starts.
        initData();
        initViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.pausePlay();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The result is posted before stopVideo, while the helper still holds the play time;
        // fileId is used as the key over videoSrc when present.
        EventBusUtils.post(new LDXVideoResult(fileId != null ? fileId:videoSrc, helper.getMaxPlayTime()));
        helper.stopVideo();
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void initData() {
        String bookId = this.getIntent().getStringExtra("book_id");
        fileId = this.getIntent().getStringExtra("video_id");
        videoSrc = this.getIntent().getStringExtra("video_src");
        helper = new VideoHelperLDX(video, bookId);
        helper.setVideoSrc(fileId, videoSrc);
    }

    private void initViewData() {
        helper.initVideo();
    }

    @OnClick({R.id.isbvam_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isbvam_title_back:
                this.finish();
                break;
        }
    }

    public void onEventMainThread(AuthLogout e) {
        finish();
    }

    public void onEventMainThread(DownloadEvent e) {
        DownloadInfo info = e.getDownloadInfo();
        // The helper check covers events that arrive between registration and initData.
        if (info.getDowntype() == 12 && helper != null) {
            helper.downloadEvent(info);
        }
    }
}
