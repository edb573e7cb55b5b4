/*
 * Plays an audio attachment passed in the serializable extra attachInfo. The title and file name
 * show its name, ByteUtilsUp formats its size, and AudioPlayView is handed the whole info to drive
 * playback. onDestroy stops playback by the attachment's id, so leaving the screen ends the sound.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.ByteUtilsUp;
import com.up366.multimedia.helper.AttachmentAudioHelper;
import com.up366.multimedia.model.MediaAttachInfo;
import com.up366.multimedia.views.AudioPlayView;

/**
 * 音频附件播放界面
 * 显示附件名和大小，由 AudioPlayView 播放 attachInfo 的 url；离开界面时停止播放。
 */
public class AudioPreviewActivity extends Activity {

    private MediaAttachInfo attachInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_audio_preview_activity);

        // The extra is required; without it the calls below throw a NullPointerException.
        attachInfo = (MediaAttachInfo) getIntent().getSerializableExtra("attachInfo");

        ((TextView) findViewById(R.id.att_preview_title)).setText(attachInfo.getName());
        ((TextView) findViewById(R.id.att_filename)).setText(attachInfo.getName());
        ((TextView) findViewById(R.id.att_size)).setText(ByteUtilsUp.bytesToMKB(attachInfo.getSize()));
        ((AudioPlayView) findViewById(R.id.att_audio_play_view)).setData(attachInfo);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped through AttachmentAudioHelper using the attachment id, not through
        // the view.
        AttachmentAudioHelper.getInst().stopPlay(attachInfo.getId());
        super.onDestroy();
    }
}
