/*
 * Shows a video player view with a poster, a surface and two sets of controls (a floating bar and
 * a static bar), and runs playback through a VideoHelperBase. A play press starts or resumes at
 * once when the player is prepared; otherwise it calls setVideo and sets doPlay, and the prepared
 * listener starts playback later. Player callbacks send position and duration to setTimeLabel,
 * which keeps both seek bars and time labels in step; the shared seek listener holds those updates
 * back during a drag. Full screen moves the inner video layout into a black holder on the
 * activity's decor view, and a repeating timer passes onTimeOut to the helper.
 */
package com.up366.mobile.book.fragment.view.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.multimedia.util.VideoUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AnswerVideoView extends FrameLayout{
    private static final String TAG = "AnswerVideoView";
    @ViewInject(R.id.avv_alpha_layer)
    private View alphaLayer;
    @ViewInject(R.id.avv_post)
    private ImageView avvPost;
    @ViewInject(R.id.avv_surface)
    private SurfaceView avvSurface;
    private CountDownTimer countDownTimer;

    @ViewInject(R.id.avv_static_control_bar)
    private View staticControlBar;

    @ViewInject(R.id.avv_seek_bar)
    private SeekBar seekBar;
    @ViewInject(R.id.avv_seek_bar_static)
    private SeekBar seekBarStatic;
    @ViewInject(R.id.avv_time_text_cur)
    private TextView timeTextCur;
    @ViewInject(R.id.avv_time_text_cur_static)
    private TextView timeTextCurStatic;
    @ViewInject(R.id.avv_time_text_total)
    private TextView timeTextTot;
    @ViewInject(R.id.avv_time_text_total_static)
    private TextView timeTextTotStatic;

    @ViewInject(R.id.avv_play_main)
    private ImageButton playMain;
    @ViewInject(R.id.avv_bottom_play_btn)
    private ImageButton playBtn;
    @ViewInject(R.id.avv_bottom_play_btn_static)
    private ImageButton playBtnStatic;

    @ViewInject(R.id.avv_full_btn)
    private ImageButton fullBtn;

    @ViewInject(R.id.avv_video_layout)
    private View videoLayout;

    /**
     * Non-null only while in full screen; it is the black holder that videoLayout is moved into.
     */
    private ViewGroup fullscreenContainer;
    private boolean fullScreen = false;
    /**
     * Set true by the prepared listener and reset by the error listener and destroy(); start and
     * resume calls take the direct-play path only while it is true.
     */
    private boolean prepared = false;

    @ViewInject(R.id.avv_load_tip)
    private View loadTip;
    @ViewInject(R.id.avv_error_tip)
    private View errTip;

    @ViewInject(R.id.avv_load_progress)
    private ProgressBar loadProgress;
    @ViewInject(R.id.avv_load_progress_text)
    private TextView loadProgressText;

    @ViewInject(R.id.avv_content_loading)
    private ContentLoadingProgressBar progress;

    @ViewInject(R.id.avv_ctrl_content)
    private LinearLayout ctrlContent;

    private String videoPath;
    private String videoPost;

    /**
     * Pending play request: set when play is pressed before preparation, and cleared and acted on
     * by the prepared listener.
     */
    boolean doPlay = false;
    boolean isLocalVideo = false;
    /**
     * While false, the load tip replaces the controls and the helper's pause callback returns
     * early without touching the UI.
     */
    private boolean download = true;

    /**
     * When false, clicks and all three seek bar callbacks return at once, so the user cannot
     * change playback.
     */
    private boolean videoControlEnable = true;
    /**
     * When false, startAnim and stopAnim do nothing, and play and pause keep the big play button
     * hidden.
     */
    private boolean videoControlVisible = true;

    private DownloadCallBack downloadCallBack;

    private VideoHelperBase.IHWVideoCallBack videoCallBack;

    VideoHelperBase videoMgr;

    private boolean muteFlag = false;
    private int downProgress;  //视频下载的进度

    public AnswerVideoView(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public AnswerVideoView(final  Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AnswerVideoView(final Context context,
                          final AttributeSet attrs,
                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        // Inflating comes before the edit-mode return, so the layout preview still shows the
        // layout; injection must come after it so the annotated ids can be found.
        View.inflate(context, R.layout.answer_video_view_layout, this);

        if (isInEditMode()) {
            return;
        }

        ViewUtils.inject(this);

        videoMgr = new VideoHelperBase();
        // With total 0 both seek bars get max 0 and both labels read 00:00 until the player
        // reports a duration.
        setTimeLabel(0,0);
        seekBar.setSecondaryProgress(0);
        seekBarStatic.setSecondaryProgress(0);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBarStatic.setOnSeekBarChangeListener(seekBarChangeListener);
        progress.hide();
        stopAnim();

        // Runs when the helper reports a pause. It drops any pending play request, brings back the
        // big play button if controls are shown, and hides the buffering spinner.
        videoMgr.setOnPauseListener(new VideoHelperBase.OnPauseListener() {
            @Override
            public void onPause() {
                if(AnswerVideoView.this.download == false)
                    return;
                doPlay = false;
                if(videoControlVisible)
                    ViewUtil.visible(playMain);
                progress.hide();
                stopAnim();
            }
        });

        initViews();
    }

    public void setFullBtnVisible(int visiable){
        fullBtn.setVisibility(visiable);
    }

    @Event(value = {R.id.avv_bottom_play_btn,R.id.avv_error_refresh,
            R.id.avv_full_btn,R.id.avv_play_main, R.id.avv_bottom_play_btn_static}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // Every button listed above is ignored while controls are disabled.
        if(!videoControlEnable)
            return;
        switch (v.getId()){
            case R.id.avv_play_main:
            case R.id.avv_bottom_play_btn:
            case R.id.avv_bottom_play_btn_static:
                playVideo();
                break;
            // Retry after a failed download: asks the callback to download again and swaps the
            // error tip for the loading tip.
            case R.id.avv_error_refresh:
                if(downloadCallBack != null){
                    downloadCallBack.onDownload();
                }
                ViewUtil.gone(errTip);
                ViewUtil.visible(loadTip);
                break;
            case R.id.avv_full_btn:
                fullScreen();
                break;
        }
    }

    @Event(value = {R.id.avv_post, R.id.avv_alpha_layer,R.id.avv_surface}, type = View.OnTouchListener.class)
    private boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch on the poster, overlay or surface is consumed; only the finger-up event
        // restarts the delayed auto-hide of the controls, and only while playing.
        if(motionEvent.getAction() != MotionEvent.ACTION_UP){
            return true;
        }
        int id = view.getId();
        if(id == R.id.avv_alpha_layer || id == R.id.avv_post || id == R.id.avv_surface){
            if(videoMgr.isPlaying()){
                startAnim();
            }
        }
        return true;
    }

    public void destroy(){
        stopAnim();
        ViewUtil.invisible(avvSurface);
        if (videoControlVisible)
            ViewUtil.visible(playMain);
        ViewUtil.visible(avvPost,alphaLayer);
        ViewUtil.visible(avvSurface);
        videoMgr.stopVideo();
        setTimeLabel(0, 0);
        doPlay = false;
        prepared = false;
    }

    public void fullScreen(){
        // Playing is paused and then resumed 100 ms later on the main thread, after the view has
        // been moved between parents below.
        if(videoMgr.isPlaying()){
            startAnim();
        }
        if(videoMgr.isPlaying()){
            videoMgr.pausePlay();
            final AnswerVideoView t = this;
            TaskUtils.postMainTaskDelay(100, new Task() {
                @Override
                public void run() {
                    t.videoMgr.resumeVideo();
                    t.startAnim();
                    if(t.videoMgr.isPlaying())
                        ViewUtil.invisible(playMain);
                    else if(t.videoControlVisible)
                        ViewUtil.visible(playMain);
                }
            });
        }
        // Leaving full screen: videoLayout must be removed from the holder before it is added back
        // here, because a view cannot be added while it still has a parent. The context must be an
        // Activity, or the cast throws.
        if(fullScreen){
            fullBtn.setImageResource(R.drawable.avv_full_btn_01);
            Activity ctx = (Activity) getContext();
            ViewGroup viewGroup = (FrameLayout) ctx.getWindow().getDecorView();
            viewGroup.removeView(fullscreenContainer);
            fullscreenContainer.removeView(videoLayout);
            fullscreenContainer = null;
            ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setStatusBarVisibility(true);
        }else{
            removeView(videoLayout);
            fullBtn.setImageResource(R.drawable.avv_full_btn_02);
            Activity ctx = (Activity) getContext();
            ViewGroup viewGroup = (FrameLayout) ctx.getWindow().getDecorView();
            fullscreenContainer = new AnswerVideoView.FullscreenHolder(ctx);
            fullscreenContainer.addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup.addView(fullscreenContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setStatusBarVisibility(false);
        }
        // The flag is flipped only after the views have moved, so the branch above sees the state
        // from before this call.
        fullScreen = !fullScreen;
    }

    /**
     * In full screen the left edge is pinned at 0; otherwise the float is cut to an int.
     */
    public void setLeft(float l){
        if(fullScreen)
            super.setLeft(0);
        else
            super.setLeft((int)l);
    }

    public void setTop(float t){
        if(fullScreen){
            super.setTop(0);
        }else{
            // If moving the top to t would leave the bottom above the static bar's height, the
            // view is offset so its bottom equals that height. For example, with height 400, bar
            // 80 and t -350, 400-350=50 is less than 80, so the bottom is pinned at 80 and the
            // static bar is shown.
            if(getHeight()+t < staticControlBar.getHeight()){
                offsetTopAndBottom((int)(float)(staticControlBar.getHeight() - getBottom()));
                if(staticControlBar.getVisibility() == View.INVISIBLE){ //第一次显示staticControlBar此时需要显示一个动画
                    AnimUtils.fadeIn(staticControlBar);
                }
                ViewUtil.visible(staticControlBar);
            }else{
                // Otherwise the view moves by the difference, so its top lands on t, and the
                // static bar is hidden, with a fade only when it was showing.
                offsetTopAndBottom((int)(t - getTop()));
                if(staticControlBar.getVisibility() == View.VISIBLE){   //由静态变动态的时候关闭静态
                    AnimUtils.fadeOut(staticControlBar);
                }
                ViewUtil.invisible(staticControlBar);
            }
        }
    }

    private void playVideo() {
        if(videoMgr.isPlaying()) {
            pausePlay();
        }else{
            // A position above 0 means playback was started before, so it resumes; at 0 it starts
            // anew.
            if(videoMgr.getCurrentTime() > 0)
                resumePlayVideo();
            else
                startPlayVideo();
        }
    }

    public void setVideoPath(String path) {
        this.videoPath= path;
    }

    /**
     * Attaches the path to the surface and replaces all player callbacks. It is called again
     * whenever play is asked for before preparation.
     */
    public void setVideo(String path) {
        this.videoPath= path;
        videoMgr.setMediaVideo(avvSurface, path);
        videoMgr.setCallBack(new VideoHelperBase.IHWVideoCallBack() {

            // Cached from initDurtionAndPosition so setCurrentPosition can redraw the labels with
            // the total.
            int duration = 0;

            public void onMediaStateResult(int MediaState) {
                Logger.debug("video state : " + MediaState);
                switch (MediaState) {
                    // State 1 shows the pause icon on both bottom buttons; states 2 and 4 show the
                    // play icon; any other state leaves the icons alone. Every state is then
                    // passed on to the outside callback.
                    case 1:
                        playBtn.setImageResource(R.drawable.avv_pause_btn);
                        playBtnStatic.setImageResource(R.drawable.avv_pause_btn);
                        break;
                    case 2:
                    case 4:
                        playBtn.setImageResource(R.drawable.avv_play_btn_bottom);
                        playBtnStatic.setImageResource(R.drawable.avv_play_btn_bottom);
                        break;
                    default:
                        break;

                }
                if(videoCallBack != null)
                    videoCallBack.onMediaStateResult(MediaState);
            }

            public void initDurtionAndPosition(int duration, int postion) {
                this.duration = duration;
                setTimeLabel(postion, this.duration);

                if(videoCallBack != null){
                    videoCallBack.initDurtionAndPosition(duration, postion);
                }
            }

            public void setCurrentPosition(int postion) {
                // Position updates are ignored while the user drags a seek bar, so the label shows
                // the dragged value, not the playing one.
                if(!onTouchSeekBar){
                    setTimeLabel(postion, duration);

                    if(videoCallBack != null){
                        videoCallBack.setCurrentPosition(postion);
                    }
                }
            }
        });

        final AnswerVideoView t = this;

        videoMgr.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Logger.debug("on buffer update : " + percent);
                // The buffered percent becomes secondary progress on each bar's own scale. The
                // multiply comes before the divide, so a max of 60000 and 25 percent give 15000,
                // not 0 from integer division.
                t.seekBar.setSecondaryProgress(t.seekBar.getMax() * percent / 100);
                t.seekBarStatic.setSecondaryProgress(t.seekBarStatic.getMax() * percent /100);
            }
        });

        videoMgr.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what){
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // The spinner is shown at buffering start only while playing, so a paused
                        // player does not show it.
                        if(t.videoMgr.isPlaying())
                            t.progress.show();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        t.progress.hide();
                        break;
                    default:
                        Log.d(TAG, "onInfo: what - " + what);
                        break;
                }
                // Returning false leaves the info event unhandled here.
                return false;
            }
        });

        // On error the player is paused and marked as not prepared, so the next play press sets
        // the same path up again. A pending play request is dropped.
        videoMgr.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error("play video fail what : " + what + " extra : " + extra);
                t.doPlay = false;
                t.prepared = false;
                t.pausePlay();
                return false;
            }
        });

        videoMgr.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set before the posted task runs, so a play press that arrives in
                // between takes the direct-play path.
                t.prepared = true;
                TaskUtils.postMainTask(new Task() {

                    @Override
                    public void run() {
                        int cur = t.videoMgr.getCurrentTime();
                        int total = t.videoMgr.getDuration();
                        t.setTimeLabel(cur, total);
                        // A pending play request is cleared first and then startPlayVideo is
                        // called again; prepared is now true, so it plays instead of setting the
                        // video up again.
                        if (t.doPlay){
                            t.doPlay = false;
                            t.startPlayVideo();
                        }
                    }
                });
            }
        });

        videoMgr.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                t.pausePlay();
                // Keeps the total (the current seek bar max) while resetting the position to 0.
                t.setTimeLabel(0, t.seekBar.getMax());
            }
        });
    }


    /**
     * Values are milliseconds and are written to both seek bars and both label pairs. Minutes are
     * not wrapped into hours: 75500 of 3725000 gives 75 s and 3725 s, shown as 01:15 and 62:05.
     */
    final void setTimeLabel(int current, int total){
        seekBar.setMax(total);
        seekBarStatic.setMax(total);
        seekBar.setProgress(current);
        seekBarStatic.setProgress(current);
        int pcur = current / 1000;
        int tcur = total / 1000;
        int secondCur = pcur % 60;
        int minuteCur = pcur / 60;
        int secondTot = tcur % 60;
        int minuteTot = tcur / 60;
        String strCur = String.format(Locale.getDefault(), "%02d:%02d", minuteCur, secondCur);
        String strTot = String.format(Locale.getDefault(), "%02d:%02d", minuteTot, secondTot);
        timeTextCur.setText(strCur);
        timeTextCurStatic.setText(strCur);
        timeTextTot.setText(strTot);
        timeTextTotStatic.setText(strTot);
    }

    public void startPlayVideo() {
        // Mute is applied again on each start, because setVideo may have set up a new media
        // source.
        initVideoMute() ;
        if(prepared){
            progress.hide();
            ViewUtil.invisible(playMain, avvPost, alphaLayer);
            // Calls toPlay with 0 and shows the surface by hiding the play button, poster and
            // overlay.
            videoMgr.toPlay(0, true);
            startAnim();
        }else {
            // Not prepared yet: sets the source up again, shows the spinner and leaves doPlay set,
            // so the prepared listener finishes the start.
            setVideo(videoPath);
            progress.show();
            ViewUtil.invisible(playMain);
            doPlay = true;
        }
    }
    public void resumePlayVideo() {
        // Same pattern as startPlayVideo, but a prepared player continues from its current
        // position through resumeVideo.
        if(prepared){
            progress.hide();
            ViewUtil.invisible(playMain, avvPost, alphaLayer);
            videoMgr.resumeVideo();
            startAnim();
        }else {
            setVideo(videoPath);
            progress.show();
            ViewUtil.invisible(playMain);
            doPlay = true;
        }
    }

    public void pausePlay(){
        stopAnim();
        videoMgr.pausePlay();
    }

    /**
     * Starts the delayed hide of the control bar, only when controls are visible.
     */
    private void startAnim(){
        if(videoControlVisible)
            AnimUtils.delay2sHideAnimFullAfter(ctrlContent);
    }

    private void startPlayTimeAnim() {
    }
    private void stopPlayTimeAnim() {
    }

    private void stopAnim(){
        if(videoControlVisible)
            ViewUtil.clearAnim(ctrlContent);
    }

    public void setVideoCallBack(VideoHelperBase.IHWVideoCallBack callBack){
        videoCallBack = callBack;
    }

    public int getCurrentTime(){
        return videoMgr.getCurrentTime();
    }

    public void setPost(String post){
        videoPost = post;
        BitmapUtilsUp.display(avvPost, videoPost);
    }

    /**
     * true shows the play controls and hides both tips; false shows the loading tip and hides the
     * big play button, the error tip and the controls.
     */
    public void setDownload(boolean download){
        this.download = download;
        if(download) {
            ViewUtil.gone(loadTip, errTip);
            ViewUtil.visible(playBtn);
            if(videoControlVisible) {
                ViewUtil.visible(playMain, ctrlContent);
            }
        }else{
            ViewUtil.visible(loadTip);
            ViewUtil.gone(playMain, errTip, ctrlContent);
        }
    }

    public void setDownloadCallBack(DownloadCallBack downloadCallBack){
        this.downloadCallBack = downloadCallBack;
    }

    public void setDownProgress(int pro){
        // The value is taken as a percentage, for example 42 gives the text 42%.
        downProgress = pro;
        loadProgress.setProgress(pro);
        loadProgressText.setText(pro + "%");
    }

    /**
     * Failed download: shows the message as a toast and shows the error tip, whose refresh button
     * calls downloadCallBack.
     */
    public void setDownFiled(String message){
        ToastUtils.show(message);
        ViewUtil.gone(playBtn, loadTip);
        ViewUtil.visible(errTip);
    }

    public void initViews(){
        ViewUtil.gone(loadTip, errTip);
        setVideoControlVisible(videoControlVisible);
    }

    public void setUpFullScreenBtn(){
        fullBtn.setImageResource(R.drawable.avv_full_btn_01);
    }

    public void setVideoMute(String videoId , boolean mute){
        // Stored so initVideoMute can apply it again on each start.
        muteFlag = mute ;
        videoMgr.setVideoMute(mute);
    }

    private void initVideoMute(){
        videoMgr.setVideoMute(muteFlag);
    }

    public String getVideoImage(String url){
        return bitmapToBase64(VideoUtil.getVideoFrame(0,videoPath));
    }

    static public String bitmapToBase64(Bitmap bitmap) {

        String result = "";
        ByteArrayOutputStream baos = null;
        try {
            if(bitmap != null){
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                result = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface DownloadCallBack{
        void onDownload();
    }

    /**
     * Black full-screen host added to the decor view; it consumes every touch, so touches do not
     * reach views under it.
     */
    private class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }


    /**
     * One listener shared by both seek bars, so dragging either one drives the same seek.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动
            if(!videoControlEnable)
                return;
            // Seeks to the last user-dragged position and starts playback if the player is not
            // playing; otherwise it only restarts the auto-hide.
            onTouchSeekBar = false;
            if(videoControlVisible)
                ViewUtil.invisible(playMain);
            videoMgr.toPlay(seekBarProgress, true);
            if(!videoMgr.isPlaying()){
                startPlayVideo();
            }else {
                startAnim();
                startPlayTimeAnim();
            }
        }

        @Override
        public void onStartTrackingTouch(android.widget.SeekBar seekBar) {//开始拖动
            if(!videoControlEnable)
                return;
            onTouchSeekBar = true;
            stopPlayTimeAnim();
            stopAnim();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {//进度改变
            if(!videoControlEnable)
                return;
            // Clamps progress to the range 0 to max. Only user changes are stored as the seek
            // target and shown on the labels; changes made by code are ignored.
            if(progress < 0)
                progress = 0;
            if(progress > seekBar.getMax()){
                progress = seekBar.getMax();
            }
            if(fromUser){
                onTouchSeekBar = true;
                seekBarProgress = progress;
                setTimeLabel(progress, seekBar.getMax());
            }
        }
    };

    private int seekBarProgress = 0;
    private boolean onTouchSeekBar = false;

    public void setVideoControlEnable(boolean videoControlEnable) {
        this.videoControlEnable = videoControlEnable;
    }

    public void setVideoControlVisible(boolean videoControlVisible) {
        this.videoControlVisible = videoControlVisible;
        // Hiding clears any running animation first, so a pending fade cannot make the controls
        // visible again.
        if(videoControlVisible == false) {
            ViewUtil.clearAnim(ctrlContent, playMain);
            ViewUtil.gone(ctrlContent, playMain);
        }
        else {
            ViewUtil.visible(ctrlContent);
            if(!videoMgr.isPlaying()) {
                ViewUtil.visible(playMain);
            }
        }
    }

    public int getDuration(){
        return videoMgr.getDuration();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A 1000 ms countdown with 100 ms ticks calls onTimeOut about ten times a second; onFinish
        // starts it again, so it repeats until the view is detached.
        countDownTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimeOut();
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }

    public void onTimeOut(){
        videoMgr.onTimeOut();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the ticks calling into the helper after the view leaves the
        // window.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask sets or clears only that flag and leaves the
        // other window flags as they are.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu(visible);
    }
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void hideBottomUIMenu(boolean visible) {
        // Below KitKat the decor view gets View.VISIBLE or View.GONE as its system UI value; from
        // KitKat on, hiding uses sticky immersive mode with the status and navigation bars hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = ((Activity) getContext()).getWindow().getDecorView();
            v.setSystemUiVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            int uiOptions = visible ?
                    View.SYSTEM_UI_FLAG_VISIBLE : // 显示状态栏
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 黏性沉浸。状态栏隐藏，滑动后弹出，点击其他区域隐藏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    ;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

}
