/*
 * Wraps one Android MediaPlayer that renders into a SurfaceView and relays its events to
 * IAudioCallback listeners. A setMediaVideo call builds and prepares the player, and onPrepared
 * then either starts playback or parks it paused at currentPosition. toPlay and seekTo finish
 * through onSeekComplete, which starts the player and the timer. The timer is only the timerStart
 * flag: while it is set, each TimerEvent from the event bus triggers onTimeout, which pushes the
 * current position and detects the end. stopVideo and onError release the player and null it,
 * after which the getters return zero.
 */
package com.up366.logic.flipbook.logic.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.view.SurfaceView;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.callback.CallbackMgr;
import com.up366.logic.common.logic.callback.ICallbackInvoker;
import com.up366.logic.common.logic.callback.ICallbackMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.file.EncryptFile;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;

import java.io.File;
import java.io.IOException;

/**
 * The isPlaying field records that playback was requested, while isPlaying() reports timerStart;
 * onSeekComplete relies on the two differing to know when to start.
 */
public class VideoMgr extends BaseMgr implements IVideoMgr, OnCompletionListener,OnSeekCompleteListener,OnPreparedListener, OnErrorListener,OnBufferingUpdateListener,OnInfoListener{
	private CallbackMgr<IAudioCallback> callbackMgr = new CallbackMgr<IAudioCallback>();
	private SurfaceView surfaceView;
	/**
	 * Position in ms saved by pause and surface change and reset to 0 by stop; onPrepared seeks
	 * back to it.
	 */
	private int currentPosition;//记录播放到什么地方了
	
	private MediaPlayer mediaPlayer = null;
	
	/**
	 * Stands in for a timer: progress updates run only while this is true.
	 */
	private boolean timerStart = false;
	private boolean isPlaying = false;

	public VideoMgr(MgrFactory factory) {
		super(factory);
		// Registration is what routes TimerEvent posts to onEventMainThread.
		EventBusUtils.register(this);
	}
	
	private void stopTimer(){
		timerStart = false;
	}
	
	private void startTimer(){
		stopTimer();
		timerStart = true;
	}
	
	/**
	 * 定时器到时间触发接口
	 */
	private void onTimeout(){
		int _position = getCurrentTime();
		notifyCurrentPosition(_position);
		// End detection when the position passes the duration, e.g. duration 60000 and position
		// 60010: the playback flag clears, the player rewinds to 0, updates stop and listeners get
		// onPlayFinished.
		if(getDuration() < getCurrentTime()){
			isPlaying = false;
			seekTo(0);
			stopTimer();
			notifyPlayFinished();
		}
	}
	
	private void notifyCurrentPosition(final int _position) {
		callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
			@Override
			public void invoke(IAudioCallback audioCallback) {
				// Checked when each callback runs, so positions stop flowing as soon as pause or
				// stop clears the flag.
				if(isPlaying)
					audioCallback.setCurrentPosition(_position);
			}
		});
	}
	
	@Override
	public int getVideoDuration(String audioFile) {
		// Uses a throwaway player so the managed one is untouched; a missing file throws, while
		// any failure in loading is logged and yields 0.
		MediaPlayer mp = null;
		if(!FileHelper.isFileExists(audioFile)){
			throw new IllegalStateException("videoFile : " + audioFile + " is not exists ...");
		}
		int duration = 0;
		try{
			mp = new MediaPlayer();
			mp.setDataSource(audioFile);
			mp.prepare();
			duration = mp.getDuration();
		}catch(Exception e){
			Logger.error(e.getMessage());
		}finally{
			if(mp != null)
				mp.release();
		}
		return duration;
	}

	@Override
	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}
	
	@Override
	public int getVideoTotalTimeInSecond() {
		// Integer division truncates, e.g. 95500 ms gives 95.
		return mediaPlayer != null ? getDuration() / 1000 : 0;
	}
	
	@Override
	public int getCurrentTime() {
		return mediaPlayer != null ?  mediaPlayer.getCurrentPosition() : 0;
	}
	
	@Override
	public void pausePlay() {
		isPlaying = false;
		if (mediaPlayer != null){
			// Saved so a later onPrepared resumes from here.
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
		stopTimer();
	}
	
	@Override
	public void resumeVideo() {
		// Only acts when the player exists and is not already running, so repeated resumes do not
		// restart it.
		if(mediaPlayer != null && !mediaPlayer.isPlaying()){
			isPlaying = true;
			mediaPlayer.start();
			startTimer();
		}
	}

	@Override
	public void toPlay(int begin) {
		// The flag is set first so onSeekComplete starts the player once the seek lands.
		isPlaying = true;
		seekTo(begin);
	}

	@Override
	public void seekTo(int begin){
		if(mediaPlayer == null)
			Logger.error("Media player is not found!");
		else if(begin >= 0 && begin <= mediaPlayer.getDuration())
			mediaPlayer.seekTo(begin);
		else
			Logger.error("request to play " + begin + " but video duration is 0 - " + mediaPlayer.getDuration());
	}

	private OnInfoListener onInfoListener;
	private OnErrorListener onErrorListener;
	private OnPreparedListener onPreparedListener;

	public void setOnInfoListener(OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}
	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}
	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Starts only when playback was requested and the timer flag is off, so a seek during
		// playback does not restart it.
		if(isPlaying && !isPlaying()){
			mediaPlayer.start();
			startTimer();
		}
	}
	
	@Override
	public boolean isPlaying(){
		boolean ret = false;
		// With no player and no timer nothing is running; otherwise the flag alone is the answer,
		// and a player running without it is only logged.
		if(mediaPlayer == null && !timerStart)
			return ret;
		
		if(!timerStart && mediaPlayer.isPlaying()) {
			Logger.error("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying() + " but timer is null ...");
		}
		
		ret = timerStart;
		return ret;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Natural end: the same flags and notification as onTimeout's end path, but without the
		// rewind.
		isPlaying = false;
		notifyPlayFinished();
		stopTimer();
	}

	private void notifyPlayFinished() {
		callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
			@Override
			public void invoke(IAudioCallback audioCallback) {
				audioCallback.onPlayFinished();
			}
		});
	}

	@Override
	public ICallbackMgr<IAudioCallback> getCallbackMgr() {
		return callbackMgr;
	}
	
	@Override
	public void setMediaVideo(SurfaceView sview ,String videoPath){
		this.surfaceView = sview;//初始化
		mediaPlayer = new MediaPlayer();//初始化，目的是创建一个多媒体MediaPlayer
		mediaPlayer.setOnPreparedListener(this);//开始播放音乐时启动(添加监听缓冲好了之后再开始播放)
		mediaPlayer.setOnSeekCompleteListener(this);//调到视频的某个点的时候(快进或后退时)
		mediaPlayer.setOnCompletionListener(this);//视频播放完之后用的
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// Each setup step logs its own failure and carries on, so a bad path leaves a player
			// that failed to prepare rather than an exception.
			mediaPlayer.setDataSource(videoPath);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		try {
			mediaPlayer.setDisplay(surfaceView.getHolder());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		// Cleared before prepare so onPrepared parks the video paused at the kept currentPosition
		// unless playback is requested.
		isPlaying = false;
		//准备开始播放之前需要缓冲
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
	
	@Override
	public void setMediaVideo_encrypt(SurfaceView sview ,String videoPath){
		this.surfaceView = sview;//初始化
		mediaPlayer = new MediaPlayer();//初始化，目的是创建一个多媒体MediaPlayer
		mediaPlayer.setOnPreparedListener(this);//开始播放音乐时启动(添加监听缓冲好了之后再开始播放)
		mediaPlayer.setOnSeekCompleteListener(this);//调到视频的某个点的时候(快进或后退时)
		mediaPlayer.setOnCompletionListener(this);//视频播放完之后用的
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// Plays the temporary file produced by getData instead of the original path.
			mediaPlayer.setDataSource(getData(videoPath));
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		try {
			mediaPlayer.setDisplay(surfaceView.getHolder());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		isPlaying = false;
		//准备开始播放之前需要缓冲
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
	
	//切换播放
	@Override
	public void changeSurfaceView(SurfaceView sview) {
		if (mediaPlayer!=null) {
			this.surfaceView = sview;
			// Only the display target changes; the player keeps its prepared state and position.
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.setDisplay(surfaceView.getHolder());
		}
	}
	
	@Override
	public void stopVideo(){
		isPlaying = false;
		currentPosition = 0;
		// Removes the temporary file left by an encrypted source.
		if(!StringUtils.isEmptyOrNull(tempVideo)){
			if(FileHelper.isFileExists(tempVideo))
				FileHelper.deleteFile(tempVideo);
		}
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Nulling makes every getter fall back to 0 and seekTo only log until a new source is set.
		mediaPlayer = null;
		surfaceView = null;
		stopTimer();
	}

	@Override
	public Point getVideoSize(){
		Point p = new Point();
		if(mediaPlayer != null){
			p.x = mediaPlayer.getVideoWidth();
			p.y = mediaPlayer.getVideoHeight();
		}
		return p;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();
		// A zero size takes the else branch, which only parks the player paused at
		// currentPosition; neither the callbacks nor the external prepared listener are told.
		if(width > 0 && height > 0){
			surfaceView.getHolder().setFixedSize(width, height);
	 		mediaPlayer.start();//开始播放
	 		if(!isPlaying){//当没有提供播放命令的时候，暂停
				mediaPlayer.pause();//暂停播放
				mediaPlayer.seekTo(currentPosition);//当下次播放的时候从这个位置播放
			}else{
				// Requested playback goes through toPlay, so onSeekComplete starts the timer.
				toPlay(currentPosition);
			}
	 		callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
				@Override
				public void invoke(IAudioCallback audioCallback) {
					// The duration is read at the moment each callback runs.
					int duration = mediaPlayer.getDuration();
					audioCallback.setDuration(duration);
				}
	 		});
	 		
	 		if (onPreparedListener!=null) {
				onPreparedListener.onPrepared(mp);
			}
		}else{
			mediaPlayer.start();
			mediaPlayer.pause();
			mediaPlayer.seekTo(currentPosition);
			Logger.error("Video size is invalid (" + width + " ," + height + ")");
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is released and dropped on any error; returning true marks it handled, so
		// MediaPlayer does not follow up with onCompletion.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		stopTimer();
		isPlaying = false;
		Logger.error("MediaPlayer onError() what:" + what + " extra:" + extra);
		if (onErrorListener!=null) {
			onErrorListener.onError(mp, what, extra);
		}

		return true;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.debug("AAAAA - percent:" + percent);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.debug("AAAAA - what:" + what + " extra:" + extra);
		if (onInfoListener!=null) {
			onInfoListener.onInfo(mp, what, extra);
		}
		// Returning false leaves the event unhandled, after the external listener has seen it.
		return false;
	}
	
	private String tempVideo;
	/**
	 * 将视频复制到临时文件并用EncryptFile处理，返回临时文件路径
	 */
	private String getData(String videoPath) {
		// The temp path is fixed under the app's files directory, so only one such file exists at
		// a time and each call overwrites it.
		if(StringUtils.isEmptyOrNull(tempVideo))
			tempVideo = GB.getCallBack().getContext().getFilesDir().getAbsolutePath() + File.separator + "tem";
		
		Logger.debug("VVVVV - begin");
		
		try {
			File tem = new File(tempVideo);
			if(tem.exists()) tem.delete();
			if(tem.exists()) tem.delete();
			if(!tem.getParentFile().exists())
				tem.getParentFile().mkdir();
			tem.createNewFile();
			
			// A copy failure is only logged; the path is still returned.
			FileUtils.nioTransferCopy(new File(videoPath), tem);
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		}
		// Runs after the copy on the temp path, with the source path as its second argument; the
		// temp path is what the player is given.
		EncryptFile.encrypt(tempVideo, videoPath);
		
		Logger.debug("VVVVV - end");
		return tempVideo;
	}
	
	public void onEventMainThread(TimerEvent e){
		// Ticks arriving while the flag is off are ignored.
		if(timerStart)
			onTimeout();
	}
}
