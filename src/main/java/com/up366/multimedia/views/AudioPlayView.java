/*
 * Play/pause control for a single audio attachment, with a progress bar the user cannot drag and
 * current/total time labels. Clicks call the shared AttachmentAudioHelper. The view learns results
 * only through EventBus events, which it filters by audio id so that only the matching view
 * updates. It registers on attach and unregisters on detach, so a detached view gets no events.
 * setData must run before any click or event, because every handler reads data's id.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.multimedia.event.AttachmentAudioPositionEvent;
import com.up366.multimedia.event.AttachmentAudioStateChanged;
import com.up366.multimedia.event.MediaPauseEvent;
import com.up366.multimedia.event.MediaStopEvent;
import com.up366.multimedia.helper.AttachmentAudioHelper;
import com.up366.multimedia.helper.IMediaAudioCallBack;
import com.up366.multimedia.model.MediaAttachInfo;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlayView extends LinearLayout {

    private ImageView audioBtn;
    private IndicatorSeekBar progressBar;
    private TextView curTimeView;
    private TextView totalTimeView;
    private View seekbarUp;


    private MediaAttachInfo data;
    /**
     * Last state reported by an AttachmentAudioStateChanged event for this audio. handleAudio uses
     * it to decide what a click does.
     */
    private int curAudioState = IMediaAudioCallBack.AUDIO_STATE_IDLE;
    private int targetAudioState = IMediaAudioCallBack.AUDIO_STATE_IDLE;

    public AudioPlayView(Context context) {
        super(context);

        init(context, null);
    }

    public AudioPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public AudioPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        View view = LayoutInflater.from(context).inflate(R.layout.media_attachment_audio_item, this);

        audioBtn = (ImageView) view.findViewById(R.id.att_audio_btn);
        progressBar = (IndicatorSeekBar) view.findViewById(R.id.att_audio_progressbar);
        curTimeView = (TextView) view.findViewById(R.id.cur_time_view);
        totalTimeView = (TextView) view.findViewById(R.id.total_time_view);
        seekbarUp = view.findViewById(R.id.seekbar_up);
        // Returning true consumes the whole gesture on the overlay, so the seek bar underneath
        // never gets touch input.
        seekbarUp.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        }); // 阻止用户用手移动滑动条

        audioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAudio();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering here and unregistering in onDetachedFromWindow keeps the pair balanced when
        // the view is detached and attached again.
        EventBusUtilsUp.register(AudioPlayView.this);

        // Forces full width after attach, since a parent may give wrap-content params.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBusUtilsUp.unregister(AudioPlayView.this);
    }

    public void setData(MediaAttachInfo data) {
        this.data = data;
    }

    /**
     * From PAUSE a click resumes, from START it pauses, and from OVER or IDLE it starts playing
     * from the data's URL. Any other state ignores the click. The button icon changes only when
     * the state event arrives, not here.
     */
    private void handleAudio(){
        String audioId = data.getId();
        switch (curAudioState){
            case IMediaAudioCallBack.AUDIO_STATE_PAUSE:
                targetAudioState = IMediaAudioCallBack.AUDIO_STATE_PLAYING;
                AttachmentAudioHelper.getInst().resumePlaying(audioId);
                break;
            case IMediaAudioCallBack.AUDIO_STATE_START:
                targetAudioState = IMediaAudioCallBack.AUDIO_STATE_PAUSE;
                AttachmentAudioHelper.getInst().pausePlay(audioId);
                break;
            case IMediaAudioCallBack.AUDIO_STATE_OVER:
            case IMediaAudioCallBack.AUDIO_STATE_IDLE:
                targetAudioState = IMediaAudioCallBack.AUDIO_STATE_PLAYING;
                AttachmentAudioHelper.getInst().startPlaying(audioId, data.getUrl());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MediaStopEvent event) {
        // Only a view that is currently playing stops. Paused and idle views ignore the event.
        if(curAudioState == IMediaAudioCallBack.AUDIO_STATE_START){
            AttachmentAudioHelper.getInst().stopPlay(data.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MediaPauseEvent event) {
        // As with the stop event, only the playing view reacts.
        if(curAudioState == IMediaAudioCallBack.AUDIO_STATE_START){
            AttachmentAudioHelper.getInst().pausePlay(data.getId());
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AttachmentAudioPositionEvent event) {

        // Position events for other audio ids are dropped.
        if(!data.getId().equals(event.audioId))
            return;

        int oldProgress = progressBar.getProgress();
        // When progress moves forward but the stored state is not START, the pause icon is shown
        // anyway, so the button follows actual playback.
        if(event.curPos > oldProgress) {
            if(curAudioState != IMediaAudioCallBack.AUDIO_STATE_START) {
                audioBtn.setImageResource(R.drawable.media_attach_audio_pause);
            }
        }

        curTimeView.setText(covertMMSS(event.curPos));
        totalTimeView.setText(covertMMSS(event.duration));
        // Converts to a percentage: curPos 30000 of duration 120000 gives 25.
        progressBar.setProgress(event.curPos * 1.0f / event.duration * 100);
    }

    /**
     * Minutes are not wrapped at 60. For example, 125000 ms gives "02:05" and 3725000 ms gives
     * "62:05".
     */
    private String  covertMMSS(long ms){

        String temp = String.format("%02d:%02d",ms/60000, ms/1000%60).toString();
        return temp;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AttachmentAudioStateChanged event) {

        // Ignores events that carry no id or another audio's id.
        if (StringUtils.isEmptyOrNull(event.audioId) || !event.audioId.equals(data.getId())) {
            return;
        }

        // Stored before the switch so that the next click acts on this state. Events with states
        // not listed below update the state without touching the button.
        curAudioState = event.state;

        switch (event.state){
            case IMediaAudioCallBack.AUDIO_STATE_PAUSE:
                audioBtn.setImageResource(R.drawable.media_attach_audio_play);
                break;
            case IMediaAudioCallBack.AUDIO_STATE_START:
                audioBtn.setImageResource(R.drawable.media_attach_audio_pause);
                break;
            case IMediaAudioCallBack.AUDIO_STATE_OVER:
                // OVER resets the time label, progress and icon. The next click then falls into
                // the OVER case and starts again from the URL.
                curTimeView.setText("00:00");
                progressBar.setProgress(0f);
                audioBtn.setImageResource(R.drawable.media_attach_audio_play);
                break;
        }
    }
}
