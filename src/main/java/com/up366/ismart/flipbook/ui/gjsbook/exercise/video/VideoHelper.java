/*
 * Plays one video over an answer page's web view. The constructor inflates a poster, a surface and
 * a play button into the given container, and wires the surface and click callbacks. The caller
 * then supplies the source, poster, id and position. Playback goes through the shared IHWVideoMgr
 * service. The first tap calls initVideo, which hands the surface and source to the manager and
 * installs the media listeners, and sets doPlay so the prepared callback starts playback. Later
 * taps toggle between pause and resume. The prepared and doPlay flags are shared between the click
 * path and the media callbacks, and every player state change is forwarded to the page's
 * JavaScript tagged with videoId.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise.video;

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
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.webview.AnswerWebView;
import com.up366.ismart.homework.logic.video.IHWVideoMgr;

public class VideoHelper {
    private static final String TAG = "VideoHelper";
    private final ImageView poster;
    private final SurfaceView surface;
    private final ImageView playBtn;

    /**
     * Source handed to the manager by initVideo; when it is empty or null, initVideo does nothing.
     */
    private String video;
    private String videoPost;
    private final View videoContent;
    private final AnswerJSInterface jsInterface;
    private AnswerWebView webView;

    /**
     * Set by the prepared callback and cleared by the error callback; it decides whether a play
     * request resumes or first prepares.
     */
    private boolean prepared = false;
    /**
     * Pending start requested before preparation finished; the prepared callback consumes it.
     */
    private boolean doPlay = false;
    private IHWVideoMgr videoMgr;

    private String videoId;

    /**
     * videoContent must be a ViewGroup, because inflate attaches the layout to it and the returned
     * view is that same container. The service lookup result is kept in videoMgr for every later
     * call.
     */
    public VideoHelper(View videoContent, AnswerWebView webView, AnswerJSInterface jsInterface) {
        this.videoContent = videoContent;
        this.webView = webView;
        this.jsInterface = jsInterface;
        Context context = videoContent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.is_answer_detail_pager_video, (ViewGroup) videoContent);
        surface = (SurfaceView) view.findViewById(R.id.isdpv_surface_video);
        poster = (ImageView) view.findViewById(R.id.isdpv_video_poster);
        playBtn = (ImageView) view.findViewById(R.id.isdpv_play_btn);

        webView.setVideoContent(videoContent);
        videoMgr = ContextMgr.getService(IHWVideoMgr.class);

        surface.getHolder().addCallback(surfaceHolderListener);
        playBtn.setOnClickListener(onClickListener);
    }

    public void setVideoSrc(String videoSrc) {
        this.video = videoSrc;
    }

    public void setVideoPost(String videoPost) {
        this.videoPost = videoPost;
        BitmapMgr.display(poster, videoPost);
    }

    /**
     * Arguments are in dp and are converted with DPUtils.dp2px. The same left/top goes to the web
     * view and to the container margins. The container's layout params must be
     * FrameLayout.LayoutParams, or the cast throws.
     */
    public void setPosition(int left, int top, int width, int height) {
        int dpLeft = DPUtils.dp2px(left);
        int dpTop = DPUtils.dp2px(top);
        int dpWidth = DPUtils.dp2px(width);
        int dpHeight = DPUtils.dp2px(height);

        webView.setVideoPosition(dpLeft, dpTop);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoContent.getLayoutParams();
        lp.height = dpHeight;
        lp.width = dpWidth;
        lp.setMargins(dpLeft, dpTop, 0, 0);
        videoContent.requestLayout();
    }

    public void setVideoId(String s) {
        videoId = s;
    }

    /**
     * On create and on change, the manager is re-pointed at this surface so output follows the
     * current holder. Destruction is only logged. Both paths do nothing if the service lookup
     * returned null.
     */
    private final SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("Surface changed.");
            if (null != videoMgr) {
                videoMgr.changeSurfaceView(surface);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("Surface created.");
            if (null != videoMgr) {
                videoMgr.changeSurfaceView(surface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("Surface destroyed.");
        }
    };

    /**
     * Toggles on the manager's own isPlaying state: a playing video is paused; otherwise a start
     * or resume is requested and the button fades out.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
     * Shared by the button, a short tap on the surface, completion and error. It brings the button
     * back before pausing the manager.
     */
    public void pausePlay() {
        playBtn.setVisibility(View.VISIBLE);
        stopAnim();
        videoMgr.pausePlay();
    }

    /**
     * When already prepared, it hides the poster and button, shows the surface and resumes.
     * Otherwise it prepares and leaves doPlay set, so the prepared callback performs the start.
     * With an empty source nothing prepares, so the request stays pending.
     */
    private void startPlayVideo() {
        if (prepared) {
            playBtn.setVisibility(View.INVISIBLE);
            poster.setVisibility(View.INVISIBLE);
            surface.setVisibility(View.VISIBLE);
            videoMgr.resumeVideo();
            startAnim();
        } else {
            initVideo();
            doPlay = true;
        }
    }

    private void startAnim() {
    }

    private void stopAnim() {
    }

    /**
     * Binds the surface and source in the manager, then registers the prepared, completion, touch,
     * info, error and state callbacks, all of which act on this helper's fields.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initVideo() {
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
                            float videoWH = size.x * 1.0f / size.y; // 宽高比

                            ViewGroup.LayoutParams slp = surface.getLayoutParams();
                            int width = slp.width;
                            int height = slp.height;

                            // 宽度和高度指定为wrap_content时返回-2
                            if (width < 0) {
                                surface.measure(0, 0);
                                width = surface.getMeasuredWidth();
                                height = surface.getMeasuredHeight();
                            }

                            float ratio = width * 1.0f / height;
                            if (ratio > videoWH) {
                                width = (int)(height * videoWH);
                            } else {
                                width = (int)(width / videoWH);
                            }

                            // A start requested before preparation is replayed here. The flag is
                            // cleared first, and because prepared is now true, startPlayVideo
                            // takes the resume branch instead of preparing again.
                            if (doPlay) {
                                doPlay = false;
                                startPlayVideo();
                            }
                        }
                    });
                }
            });

            // At the end of the video, the play button returns through pausePlay.
            videoMgr.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    pausePlay();
                }
            });
            surface.setOnTouchListener(onTouchListener);
            videoMgr.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering start and end are ignored and every other info code is logged.
                    // Returning false leaves the event unhandled.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            break;
                        default:
                            Log.d(TAG, "onInfo: what - " + what);
                            break;
                    }
                    return false;
                }
            });

            videoMgr.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error("play video fail what : " + what + " extra : " + extra);
                    // Clears any pending start, shows the play button and marks the player
                    // unprepared, so the next tap prepares again.
                    doPlay = false;
                    prepared = false;
                    pausePlay();
                    return false;
                }
            });

            videoMgr.setCallBack(new IHWVideoMgr.IHWVideoCallBack() {
                @Override
                public void onMediaStateResult(int state) {
                    // Every state is forwarded, for example videoId "v1" with state 3 becomes
                    // onVideoStateChange('v1',3) in the page script.
                    switch (state) {
                        default:
                            jsInterface.callJSMethod("onVideoStateChange('" + videoId
                                    + "'," + state + ")");
                            break;
                    }
                }

                @Override
                public void initDurtionAndPosition(int duration, int position) {

                }

                @Override
                public void setCurrentPosition(int position) {

                }
            });
        }
    }

    /**
     * A release within 400 ms of the press counts as a tap and pauses. Returning true consumes
     * every touch on the surface, so nothing beneath it sees them.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (ev.getEventTime() - ev.getDownTime() < 400)
                        pausePlay();
                    break;
                default:
                    Logger.warn("LLLLL - onTouch Surface Action : " + ev.getAction());
                    break;
            }
            return true;
        }
    };

    public int getCurrentTime() {
        return videoMgr.getCurrentTime();
    }

    /**
     * Same path as tapping the button while paused: start or prepare, then fade the button.
     */
    public void resumeVideo() {
        startPlayVideo();
        AnimUtils.fadeOut(playBtn);
    }
}
