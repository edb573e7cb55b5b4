// Stand-in for com.afollestad.easyvideoplayer.EasyVideoPlayer (not served). It is not the real
// library: a FrameLayout that plays a Uri with the platform VideoView and has a small control bar
// (play/pause, and the retry and submit buttons R.id.btnRestart / R.id.btnSubmit that hosts look
// up); each step is reported to the EasyVideoCallback.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.afollestad.materialcamera.R;

/**
 * Unlike the library's player, which draws through a TextureView and has a seek bar with position
 * and duration labels, this one has no seek bar or time labels; its bar holds only the three
 * buttons.
 */
public class EasyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final Button playPauseButton;
    private EasyVideoCallback callback;
    private Uri source;
    private boolean prepared;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (callback != null) {
                            callback.onBuffering(percent);
                        }
                    }
                });
                if (callback != null) {
                    callback.onPrepared(EasyVideoPlayer.this);
                }
                start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setText("播放");
                if (callback != null) {
                    callback.onCompletion(EasyVideoPlayer.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onError(EasyVideoPlayer.this,
                            new Exception("Cannot play " + source + " (what " + what + ", extra " + extra + ")"));
                }
                return true;
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });

        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER);
        controls.setBackgroundColor(0x80000000);

        Button restart = new Button(context);
        restart.setId(R.id.btnRestart);
        restart.setText("重试");
        restart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRetry(EasyVideoPlayer.this, source);
                }
            }
        });
        playPauseButton = new Button(context);
        playPauseButton.setText("播放");
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        Button submit = new Button(context);
        submit.setId(R.id.btnSubmit);
        submit.setText("确定");
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSubmit(EasyVideoPlayer.this, source);
                }
            }
        });
        controls.addView(restart);
        controls.addView(playPauseButton);
        controls.addView(submit);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /** Loads the source; playback starts once it is prepared. */
    public void setSource(Uri source) {
        this.source = source;
        prepared = false;
        if (callback != null) {
            callback.onPreparing(this);
        }
        videoView.setVideoURI(source);
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playPauseButton.setText("播放");
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    private void start() {
        videoView.start();
        playPauseButton.setText("暂停");
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    private void togglePlay() {
        if (!prepared) {
            return;
        }
        if (videoView.isPlaying()) {
            pause();
        } else {
            start();
        }
    }
}
