/*
 * Runs the video pane of one split exercise page. It keeps a list of entries of the form
 * address#guid#session and shows one radio button per entry. It hands the selected address, or its
 * cached local copy if one exists, to the player from ContextMgr, then reflects the player's
 * callbacks in the time labels, seek bar, buffering spinner and fading controls. The flags
 * prepared and doPlay link a play request to the later prepared callback, so that playback begins
 * once the source is ready. Full screen moves the head view into a container supplied by the
 * activity and later restores the saved sizes. The download button's state (0 not cached, 1
 * downloading, 2 cached) is set here and is updated from download events.
 */
package com.up366.ismart.homework.ui.exercise.viewpager.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.homework.logic.mediastat.MediaStatUtil;
import com.up366.ismart.homework.logic.video.IHWVideoMgr;
import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;
import com.up366.ismart.homework.ui.views.SplitView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * 这里面所有的内容必须主线程
 *
 */
public class VideoHelper {
    private static final String TAG = "VideoHelper";
    /**
     * 拖动进度条选中的播放位置
     */
    private int seekBarProgress = 0;
    /**
     * 初始化完毕
     */
    private boolean prepared = false;

    /**
     * Supplies the path manager for cache paths, screen orientation, the full-screen container and
     * the delete-cache dialog.
     */
    private final ISplitCallActivityBack callActivityBack;
    /**
     * 初始化完毕后是否自动播放
     */
    private boolean doPlay = false;
    /**
     * 播放器
     */
    private IHWVideoMgr videoMgr;

    /**
     * Views of the pager item this helper drives; nearly every method here reads or changes them.
     */
    private SplitPagerAdapter.ItemHolder iHolder;
    /**
     * 分屏
     */
    private final SplitView splitView;
    private LayoutInflater inflater;
    /**
     * 屏幕旋转前宽高
     */
    private int ovw = 0, ovh = 0, oph = 0;
    /**
     * Address part of the selected entry; download events are matched against it, and the cache
     * path is derived from it.
     */
    private String video;
    /**
     * Sent with the session id to MediaStatUtil when the player reports state code 1.
     */
    private String videoGuid;
    private String videoSessionId;
    /**
     * 最近一次切换全屏的时间
     */
    private long orientationTime;

    /**
     * Registers the surface callback, clears any radio buttons left from earlier use and hides the
     * list, then calls stop() to show the poster and play button. Nothing is loaded until addVideo
     * is called.
     */
    public VideoHelper(SplitPagerAdapter.ItemHolder itemHolder, SplitView splitView,
                       ISplitCallActivityBack callActivity) {
        this.iHolder = itemHolder;
        this.splitView = splitView;
        this.callActivityBack = callActivity;
        inflater = (LayoutInflater) splitView.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        videoMgr = ContextMgr.getService(IHWVideoMgr.class);

        // Each time the surface is created or changed, the player is handed the surface again.
        itemHolder.surface.getHolder().addCallback(surfaceHolderListener);

        itemHolder.VideoGroup.removeAllViews();
        itemHolder.videoList.setVisibility(View.GONE);

        stop();
    }

    /**
     * 下载视频
     */
    private void downLoadVideo() {
        // State 0 queues a download, 1 and 2 only show a toast, and any other value is ignored.
        int state = iHolder.videoDownLoad.getState();
        switch (state) {
            case 0:
                // 启动下载
                String localPath = callActivityBack.getPathMgr().coverLocalVideoPath(video);
                // Set to 1 before queuing, so a second tap while downloading only shows the toast.
                iHolder.videoDownLoad.setState(1);
                iHolder.videoDownLoad.setProgress(0);
                DownloadInfo info = new DownloadInfo();
                info.setName("缓存作业视频");
                info.setNeedCheck(false);
                info.setNeedUnzip(false);
                info.setDownloadUrl(video);
                info.setFilePath(localPath);
                // The key and downtype 8 are what onEventMainThread(DownloadEvent) uses to match
                // progress events to this video.
                info.setKey(video);
                info.setDowntype(8);
                DownloadMgr.addNewDownload(info);
                break;
            case 1:
                ToastUtils.showToastMessage("视频正在缓存...");
                break;
            case 2:
                ToastUtils.showToastMessage("视频已缓存，可以直接点击播放。");
                break;
            default:
                break;
        }
    }

    /** 动画是否已经结束 */
    private boolean animEnded() {
        // False when the lock icon has no animation or its animation is still running. The click
        // handlers skip the lock, full-screen and download actions when this is true.
        return iHolder.lock.getAnimation() != null
                && iHolder.lock.getAnimation().hasEnded();
    }

    public void switchFullScreenState() {
        // setCurrentPlayTime ignores updates for 1000 ms after this timestamp, so positions
        // reported during the rotation are not drawn.
        orientationTime = System.currentTimeMillis();
        // While playing, the player is paused and resumed 100 ms later on the main thread, and the
        // control animation is restarted.
        if (videoMgr.isPlaying()) {
            videoMgr.pausePlay();
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    videoMgr.resumeVideo();
                    startAnim();
                }
            }, 100);
        }

        // The current sizes are saved before being overwritten with MATCH_PARENT, because the
        // restore branch reads ovw, ovh and oph back.
        if (!splitView.isFullScreen()) {
            callActivityBack.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            iHolder.fullScreen.setImageResource(R.mipmap.ic_media_normalscreen);
            oph = iHolder.head.getLayoutParams().height;
            ovw = iHolder.surface.getLayoutParams().width;
            ovh = iHolder.surface.getLayoutParams().height;
            // The head view is detached from splitView before the activity receives it, since a
            // view can have only one parent.
            splitView.removeView(iHolder.head);
            iHolder.head.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            iHolder.surface.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            iHolder.surface.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            iHolder.videoPost.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            iHolder.videoPost.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            iHolder.live_layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            callActivityBack.setFullScreenVideo(iHolder.head);
            // In full screen this listener replaces the tap listener set in initVideo and consumes
            // every touch on the head view.
            iHolder.head.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 屏蔽掉全屏事件
                    return true;
                }
            });
        } else {
            callActivityBack.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            iHolder.fullScreen.setImageResource(R.mipmap.ic_media_full_screen);
            // The parent here is the activity's container. It is emptied and hidden, the saved
            // sizes are restored, and the head view goes back to index 0 of splitView. Its touch
            // listener is then cleared rather than restored.
            ViewGroup group = (ViewGroup) iHolder.head.getParent();
            group.removeAllViews();
            group.setVisibility(View.GONE);
            iHolder.head.getLayoutParams().height = oph;
            iHolder.surface.getLayoutParams().width = ovw;
            iHolder.surface.getLayoutParams().height = ovh;
            iHolder.videoPost.getLayoutParams().width = ovw;
            iHolder.videoPost.getLayoutParams().height = ovh;
            iHolder.live_layout.getLayoutParams().height = oph;
            splitView.addView(iHolder.head, 0);
            iHolder.head.setOnTouchListener(null);
        }
    }

    /**
     * 添加具体视频地址，如果已经存在,则不添加
     */
    public void addVideo(String video) {
        // Duplicates are detected by comparing the whole entry string. An entry needs at least two
        // '#' or the split indexing throws; for example "a.mp4#g1#s1" gives address a.mp4, guid g1
        // and session s1.
        if (!videoList.contains(video)) {
            videoList.add(video);
            // Only the first entry is loaded automatically, and doPlay is false so it does not
            // start playing; later entries only get a radio button.
            if (videoList.size() == 1) {
                // 第一个开始播放
                String[] arr = video.split("#");
                this.video = arr[0];
                this.videoGuid = arr[1];
                this.videoSessionId = arr[2];
                prepared = false;
                doPlay = false;
                initVideo();
            }

            initVideoList(video);
        }
    }

    /**
     * A non-http address counts as local: the state becomes 2 and the address is returned
     * unchanged. An http address with a cached file returns the local path with state 2; otherwise
     * the state becomes 0 and the url is returned.
     */
    private String coverVideoPath(String video) {
        if (!video.startsWith("http")) {
            iHolder.videoDownLoad.setState(2);
        } else {
            String local = callActivityBack.getPathMgr().coverLocalVideoPath(video);
            if (FileUtils.isFileExists(local)) {
                iHolder.videoDownLoad.setState(2);
                video = local;
            } else {
                iHolder.videoDownLoad.setState(0);
            }
        }
        return video;
    }

    /**
     * 初始化视频选择列表
     */
    private void initVideoList(final String video) {
        // The selector becomes visible from the second entry on; startAnim uses the same size
        // test.
        if (videoList.size() > 1) {
            iHolder.videoList.setVisibility(View.VISIBLE);
        }

        RadioButton radio = (RadioButton) inflater.inflate(R.layout.hw_d_v_list_radio, null);
        // Labels come from ten characters indexed by list size. From the 11th video on, the
        // number itself is used.
        String c = "一二三四五六七八九十";
        int n = videoList.size();
        // For example, the 3rd entry is labelled 视频三, and the 12th is labelled 视频12.
        radio.setText("视频" + (n <= c.length() ? String.valueOf(c.charAt(n - 1)) : String.valueOf(n)));
        radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dp2px(40)));
        iHolder.VideoGroup.addView(radio);
        if (videoList.size() == 1) {
            radio.setChecked(true);
        }
        // A tap loads that entry with doPlay set, so the prepared callback starts playback.
        // Setting doPlay after initVideo works because that callback posts its work to the main
        // thread.
        radio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] arr = video.split("#");
                VideoHelper.this.video = arr[0];
                VideoHelper.this.videoGuid = arr[1];
                VideoHelper.this.videoSessionId = arr[2];
                prepared = false;
                initVideo();
                doPlay = true;
                iHolder.progress.setVisibility(View.VISIBLE);
                startAnim();
            }
        });

    }

    private final SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            Logger.debug("Surface destroyed.");
        }

        @Override
        public void surfaceCreated(SurfaceHolder h) {
            Logger.debug("Surface created.");
            if (videoMgr != null) {
                videoMgr.changeSurfaceView(iHolder.surface);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder h, int f, int w, int ht) {
            Logger.debug("Surface changed.");
            if (videoMgr != null) {
                videoMgr.changeSurfaceView(iHolder.surface);
            }
        }
    };
    /**
     * 当前正在拖动阅读条
     */
    private boolean onTouchSeekBar = false;
    /**
     * Every action below only takes effect while the split view is extended.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the player seeks to the dragged position and starts playing if it was not
            // already, then restarts the control fade and the play-time fade.
            onTouchSeekBar = false;
            if (splitView.isExtendVideo()) {
                //只有扩展播放的时候才会起作用。
                iHolder.surface.setKeepScreenOn(true);
                iHolder.surface.setVisibility(View.VISIBLE);
                iHolder.playButton.setVisibility(View.GONE);
                videoMgr.toPlay(seekBarProgress, true);
                if (!videoMgr.isPlaying()) {
                    //未播放先开始播放
                    startPlayVideo();
                }
                startAnim();
                startPlayTimeAnim();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The flag stops the player's position callback from moving the thumb while it is
            // being dragged. The animations are stopped so the controls stay visible.
            onTouchSeekBar = true;
            if (splitView.isExtendVideo()) {
                stopPlayTimeAnim();
                stopAnim();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The progress is clamped to the range 0 to max. Only user drags record
            // seekBarProgress and update the labels; setProgress calls from setCurrentPlayTime
            // report fromUser false and are skipped.
            if (splitView.isExtendVideo()) {
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > seekBar.getMax()) {
                    progress = seekBar.getMax();
                }
                if (fromUser) {
                    onTouchSeekBar = true;
                    seekBarProgress = progress;
                    setCurrentPlayTime(progress);
                }

            }
        }
    };

    /**
     * 点击屏幕
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            View seekLayout = iHolder.seekLayout;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Counts as a tap when up comes less than 400 ms after down; for example, down
                    // at 1000 and up at 1250 gives 250. If the seek layout's animation has ended
                    // the controls are animated again; otherwise playback pauses.
                    if ((ev.getEventTime() - ev.getDownTime()) < 400) {
                        if (seekLayout.getAnimation() != null
                                && seekLayout.getAnimation().hasEnded()) {
                            startAnim();
                        } else {
                            pausePlay();
                        }
                    }
                    break;
                default:
                    Logger.warn("LLLLL - onTouch Surface Action : "
                            + ev.getAction());
                    break;
            }
            // 要返回true,否则其他的事件响应不到。
            return true;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are acted on only while the split view is extended or in full screen.
            if (splitView.isExtendVideo() || splitView.isFullScreen()) {
                switch (v.getId()) {
                    case R.id.hw_spi_v_play:
                        if (videoMgr.isPlaying()) {
                            pausePlay();
                        } else {
                            // When the video is not yet prepared, startPlayVideo re-initialises
                            // and defers playback to the prepared callback.
                            startPlayVideo();
                            AnimUtils.fadeOut(iHolder.playButton);
                        }
                        break;
                    case R.id.hw_spi_v_lock:
                        if (!animEnded()) {
                            // The icon is chosen after lock() by reading isLock, so it follows
                            // whatever state splitView ends up in.
                            splitView.lock();
                            if (splitView.isLock()) {
                                iHolder.lock.setImageResource(R.mipmap.ic_lock_outline_wht_24dp);
                            } else {
                                iHolder.lock.setImageResource(R.mipmap.ic_lock_open_wht);
                            }
                            // While playing the controls fade again; otherwise their animations
                            // are cleared.
                            if (videoMgr.isPlaying()) {
                                startAnim();
                            } else {
                                stopAnim();
                            }
                        }
                        break;
                    case R.id.hw_spi_v_full_screen:
                        if (!animEnded()) {
                            switchFullScreenState();
                        }
                        break;
                    case R.id.hw_spi_v_download:
                        if (!animEnded()) {
                            downLoadVideo();
                        }
                        break;
                }
            }
        }
    };
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.hw_spi_v_download:
                    if (!animEnded()) {
                        // Only a cached video can be deleted. Playback pauses and the confirmation
                        // dialog is shown; on its result the player stops, the file is deleted,
                        // and initVideo runs again, so coverVideoPath falls back to the url with
                        // state 0.
                        if (iHolder.videoDownLoad.getState() == 2) {
                            pausePlay();
                            // The path is worked out before the dialog opens and is captured for
                            // its callback.
                            final String videoPath = callActivityBack.getPathMgr().coverLocalVideoPath(video);

                            callActivityBack.showDeleteVideoDialog(new CommonCallBack<String>() {
                                @Override
                                public void onResult(int resultID) {
                                    videoMgr.stopVideo();
                                    FileHelper.deleteFile(videoPath);
                                    initVideo();
                                }
                            });
                        }
                        // The long press is consumed whenever the control animation has not ended,
                        // even when nothing is cached.
                        return true;
                    }
                    break;
            }
            return false;
        }

    };

    /**
     * 已添加的视频列表
     */
    private List<String> videoList = new ArrayList<String>();

    /**
     * Returns at once if no entry was added or no address is set. Addresses containing "Live" go
     * to live_layout and any playback is paused; all other addresses set the player source and
     * register the listeners below.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initVideo() {
        if (videoList.size() == 0 || StringUtils.isEmptyOrNull(video)) {
            return;
        }
        iHolder.live_layout.setVisibility(View.GONE);
        if (video.contains("Live")) {
            iHolder.live_layout.setVisibility(View.VISIBLE);
            iHolder.live_layout.setData(video);
            if (videoMgr.isPlaying()) {
                videoMgr.pausePlay();
            }
        } else {
            // Calling coverVideoPath here refreshes the download button state on every
            // initialisation.
            videoMgr.setMediaVideo(iHolder.surface, coverVideoPath(video));
            // Shows 00:00 for both times and sets the seek max to 0 until the prepared callback
            // supplies the duration.
            setCurrentPlayTime(0, 0);
            iHolder.playButton.setOnClickListener(onClickListener);
            iHolder.lock.setOnClickListener(onClickListener);
            iHolder.fullScreen.setOnClickListener(onClickListener);
            iHolder.videoDownLoad.setOnClickListener(onClickListener);
            iHolder.videoDownLoad.setOnLongClickListener(onLongClickListener);
            iHolder.seek.setOnSeekBarChangeListener(seekBarChangeListener);
            videoMgr.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // prepared is set on the player's callback, while the UI updates are posted to
                    // the main thread.
                    prepared = true;
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            int currentPosition = videoMgr.getCurrentTime();
                            int duration = videoMgr.getDuration();
                            setCurrentPlayTime(currentPosition, duration);
                            Point vSize = videoMgr.getVideoSize();
                            // The aspect ratio is width over height; a 1280x720 video gives about
                            // 1.78, which splitView uses in its next layout.
                            float vWH = vSize.x * 1f / vSize.y;
                            splitView.setVideoWH(vWH);
                            splitView.requestLayout();
                            // doPlay is used once: it is cleared before playback starts.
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
                    // Shows 00:00 and moves the thumb to 0; only the display is reset here.
                    pausePlay();
                    setCurrentPlayTime(0);
                }
            });

            // Taps on the surface and on the head view both go through the same tap listener.
            iHolder.surface.setOnTouchListener(onTouchListener);
            iHolder.head.setOnTouchListener(onTouchListener);
            videoMgr.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        // The spinner is shown while buffering and hidden when buffering ends;
                        // other info codes are only logged.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            iHolder.progress.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            iHolder.progress.setVisibility(View.INVISIBLE);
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
                    // On error the pending auto-play is dropped and the player is marked
                    // unprepared, so the next play tap prepares afresh.
                    doPlay = false;
                    prepared = false;
                    pausePlay();
                    return false;
                }
            });

            // State code 1 opens a statistics record with the guid, current time, type 2 and
            // session id; pausePlay closes it. Position updates are skipped while the seek bar is
            // being dragged.
            videoMgr.setCallBack(new IHWVideoMgr.IHWVideoCallBack() {
                @Override
                public void onMediaStateResult(int stateCode) {
                    switch (stateCode) {
                        case 1: {
                            String fid = videoGuid;
                            String sessionID=videoSessionId;
                            long curTime = System.currentTimeMillis();
                            MediaStatUtil.prepareStatisticData(fid, curTime, 2, sessionID);
                        }
                        break;
                    }
                }

                @Override
                public void initDurtionAndPosition(int duration, int localPlayTime) {
                    setCurrentPlayTime(localPlayTime, duration);
                }

                @Override
                public void setCurrentPosition(int position) {
                    if (!onTouchSeekBar) {
                        setCurrentPlayTime(position);
                    }
                }
            });

            // 默认解锁
            iHolder.lock.setOnClickListener(onClickListener);
            // Only the icons are reset here; splitView's lock and full-screen state are left
            // unchanged.
            iHolder.lock.setImageResource(R.mipmap.ic_lock_open_wht);
            iHolder.fullScreen.setImageResource(R.mipmap.ic_media_full_screen);
        }

    }

    /**
     * When prepared, the poster, button and spinner are hidden and playback resumes. Otherwise the
     * source is reloaded and doPlay is set, so the prepared callback starts playback. If initVideo
     * returns early, doPlay stays set.
     */
    private void startPlayVideo() {
        if (prepared) {
            iHolder.playButton.setVisibility(View.INVISIBLE);
            iHolder.videoPost.setVisibility(View.INVISIBLE);
            iHolder.progress.setVisibility(View.INVISIBLE);
            iHolder.surface.setKeepScreenOn(true);
            iHolder.surface.setVisibility(View.VISIBLE);
            videoMgr.resumeVideo();
            startAnim();
        } else {
            initVideo();
            iHolder.progress.setVisibility(View.VISIBLE);
            iHolder.surface.setVisibility(View.VISIBLE);
            iHolder.playButton.setVisibility(View.INVISIBLE);
            doPlay = true;

        }
    }

    /**
     * The playing check runs before videoMgr.pausePlay(), because afterwards isPlaying would be
     * false and the statistics record would not be closed.
     */
    private void pausePlay() {
        iHolder.surface.setKeepScreenOn(false);
        iHolder.playButton.setVisibility(View.VISIBLE);
        iHolder.progress.setVisibility(View.INVISIBLE);
        stopAnim();

        if (videoMgr.isPlaying()) {
            MediaStatUtil.endStatisticData(System.currentTimeMillis(), 2);
        }
        videoMgr.pausePlay();
    }

    /**
     * 启动动画
     */
    private void startAnim() {
        // Each control gets a delayed hide animation. The video selector is included only when
        // there are two or more entries, the same case in which initVideoList shows it.
        AnimUtils.delay2sHideAnimFullAfter(iHolder.lock);
        AnimUtils.delay2sHideAnimFullAfter(iHolder.fullScreen);
        AnimUtils.delay2sHideAnimFullAfter(iHolder.seekLayout);
        AnimUtils.delay2sHideAnimFullAfter(iHolder.videoDownLoad);
        if (videoList.size() > 1) {
            AnimUtils.delay2sHideAnimFullAfter(iHolder.videoList);
        }
    }

    /**
     * 停止所有动画
     */
    private void stopAnim() {
        // All five controls are cleared, including the video selector whether or not it is shown.
        iHolder.lock.clearAnimation();
        iHolder.fullScreen.clearAnimation();
        iHolder.seekLayout.clearAnimation();
        iHolder.videoList.clearAnimation();
        iHolder.videoDownLoad.clearAnimation();
    }

    private void startPlayTimeAnim() {
        // Hides the large time label after a drag ends; stopPlayTimeAnim shows it again when a
        // drag starts.
        iHolder.playTime.setVisibility(View.INVISIBLE);
        AnimUtils.fadeOut(iHolder.playTime);
    }

    private void stopPlayTimeAnim() {
        iHolder.playTime.setVisibility(View.VISIBLE);
        iHolder.playTime.clearAnimation();
    }

    /**
     * Milliseconds become whole seconds shown as minutes and seconds without wrapping into hours.
     * For example, 125400 ms gives 02:05 and 3600000 ms gives 60:00. The seek bar works in
     * milliseconds, with its max set to the duration.
     */
    private void setCurrentPlayTime(int currentPosition, int duration) {
        if (System.currentTimeMillis() - orientationTime >= 1000) {
            int currentSecond = currentPosition / 1000;
            String ftime = String.format(Locale.CHINA, "%02d:%02d", currentSecond / 60, currentSecond % 60);
            int totalSecond = duration / 1000;
            String ttime = String.format(Locale.CHINA, "%02d:%02d", totalSecond / 60, totalSecond % 60);
            iHolder.curTime.setText(ftime);
            iHolder.playTime.setText(ftime);
            iHolder.totalTime.setText(ttime);
            iHolder.seek.setProgress(currentPosition);
            iHolder.seek.setMax(duration);
        }
    }

    /**
     * Same as the two-argument version, but it leaves the total time label and the seek max
     * unchanged.
     */
    private void setCurrentPlayTime(int currentPosition) {
        if (System.currentTimeMillis() - orientationTime >= 1000) {
            int currentSecond = currentPosition / 1000;
            String ftime = String.format(Locale.CHINA, "%02d:%02d", currentSecond / 60, currentSecond % 60);
            iHolder.curTime.setText(ftime);
            iHolder.playTime.setText(ftime);
            iHolder.seek.setProgress(currentPosition);
        }
    }

    /**
     * Shows the poster and play button, hides the surface and stops the player; prepared is left
     * as is.
     */
    public void stop() {
        iHolder.playButton.setVisibility(View.VISIBLE);
        iHolder.videoPost.setVisibility(View.VISIBLE);
        iHolder.surface.setKeepScreenOn(false);
        iHolder.surface.setVisibility(View.INVISIBLE);
        videoMgr.stopVideo();
    }

    /**
     * 监听电话状态
     */
    public void onEventMainThread(PhoneState event) {
        // Phone states 1 and 2 pause playback; other states are ignored.
        switch (event.getState()) {
            case 1:
            case 2:
                pausePlay();
                break;
            default:
                break;

        }

    }

    public void onEventMainThread(final DownloadEvent event) {
        DownloadInfo info = event.getDownloadInfo();
        // Only events with downtype 8 whose key equals the current address are handled, so events
        // for an entry that is no longer selected are ignored. State -1 resets the button to 0
        // with a toast, 4 marks it cached, and 2 updates the percentage.
        if (info.getDowntype() == 8 && video != null && video.equals(info.getKey())) {
            switch (info.getState()) {
                case -1:
                    ToastUtils.showToastMessage("视频下载失败！");
                    iHolder.videoDownLoad.setState(0);
                    break;
                case 4:
                    iHolder.videoDownLoad.setState(2);
                    break;
                case 2:
                    iHolder.videoDownLoad.setProgress(info.getDownPercent());
                    iHolder.videoDownLoad.setState(1);
                    break;
                default:
                    //不处理剩下
                    break;
            }
        }
    }

    /**
     * Resets the pane through stop().
     */
    public void initData() {
        stop();
    }

    /**
     * Clears both flags as well as stopping the player, so no pending auto-play fires later.
     */
    public void destroy() {
        videoMgr.stopVideo();
        doPlay = false;
        prepared = false;
    }
}
