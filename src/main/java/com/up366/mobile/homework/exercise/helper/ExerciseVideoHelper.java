/*
 * Drives a draggable video panel for one exercise page: it inflates the panel into the given
 * layout, binds its views by injection, and hands all playback to an IHWVideoMgr service taken
 * from ContextMgr. setPageVideo turns each media entry of the chosen page into a
 * "url#key#lessonId" string, VideoInfo parses that into a play path that prefers a cached file,
 * and the first entry added is loaded at once through setVideoPath. The player's listeners share
 * the prepared and doPlay flags with startPlayVideo, so a play request made before preparation is
 * kept and carried out in onPrepared. Downloads go out through DownloadHelper and return as
 * DownloadEvent objects to onEventMainThread, which reloads the clip from the local file once it
 * is finished. setRequestedOrientationCallback has to be called before switchFullScreen, which
 * calls the callback directly.
 */
package com.up366.mobile.homework.exercise.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.digest.MD5;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;
import com.up366.logic.homework.logic.engine.media.live.Live;
import com.up366.logic.homework.logic.engine.media.vod.Vod;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.mediastat.MediaStatUtil;
import com.up366.logic.homework.logic.video.HWVideoMgr;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.logic.homework.logic.video.VideoPathCache;
import com.up366.mobile.R;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.homework.views.DragVideoLayout;
import com.up366.mobile.homework.views.VideoDownProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Owns one panel and the clip list of the page currently shown; every view change goes through the
 * injected fields, so it only works once the constructor has inflated and injected the layout.
 */
public class ExerciseVideoHelper {

    /**
     * switchFullScreen passes ActivityInfo portrait or landscape constants through this method, so
     * the int is an orientation value and not a flag.
     */
    public interface IRequestedOrientationCallback {
        void setRequestedOrientation(int isLand);
    }

    private final Context context;
    private final ExerciseData exerciseData;
    private final DragVideoLayout rootView;

    @ViewInject(R.id.hw_spi_v_play_ctrl)
    private LinearLayout playCtrl;
    @ViewInject(R.id.hw_spi_v_play_time)
    private TextView playTime;
    @ViewInject(R.id.hw_spi_bottom_play_btn)
    private ImageButton playBtn;

    @ViewInject(R.id.hw_spi_v_curtime)
    private TextView vCurtime;
    @ViewInject(R.id.hw_spi_v_totaltime)
    private TextView vTotaltime;
    @ViewInject(R.id.hw_spi_v_seek)
    private SeekBar vSeek;
    /**
     * Last progress the user dragged to, in milliseconds, because the seek bar's max is set to the
     * duration in milliseconds; onStopTrackingTouch seeks to it.
     */
    private int seekBarProgress = 0;

    @ViewInject(R.id.hw_spi_v_download)
    private VideoDownProgressView vDownload;
    @ViewInject(R.id.hw_spi_v_post)
    private View vPost;

    @ViewInject(R.id.hw_spi_v_surface)
    private SurfaceView vSurface;
    @ViewInject(R.id.hw_spi_v_progress)
    private ProgressBar vProgress;
    /**
     * Set only by the prepared listener and cleared by stop; startPlayVideo resumes the player
     * only while it is true.
     */
    private boolean prepared = false;
    /**
     * A pending play request, set by startPlayVideo before preparation and used up once in
     * onPrepared; errors and stop clear it so no late autoplay happens.
     */
    private boolean doPlay = false;
    /**
     * Width divided by height, used by setUpSurfaceSize; it stays at 16/9 until onPrepared reads
     * the real size, e.g. 1280x720 gives about 1.78.
     */
    private float videoWH = (float) 16 / 9;

    @ViewInject(R.id.exercise_video_menus)
    private ImageView videoMenus;
    /**
     * Clips of the current page in the order addVideo receives them; entries that need a url
     * lookup through VideoPathCache are appended from its callback.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    private VideoInfo curVideoInfo;
    /**
     * Also compared inside the VideoPathCache callback, so a url that comes back for a page the
     * user has left is dropped.
     */
    private int position = -1; // 所在页的位置

    @ViewInject(R.id.hw_spi_v_full_screen)
    private ImageView fullScreen;

    private IRequestedOrientationCallback requestedOrientationCallback;

    /**
     * Inflation must come before injection so the ids exist, and videoMgr must be set before
     * initVideo, which registers all its listeners on it.
     */
    public ExerciseVideoHelper(DragVideoLayout view, ExerciseData exerciseData) {
        this.rootView = view;
        this.exerciseData = exerciseData;
        this.context = view.getContext();
        View.inflate(context, R.layout.exercise_video_layout, view);
        ViewUtil.visible(view);
        ViewUtils.inject(this, view);
        videoMgr = ContextMgr.getService(IHWVideoMgr.class);
        initVideo();
    }

    /**
     * position must be a valid index into pageDatas. An empty media list stops playback and hides
     * the panel; otherwise the clip list is cleared and rebuilt from the page's entries.
     */
    public void setPageVideo(List<PageData> pageDatas, int position) {
        this.position = position;
        final List<BaseMediaData> datas = pageDatas.get(position).getMediaDatas();
        if (datas.size() == 0) {
            stop();
            hide();
        } else {
            videoList.clear();
            show();
            for (final BaseMediaData data : datas) {
                final BaseMediaData mediaData = data;
                String videoPath = mediaData.getPath();
                if (mediaData instanceof Live) {
                    // A Live entry's url part is "Live&" plus its JSON; since it does not start
                    // with http, VideoInfo keeps the whole string as its local play path.
                    String videoStr = "Live&" + JSON.toJSONString(data);
                    addVideo(videoStr +"#" + data.getKey() + "#" + ((Live) data).getLessonId());
                } else {
                    if (StringUtils.isEmptyOrNull(videoPath)) {
                        if (mediaData instanceof Vod) {
                            VideoPathCache.getVideoHttpPathByLessionId(((Vod) mediaData).getLessionId(),
                                    new VideoPathCache.CacheCallback() {
                                        @Override
                                        public void onResult(String data, String session) {
                                            // position here is the captured argument, so the clip
                                            // is added only if the panel still shows the page that
                                            // asked for it.
                                            if (position == ExerciseVideoHelper.this.position) {
                                                addVideo(data + "#" + mediaData.getKey() + "#" + ((Vod) mediaData).getLessionId());
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Non-Vod entries get this placeholder as the lesson id, which VideoInfo
                        // stores and the play statistics later send.
                        String lessionId = "NoLession";
                        if (mediaData instanceof Vod) {
                            lessionId = ((Vod) mediaData).getLessionId();
                        }
                        addVideo(videoPath + "#" + mediaData.getKey() + "#" + lessionId);
                    }
                }
            }
            // The drag tip is shown once per install: the flag defaults to true and is written
            // false before the dialog opens.
            if (PreferenceUtils.getBoolean("tip_drap_video", true)) {
                PreferenceUtils.putBoolean("tip_drap_video", false);
                new MaterialDialog.Builder(context)
                        .title("提示")
                        .content("视频窗口可以拖动")
                        .positiveText("我知道了")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Only the first clip loads right away, with both flags reset; later clips just extend the
     * list. The menu icon shows from the second clip on, e.g. with three clips it appears when the
     * second is added.
     */
    private void addVideo(String video) {
        videoList.add(new VideoInfo(video));
        if (videoList.size() == 1) {
            prepared = false;
            doPlay = false;
            setVideoPath(videoList.get(0));
        }
        if (videoList.size() > 1) {
            ViewUtil.visible(videoMenus);
        } else {
            ViewUtil.gone(videoMenus);
        }
    }

    private void setVideoPath(VideoInfo videoInfo) {
        // The current clip is stopped before the switch, which also resets prepared and doPlay.
        // The download view shows DOWN_ED for cached and NO_DOWN for not cached, the same states downLoadVideo
        // switches on.
        stop();
        curVideoInfo = videoInfo;
        if (curVideoInfo.hasDownloaded) {
            vDownload.setState(VideoDownProgressView.DOWN_ED);
        } else {
            vDownload.setState(VideoDownProgressView.NO_DOWN);
        }
        ViewUtil.visible(vProgress);
        // The player gets the surface and the path chosen by getPlayPath, so a cached file is used
        // instead of the url when present.
        videoMgr.setMediaVideo(vSurface, videoInfo.getPlayPath());
        // The shown time and seek max drop to zero until onPrepared sets the real duration.
        setCurrentPlayTime(0, 0);
    }

    /**
     * Registers each player listener once for the life of the helper; they all act on the shared
     * flags and on curVideoInfo, so they follow whichever clip is loaded.
     */
    private void initVideo() {
        setCurrentPlayTime(0, 0);
        vSurface.setOnTouchListener(onTouchListener);
        vPost.setOnTouchListener(onTouchListener);
        vSeek.setOnSeekBarChangeListener(seekBarChangeListener);
        videoMgr.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // The view work is posted as a main task: time and duration first, then the real
                // aspect ratio and surface resize, then the spinner is hidden and a pending play
                // started.
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        int currentTime = videoMgr.getCurrentTime();
                        int totalTime = videoMgr.getDuration();
                        setCurrentPlayTime(currentTime, totalTime);
                        Point videoSize = videoMgr.getVideoSize();
                        videoWH = videoSize.x * 1.0f / videoSize.y;
                        setUpSurfaceSize();
                        ViewUtil.invisible(vProgress);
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
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end the player is paused and the position shown as zero, while the total
                // time and seek max are kept.
                pausePlay();
                setCurrentPlayTime(0); // 播放完成之后需要重置时间状态
            }
        });
        videoMgr.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start shows the spinner and stops the hide animations so controls stay
                // visible; buffering end hides it and restarts auto-hide only if still playing.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        vProgress.setVisibility(View.VISIBLE);
                        stopAnim();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        vProgress.setVisibility(View.INVISIBLE);
                        if (videoMgr.isPlaying()) {
                            startAnim();
                        }
                        break;
                    default:
                        Logger.debug("onInfo: what - " + what);
                        break;
                }
                // Returning false leaves the info event unhandled for any other handling of the
                // player.
                return false;
            }
        });
        videoMgr.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error("play video fail what : " + what + " extra : " + extra);
                // Clearing doPlay keeps a later onPrepared from starting the failed clip on its
                // own.
                doPlay = false;
                pausePlay();
                return false;
            }
        });
        videoMgr.setCallBack(new IHWVideoMgr.IHWVideoCallBack() {
            @Override
            public void onMediaStateResult(int state) {
                // State 1 shows the pause icon and opens a play-statistics record keyed by the
                // clip's guid and lesson id with NTP time; state 2 shows the play icon; other
                // states change nothing.
                switch (state) {
                    case 1: {
                        playBtn.setImageResource(R.drawable.avv_pause_btn);
                        // 开始视频播放统计
                        MediaStatUtil.prepareStatisticData(curVideoInfo.guid,
                                TimeUtils.getCurrentTimeNtpInMillis(),
                                2,
                                curVideoInfo.lessonId);
                        break;
                    }
                    case 2: {
                        playBtn.setImageResource(R.drawable.avv_play_btn_bottom);
                        break;
                    }
                }
            }

            @Override
            public void initDurtionAndPosition(int duration, int position) {
                setCurrentPlayTime(position, duration);
            }

            @Override
            public void setCurrentPosition(int position) {
                // While the user drags, position updates from the player are ignored so the thumb
                // is not pulled back under the finger.
                if (!onTouchSeekBar) {
                    setCurrentPlayTime(position);
                }
            }
        });
        videoMgr.setOnPauseListener(new HWVideoMgr.OnPauseListener() {
            @Override
            public void onPause() {
                // On pause the screen may sleep again and the spinner is hidden; stopAnim keeps
                // the controls on screen, and the statistics record is closed only if the player
                // still reports playing here.
                vSurface.setKeepScreenOn(false);
                vProgress.setVisibility(View.INVISIBLE);
                ViewUtil.invisible(vProgress);
                stopAnim();
                // 结束统计
                if (videoMgr.isPlaying()) {
                    MediaStatUtil.endStatisticData(TimeUtils.getCurrentTimeNtpInMillis(), 2);
                }
            }
        });
        vDownload.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only acts in DOWN_ED, cached. After confirmation the file is
                // deleted and the same clip reloads from its http url.
                if (vDownload.getState() == VideoDownProgressView.DOWN_ED) {
                    pausePlay();
                    // The path is read before the dialog opens, so the file deleted is the one
                    // that was cached when the long press happened.
                    final String videoPath = curVideoInfo.localPath;
                    CuDialog.showDialog((Activity) context, "删除视频？", new CommonCallBack<String>() {
                        @Override
                        public void onResult(int errorCode) {
                            // Playback stops before the file is deleted, then the cleared flag
                            // makes getPlayPath return the url on reload.
                            videoMgr.stopVideo();
                            FileHelper.deleteFile(videoPath);
                            ToastUtils.showToastMessage("正在切换成在线视频...");
                            curVideoInfo.hasDownloaded = false;
                            setVideoPath(curVideoInfo);
                        }
                    });
                    // Returning true consumes the long press so the click handler does not also
                    // run downLoadVideo.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fits the surface inside the panel's first child at the video's ratio. With a 1000x500 child
     * and ratio 1.78, 1.78*500=889 fits, so the surface is 889x500; with 500x500, 889>500, so it
     * becomes 500x281.
     */
    private void setUpSurfaceSize() {
        View parentView = rootView.getChildAt(0);
        FrameLayout.LayoutParams vsl = (FrameLayout.LayoutParams) vSurface.getLayoutParams();
        int width = parentView.getWidth();
        int height = parentView.getHeight();
        if (videoWH * height > width) {
            height = (int) (width / videoWH);
        } else {
            width = (int) (videoWH * height);
        }
        vsl.width = width;
        vsl.height = height;
        vSurface.requestLayout();
    }

    /**
     * Needs prepared: then the poster is hidden, the screen kept on, the player resumed and
     * auto-hide started; otherwise the spinner shows and doPlay hands the start to onPrepared.
     */
    private void startPlayVideo() {
        if (prepared) {
            vPost.setVisibility(View.INVISIBLE);
            vProgress.setVisibility(View.INVISIBLE);
            vSurface.setKeepScreenOn(true);
            vSurface.setVisibility(View.VISIBLE);
            videoMgr.resumeVideo();
            startAnim();
        } else {
            vProgress.setVisibility(View.VISIBLE);
            vSurface.setVisibility(View.VISIBLE);
            doPlay = true;
        }
    }

    /**
     * Bound to four views through the xUtils annotation; the play button toggles on the player's
     * own playing state rather than on a local flag.
     */
    @OnClick(value = {R.id.hw_spi_bottom_play_btn, R.id.hw_spi_v_full_screen, R.id.exercise_video_menus, R.id.hw_spi_v_download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hw_spi_v_download:
                downLoadVideo(curVideoInfo);
                break;
            case R.id.hw_spi_bottom_play_btn:
                if (videoMgr.isPlaying()) {
                    pausePlay();
                } else {
                    startPlayVideo();
                }
                break;
            case R.id.hw_spi_v_full_screen:
                switchFullScreen();
                break;
            case R.id.exercise_video_menus:
                List<String> items = new ArrayList<>();
                // Labels come from ten fixed characters; from the eleventh clip on, the number
                // itself is used.
                String ns = "一二三四五六七八九十";
                for (int i = 0; i < videoList.size(); i++) {
                    items.add("视频" + (i < ns.length() ? String.valueOf(ns.charAt(i)) : String.valueOf(i + 1)));
                }
                new MaterialDialog.Builder(context)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                                // Choosing the clip already loaded does nothing, so it is not
                                // restarted from zero.
                                if (curVideoInfo != videoList.get(position)) {
                                    setVideoPath(videoList.get(position));
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Only delegates; icon and screen changes come back through the pause listener and state
     * callback set in initVideo.
     */
    private void pausePlay() {
        videoMgr.pausePlay();
    }

    /**
     * Shared by the surface and the poster; touching while playing restarts the auto-hide, and
     * returning false lets the touch reach the panel's own handling.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (videoMgr.isPlaying()) {
                startAnim();
            }
            return false;
        }
    };


    /**
     * The menu icon joins the hide animation only with more than one clip, the same rule addVideo
     * uses for its visibility.
     */
    private void startAnim() {
        AnimUtils.delay2sHideAnimFullAfter(playCtrl);
        AnimUtils.delay2sHideAnimFullAfter(vDownload);
        if (videoList.size() > 1) {
            AnimUtils.delay2sHideAnimFullAfter(videoMenus);
        }
    }

    /**
     * Clearing the animations keeps the controls where they are, used while buffering, pausing and
     * dragging.
     */
    private void stopAnim() {
        vDownload.clearAnimation();
        playCtrl.clearAnimation();
        if (videoList.size() > 1) {
            videoMenus.clearAnimation();
        }
    }

    /**
     * Hides the time overlay and fades it after a drag ends; stopPlayTimeAnim shows it again while
     * dragging.
     */
    private void startPlayTimeAnim() {
        playTime.setVisibility(View.INVISIBLE);
        AnimUtils.fadeOut(playTime);
    }

    private void stopPlayTimeAnim() {
        playTime.setVisibility(View.VISIBLE);
        playTime.clearAnimation();
    }

    /**
     * True from the start of a drag until release; setCurrentPosition checks it to skip player
     * updates.
     */
    private boolean onTouchSeekBar = false;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Clamps into 0..max before the value is stored or shown.
            if (progress < 0) progress = 0;
            if (progress > seekBar.getMax())
                progress = seekBar.getMax();
            // Only user changes are handled, so setProgress calls from setCurrentPlayTime do not
            // mark a drag or loop back.
            if (fromUser) {
                onTouchSeekBar = true;
                seekBarProgress = progress;
                setCurrentPlayTime(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onTouchSeekBar = true;
            stopAnim();
            stopPlayTimeAnim();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the player seeks to the dragged position, and a stopped player is started
            // from there.
            onTouchSeekBar = false;
            vSurface.setKeepScreenOn(true);
            vSurface.setVisibility(View.VISIBLE);
            videoMgr.toPlay(seekBarProgress, true);
            if (!videoMgr.isPlaying()) {
                startPlayVideo(); // 拖动进度条之后如果是停止状态，直接开始播放
            }
            startAnim();
            startPlayTimeAnim();
        }
    };

    private IHWVideoMgr videoMgr;

    /**
     * Both values are milliseconds: 125000 gives 125 s and "02:05". Minutes are not wrapped into
     * hours, so 3700000 shows "61:40". The seek bar uses the same milliseconds for progress and
     * max.
     */
    private void setCurrentPlayTime(int currentTime, int totalTime) {
        int cl = currentTime / 1000;
        String formatTime = String.format(Locale.CHINA, "%02d:%02d", cl / 60, cl % 60);
        String totalFormat = String.format(Locale.CHINA, "%02d:%02d", totalTime / 1000 / 60, totalTime / 1000 % 60);
        vCurtime.setText(formatTime);
        playTime.setText(formatTime);
        vTotaltime.setText(totalFormat);
        vSeek.setProgress(currentTime);
        vSeek.setMax(totalTime);
    }

    /**
     * Updates the shown position and seek progress only, leaving the total time and max as they
     * were.
     */
    private void setCurrentPlayTime(int currentTime) {
        int cl = currentTime / 1000;
        String formatTime = String.format(Locale.CHINA, "%02d:%02d", cl / 60, cl % 60);
        vCurtime.setText(formatTime);
        playTime.setText(formatTime);
        vSeek.setProgress(currentTime);
    }

    /**
     * Brings back the poster and play button, hides the surface and resets both flags, so the next
     * play waits for a fresh preparation.
     */
    public void stop() {
        stopAnim();
        vSurface.setKeepScreenOn(false);
        ViewUtil.visible(playBtn);
        ViewUtil.visible(vPost);
        ViewUtil.invisible(vSurface);
        videoMgr.stopVideo();
        doPlay = false;
        prepared = false;
    }

    /**
     * INVISIBLE keeps the panel's space in the layout.
     */
    public void hide() {
        rootView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Built from a "url#guid#lessonId" string, which must split into at least three parts or the
     * constructor throws ArrayIndexOutOfBoundsException.
     */
    public class VideoInfo {
        public String url;
        public String localPath;
        public String guid;
        public String lessonId;
        public boolean hasDownloaded; // 是否已下载

        public VideoInfo(String path) {
            String[] arr = path.split("#");
            this.url = arr[0];
            this.guid = arr[1];
            this.lessonId = arr[2];
            hasDownloaded = false;
            // An http url maps to a cache file named by the url's md5 in the exercise's resource
            // folder; any other value is itself the local path and url becomes null.
            if (this.url.startsWith("http")) {
                // 对于网络视频判断是否已经下载
                localPath = exerciseData.getLocalResourceDir() + MD5.md5(url);
                if (FileUtils.isFileExists(localPath)) {
                    hasDownloaded = true;
                }
            } else {
                localPath = url;
                url = null;
            }
        }

        public String getPlayPath() {
            // A cached clip, or one with no url, plays from localPath; otherwise the url is
            // streamed.
            return hasDownloaded || url == null ? localPath : url;
        }
    }

    /**
     * The download view is a three-state switch: NO_DOWN starts a download, DOWNING means it is in progress, DOWN_ED
     * means it is cached. The file is written to the md5-named localPath, which VideoInfo later
     * finds by checking for the file.
     */
    private void downLoadVideo(final VideoInfo videoInfo) {
        // Acts on the view's current state, which setVideoPath and onEventMainThread keep in step
        // with the clip.
        int state = vDownload.getState();
        switch (state) {
            case VideoDownProgressView.NO_DOWN:
                final String videoPath = videoInfo.localPath;
                vDownload.setState(VideoDownProgressView.DOWNING);
                vDownload.setProgress(0);
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setName(context.getString(R.string.video_helper_cache_hw_video));
                downloadInfo.setNeedCheck(false);
                downloadInfo.setNeedUnzip(false);
                downloadInfo.setDownloadUrl(videoInfo.url);
                downloadInfo.setFilePath(videoPath);
                downloadInfo.setKey(videoInfo.guid);
                // The download type and the guid as key are the same values onEventMainThread
                // filters on.
                downloadInfo.setDowntype(8);
                // Like the delete dialog, this casts the view's context, so the panel must live in
                // an Activity.
                DownloadHelper.addToDownload((Activity) context, downloadInfo);
                break;
            case VideoDownProgressView.DOWNING:
                ToastUtils.showToastMessage("视频正在缓存...");
                break;
            case VideoDownProgressView.DOWN_ED:
                ToastUtils.showToastMessage("视频已缓存，可以直接点击播放。");
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DownloadEvent downloadEvent) {
        DownloadInfo d = downloadEvent.getDownloadInfo();
        if (d.getDowntype() != 8 || curVideoInfo == null) {
            return;
        }
        if (curVideoInfo.guid.equals(d.getKey())) {
            switch (d.getState()) {
                case -1:
                    ToastUtils.showToastMessage("视频下载失败！");
                    vDownload.setState(VideoDownProgressView.NO_DOWN);
                    break;
                case 2:
                    vDownload.setProgress(d.getDownPercent());
                    vDownload.setState(VideoDownProgressView.DOWNING);
                    break;
                case 4:
                    // When the clip is finished and playing, its position is saved, the file
                    // loaded, and after 700 ms playback starts and seeks to the saved position; if
                    // not prepared by then, doPlay defers the start.
                    curVideoInfo.hasDownloaded = true;
                    vDownload.setState(VideoDownProgressView.DOWN_ED);
                    if (videoMgr.isPlaying()) {
                        final int progress = videoMgr.getCurrentTime();
                        videoMgr.stopVideo();
                        ToastUtils.showToastMessage("正在为您切换缓存的视频文件。");
                        setVideoPath(curVideoInfo);
                        TaskUtils.postMainTaskDelay(new Task() {
                            @Override
                            public void run() throws Exception {
                                startPlayVideo();
                                videoMgr.toPlay(progress, true);
                            }
                        }, 700);
                    } else {
                        setVideoPath(curVideoInfo);
                    }
                    break;
            }
        }
    }

    /**
     * Switched only by switchFullScreen; read from outside through isFullScreenState.
     */
    private boolean isFullScreenState = false;

    public boolean isFullScreenState() {
        return isFullScreenState;
    }

    /**
     * Toggles between a 250x160 dp panel, where rootView is enabled again, and a full-screen
     * panel, where rootView is disabled. setUpSurfaceSize reads the child's width and height,
     * which show the new params only after layout, so it runs 300 ms later.
     */
    public void switchFullScreen() {
        if (this.isFullScreenState()) {
            // 切换为竖屏
            requestedOrientationCallback.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen.setImageResource(R.mipmap.ic_media_full_screen);
            rootView.setEnabled(true);
            isFullScreenState = false;

            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) rootView.getChildAt(0).getLayoutParams();
            lps.width = DPUtils.dp2px(250f);
            lps.height = DPUtils.dp2px(160f);
        } else {
            // 切换为横屏
            requestedOrientationCallback.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen.setImageResource(R.mipmap.ic_media_normalscreen);
            rootView.setEnabled(false);
            isFullScreenState = true;

            View parentView = rootView.getChildAt(0);
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) parentView.getLayoutParams();
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                setUpSurfaceSize();
            }
        }, 300);
    }

    /**
     * Must be set before switchFullScreen is first called, as that method calls it unchecked.
     */
    public void setRequestedOrientationCallback(IRequestedOrientationCallback requestedOrientationCallback) {
        this.requestedOrientationCallback = requestedOrientationCallback;
    }
}
