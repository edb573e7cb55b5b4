/*
 * Shows one video inside a question page by inflating a surface, a poster and a play button into
 * the given container, and drives playback through the shared IHWVideoMgr service. The container
 * is positioned over the web view with dp offsets. Playback starts lazily. The first tap, or
 * resumeVideo, finds the player unprepared, so initVideo hands the surface and source to the
 * manager and doPlay records a pending start. The prepared callback then sets prepared and calls
 * startPlayVideo again. Media state changes are sent to the page's JavaScript as
 * onVideoStateChange tagged with videoId. setVideoSrc must come before the first play, because
 * initVideo does nothing while the source is empty.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.homework.logic.video.HWVideoMgr;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;

/**
 * 题目中的视频
 */
public class VideoHelper {
    private static final String TAG = "VideoHelper";
    private final View videoContent;
    private final SurfaceView surface;
    private final ImageView poster;
    private final ImageView playBtn;
    private String video;
    private String videoId;
    /**
     * Set true only in the prepared callback and back to false on error; it decides whether
     * startPlayVideo resumes playback or prepares the player first.
     */
    private boolean prepared = false;
    /**
     * Pending-start flag: set when a play request arrives before preparation, and cleared once the
     * prepared callback uses it or an error occurs.
     */
    private boolean doPlay = false;
    private String videoPost;
    private IHWVideoMgr videoMgr;
    private final AnswerJSInterface jsInterface;
    private AnswerWebView webView;

    public VideoHelper(View videoContent, AnswerWebView webView, AnswerJSInterface jsInterface) {
        this.videoContent = videoContent;
        this.webView = webView;
        this.jsInterface = jsInterface;
        Context context = videoContent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the container as root attaches the layout to it, so videoContent must be a
        // ViewGroup; the returned view is the container itself, and the three children are looked
        // up in it.
        View inflated = inflater.inflate(R.layout.is_answer_detail_pager_video, (ViewGroup) videoContent);
        surface = (SurfaceView) inflated.findViewById(R.id.isdpv_surface_video);
        poster = (ImageView) inflated.findViewById(R.id.isdpv_video_poster);
        playBtn = (ImageView) inflated.findViewById(R.id.isdpv_play_btn);

        webView.setVideoContent(videoContent);

        videoMgr = ContextMgr.getService(IHWVideoMgr.class);
        // The surface callback gives the current surface back to the manager whenever it is
        // created or resized.
        surface.getHolder().addCallback(surfaceHolderListener);
        playBtn.setOnClickListener(onClickListener);
        // When the manager reports a pause, the play button is shown again so the next tap can
        // restart playback.
        videoMgr.setOnPauseListener(new HWVideoMgr.OnPauseListener() {
            @Override
            public void onPause() {
                playBtn.setVisibility(View.VISIBLE);
                stopAnim();
            }
        });
    }

    public void setVideoSrc(String videoSrc) {
        this.video = videoSrc;
    }

    public void setVideoPost(String videoPost) {
        this.videoPost = videoPost;
        BitmapMgr.display(poster, videoPost);
    }

    /**
     * All four values are dp and go through DPUtils.dp2px. The cast requires the container to sit
     * in a FrameLayout, otherwise a ClassCastException is thrown; left and top become margins and
     * width and height set the size.
     */
    public void setPosition(int left, int top, int width, int height) {
        left = DPUtils.dp2px(left);
        top = DPUtils.dp2px(top);
        width = DPUtils.dp2px(width);
        height = DPUtils.dp2px(height);

        webView.setVideoPosition(left, top);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoContent.getLayoutParams();
        lp.height = height;
        lp.width = width;
        lp.setMargins(left, top, 0, 0);

        videoContent.requestLayout();
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void pausePlay() {
        videoMgr.pausePlay();
    }

    /**
     * Consumes every touch on the surface by returning true. A press released within 400 ms pauses
     * playback; for example, down at 1000 ms and up at 1300 ms pauses, but a 500 ms hold does
     * nothing.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // 短按时暂停
                    if (event.getEventTime() - event.getDownTime() < 400) {
                        pausePlay();
                    }
                    break;
                default:
                    Logger.warn("LLLLL - onTouch Surface Action : " + event.getAction());
                    break;
            }
            return true;
        }
    };

    public int getCurrentTime() {
        return videoMgr.getCurrentTime();
    }

    /**
     * 开始播放视频
     */
    private void startPlayVideo() {
        // Prepared path: hides the poster and button, shows the surface and resumes the manager's
        // player.
        if (prepared) {
            playBtn.setVisibility(View.INVISIBLE);
            poster.setVisibility(View.INVISIBLE);
            surface.setVisibility(View.VISIBLE);
            videoMgr.resumeVideo();
            startAnim();
        } else {
            // Unprepared path: initVideo wires the listeners, and doPlay makes the prepared
            // callback call this method again once prepared is true.
            initVideo();
            doPlay = true;
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the play button is handled, and a tap toggles between pause and play depending
            // on the manager's current state.
            switch (v.getId()) {
                case R.id.isdpv_play_btn:
                    if (videoMgr.isPlaying()) {
                        pausePlay();
                    } else {
                        startPlayVideo();
                        AnimUtils.fadeOut(playBtn);
                    }
                    break;
            }
        }
    };
    /**
     * surfaceCreated and surfaceChanged both re-send the surface to the manager, which can be null
     * only before the constructor assigns it; surfaceDestroyed just logs.
     */
    private final SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("Surface changed.");
            if (videoMgr != null) {
                videoMgr.changeSurfaceView(surface);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("Surface created.");
            if (videoMgr != null) {
                videoMgr.changeSurfaceView(surface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("Surface destroyed.");
        }
    };

    private void startAnim() {
    }

    private void stopAnim() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initVideo() {
        // With an empty source nothing is wired, prepared stays false, and each tap only sets
        // doPlay again.
        if (!StringUtils.isEmptyOrNull(video)) {
            videoMgr.setMediaVideo(surface, video);
            playBtn.setOnClickListener(onClickListener);
            videoMgr.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            Point size = videoMgr.getVideoSize();
                            // Video aspect ratio, for example 1280x720 gives about 1.78.
                            float videoWH = size.x * 1.0f / size.y;

                            ViewGroup.LayoutParams surfaceParams = surface.getLayoutParams();
                            int width = surfaceParams.width;
                            int height = surfaceParams.height;
                            // A negative layout width is MATCH_PARENT or WRAP_CONTENT, so the
                            // surface is measured unconstrained to get real pixel sizes.
                            if (width < 0) {
                                surface.measure(0, 0);
                                width = surface.getMeasuredWidth();
                                height = surface.getMeasuredHeight();
                            }
                            // Fits the video inside the surface box. For example, 800x300 (ratio
                            // 2.67 > 1.78) keeps the height and gives width 533, while 400x400
                            // keeps the width and gives height 225.
                            float ratio = width * 1.0f / height;
                            if (ratio > videoWH) {
                                width = (int) (height * videoWH);
                            } else {
                                height = (int) (width / videoWH);
                            }
                            // Uses the pending start once, so a later prepare does not replay it.
                            if (doPlay) {
                                doPlay = false;
                                startPlayVideo();
                            }
                        }
                    });
                }
            });
            videoMgr.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    pausePlay();
                }
            });
            // The tap-to-pause listener is attached only here, so touches before initialisation
            // are not consumed.
            surface.setOnTouchListener(onTouchListener);
            videoMgr.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering start and end are ignored, and every other info code is logged;
                    // returning false leaves the event unhandled.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            break;
                        default:
                            Log.d(TAG, "onInfo: what - " + what);
                    }
                    return false;
                }
            });
            videoMgr.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error("play video fail what : " + what + " extra : " + extra);
                    // After an error the pending start is cleared and the player is marked
                    // unprepared, so the next tap prepares again.
                    doPlay = false;
                    prepared = false;
                    pausePlay();
                    return false;
                }
            });

            videoMgr.setCallBack(new IHWVideoMgr.IHWVideoCallBack() {
                @Override
                public void onMediaStateResult(int mediaState) {
                    switch (mediaState) {
                        default:
                        	// Every state is forwarded; for example, videoId "v1" with state 3
                        	// calls onVideoStateChange('v1',3).
                        	jsInterface.callJSMethod("onVideoStateChange('" + videoId + "'," + mediaState + ")");
                            break;
                    }
                }

                @Override
                public void initDurtionAndPosition(int durationTime, int positionTime) {

                }

                @Override
                public void setCurrentPosition(int currentPosition) {

                }
            });

        }
    }

    public void resumeVideo() {
        // Same path as a play-button tap: play or prepare, then fade the button out.
        startPlayVideo();
        AnimUtils.fadeOut(playBtn);
    }
}
