/*
 * Plays one attachment audio at a time through a shared instance, keyed by a caller-given id.
 * startPlaying stops the current id, creates a MediaPlayer, records it with a target state of
 * playing and prepares it asynchronously; onPrepared starts it only if that target is still
 * playing. audioId names the current id, and onPrepared, onCompletion and the poll all act on it.
 * Every state change is posted as an AttachmentAudioStateChanged event, and a 500 ms timer posts
 * an AttachmentAudioPositionEvent while the current player is playing. On completion or stop the
 * player is released and removed from the map.
 */
package com.up366.multimedia.helper;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.event.AttachmentAudioPositionEvent;
import com.up366.multimedia.event.AttachmentAudioStateChanged;

import java.util.HashMap;
import java.util.Map;

public class AttachmentAudioHelper implements MediaPlayer.OnPreparedListener,
                           MediaPlayer.OnErrorListener , MediaPlayer.OnCompletionListener {
    private static AttachmentAudioHelper helper = new AttachmentAudioHelper();

    /**
     * One player per id; an entry is removed on stop or completion.
     */
    private Map<String,MediaPlayer> map = new HashMap<>();
    /**
     * Read by the timer and player callbacks; empty until the first startPlaying, so that call's
     * stopPlay returns at once and posts nothing.
     */
    private volatile String audioId = "";
    /**
     * Set by onCompletion and cleared by startPlaying.
     */
    private boolean isComplate = false ;
    /**
     * Desired state per id; a pause or stop that arrives before preparation ends changes it, so
     * onPrepared will not start the player.
     */
    private Map<String,Integer> mediaTargetStateMap = new HashMap<>();

    /**
     * Internal target states, separate from the IMediaAudioCallBack codes that are posted.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    public static AttachmentAudioHelper getInst() {
        return helper;
    }

    public AttachmentAudioHelper(){
        // Polls every 500ms; the one-hour timer starts again when it finishes, so polling goes on.
        new CountDownTimer(3600000, 500) {
            public void onTick(long millisUntilFinished) {
                onTimeout();
            }
            public void onFinish() {
                start();
            }
        }.start();
    }

    public void startPlaying(String audioId,String audioPath){
        // Stopping first releases the previous player and posts OVER for the previous id before
        // audioId switches.
        stopPlay(this.audioId);
        this.audioId = audioId;
        isComplate = false;
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Player and target state are stored before prepareAsync so onPrepared finds them; if
        // setDataSource or prepareAsync throws, the error is only logged, START is not posted and
        // the entry stays in the map.
        map.put(audioId,mediaPlayer);
        mediaTargetStateMap.put(audioId,STATE_PLAYING);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepareAsync();
            onAudioStateChange(audioId, IMediaAudioCallBack.AUDIO_STATE_START);
        }catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void stopPlay(String audioId){
       // A null or empty id does nothing; any other id gets OVER posted, even when it has no
       // player.
       if (StringUtils.isEmptyOrNull(audioId))
           return;
        if(map.get(audioId) != null){
            mediaTargetStateMap.put(audioId,STATE_IDLE);
            map.get(audioId).release();
            map.remove(audioId);
        }
        onAudioStateChange(audioId, IMediaAudioCallBack.AUDIO_STATE_OVER);
    }

    public void pausePlay(String audioId){
        if (StringUtils.isEmptyOrNull(audioId))
         return;
        // PAUSED is stored before pause so an unfinished preparation will not start the player;
        // PAUSE is posted even without a player.
        if(map.get(audioId) != null){
            mediaTargetStateMap.put(audioId,STATE_PAUSED);
            map.get(audioId).pause();
        }
        onAudioStateChange(audioId, IMediaAudioCallBack.AUDIO_STATE_PAUSE);
    }

    public void resumePlaying(String audioId){
        // Unlike stopPlay and pausePlay there is no empty-id check, and START is posted even when
        // the id has no player.
        if(map.get(audioId) != null){
            mediaTargetStateMap.put(audioId,STATE_PLAYING);
            map.get(audioId).start();
        }
        onAudioStateChange(audioId, IMediaAudioCallBack.AUDIO_STATE_START);
    }

    private void onAudioStateChange(String audioId,int state){
        EventBusUtilsUp.post(new AttachmentAudioStateChanged(audioId, state));
    }

    public String getAudioId(){
        return audioId;
    }

    private void onTimeout() {
        // Returns without posting unless the current id has a player that is playing, so paused or
        // finished audio sends nothing; at 12.5 s into a 60 s clip it posts curPos 12500 and
        // duration 60000.
        MediaPlayer mediaPlayer = map.get(audioId);
        if (mediaPlayer == null){
            return;
        }
        if(!mediaPlayer.isPlaying()){
            return;
        }

        if (!isComplate) {
            if (!mediaPlayer.isPlaying()) {
                Logger.error("AudioMgr onTimeout state error, isComepate is " + isComplate + " but mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying());
            } else {

                AttachmentAudioPositionEvent event = new AttachmentAudioPositionEvent(audioId,  mediaPlayer.getCurrentPosition(),
                        mediaPlayer.getDuration());
                EventBusUtilsUp.post(event);
            }
        } else {
            AttachmentAudioPositionEvent event = new AttachmentAudioPositionEvent(audioId, 0, mediaPlayer.getDuration());
            EventBusUtilsUp.post(event);
        }
    }


    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // The error toast is posted as a main-thread task; returning false makes MediaPlayer call
        // onCompletion next, which releases the player and posts OVER.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                Logger.error("AttachmentAudioHelper " + what + " extra " + extra);
                Toast.makeText(GB.getCallBack().getCurrentActivity(), "播放失败!", Toast.LENGTH_LONG).show();
            }
        });
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts only while the current id's target state is still PLAYING.
        if(mediaTargetStateMap.get(audioId) == STATE_PLAYING){
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases and drops the current id's player, marks it idle and complete, then posts OVER.
        if(map.get(audioId) != null) {
            map.get(audioId).release();
        }
        mediaTargetStateMap.put(audioId,STATE_IDLE);
        map.remove(audioId);
        isComplate = true;
        onAudioStateChange(audioId, IMediaAudioCallBack.AUDIO_STATE_OVER);
    }

}
