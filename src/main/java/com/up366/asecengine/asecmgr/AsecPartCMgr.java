/*
 * Records microphone audio into a WAV file while streaming the same PCM chunks to a
 * PartCEngineWrapper, and reports recording states and the final score to an IAsecMgrCallBack on
 * the main thread. startEngine has to run before a recording so that engine results reach the
 * listener. startRecording creates the recorder through RecordFactory and starts a background
 * thread that reads buffers until stopRecord clears flagIsRecording. After that loop the WAV
 * header is rewritten with the real data length, and unless the stop was forced, the engine
 * session is ended so it can score. flagIsRecording and flagIsForceStop are written by the caller
 * and read by the recording thread.
 */
package com.up366.asecengine.asecmgr;

import android.media.AudioRecord;

import com.up366.asecengine.englishengine.PartCEngineWrapper;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.logic.flipbook.logic.speech.record.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/*
 * 口语评测Part C管理器
 */
public class AsecPartCMgr {
	private static final String TAG = "AsecPartCMgr";
	/**
	 * Receives every buffer read during recording and reports snr and score back through
	 * engineWrapperListener.
	 */
	private PartCEngineWrapper engineWrapper = new PartCEngineWrapper();
	private AudioRecord audioRecorder = null;
	private boolean flagIsRecording = false;	
	/**
	 * Taken from RecordFactory for each recording and used as both the buffer length and the
	 * length passed to each read.
	 */
	private int recordMinBufferSizeInBytes = 0;
	private String recordFileName = null;

	public void setOnStateChangeListener(IAsecMgrCallBack onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	/**
	 * Registered on the engine only by startEngine, and engine results are not forwarded until
	 * that has run.
	 */
	private PartCEngineWrapper.EngineWrapperListener engineWrapperListener = new PartCEngineWrapper.EngineWrapperListener() {
		
		@Override
		public void onResult(final float snr, final double score) {
			TaskUtils.postMainTask(new Task() {
				@Override
				public void run() throws Exception {
					// RECORD_STATE_OVER is posted before the score is delivered, so the listener sees the
					// state change first and then the result.
					onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_OVER);
					onStateChangeListener.onRecordTestResult(snr, score);
				}
			});
		}
	};
	
	/*
	 * 加入监听接口
	 */
	private IAsecMgrCallBack onStateChangeListener;	

	/*
	 * 启动引擎
	 */
	public void startEngine() {
		engineWrapper.setEngineWrapperListener(engineWrapperListener);
	}

	/*
	 * 加载ps数据
	 */
	public void loadPsData(String psData)
	{
		engineWrapper.loadPsData(psData);
	}

	/*
	 * 开始录音
	 */
	private boolean flagIsForceStop;
	public void startRecording(final String fileFullNameForRecord) {
		this.recordFileName = fileFullNameForRecord;
		File recordFile = new File(recordFileName);
		AsecFileUtils.mkdirParentDir(recordFile);
		FileUtils.deleteFile(recordFile);

		audioRecorder = RecordFactory.create();
		recordMinBufferSizeInBytes = RecordFactory.getRecordMinBufferSizeInBytes();

		// Set before the recorder starts so that, if startRecording throws, resetAudioRecorder's
		// stopRecord(true) finds a recording in progress and reports RECORD_STATE_FORCE_OVER.
		flagIsRecording = true;
		try {
			audioRecorder.startRecording();
		} catch (IllegalStateException e) {
			Logger.error(e.getMessage(), e);
			resetAudioRecorder();
			return;
		}
		new Thread(new AudioRecordTaskC()).start();
	}

	/**
	 * @param forceStop 是否强制停止
	 */
	public void stopRecord(boolean forceStop) {
		// Only acts while a recording is in progress, so repeated calls post
		// RECORD_STATE_FORCE_OVER at most once per recording.
		if (flagIsRecording) {
			flagIsRecording = false;
			// When forceStop is true, the recording thread skips endSession and RECORD_STATE_SCORE,
			// and the listener sees RECORD_STATE_FORCE_OVER instead.
			flagIsForceStop = forceStop;
			if (forceStop) {
				onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_FORCE_OVER);
			}
		}
	}

	/**
	 * 结束引擎
	 */
	public void endEngine() {
	}

	/** 录音任务 */
	private class AudioRecordTaskC implements Runnable {
		@Override
		public void run() {
			onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_BEGIN);
			recording();
			// A forced stop suppresses the finished state, so only RECORD_STATE_FORCE_OVER reaches
			// the listener.
			if (!flagIsForceStop) {
				onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_SCORE);
			}
		}
	}

	/**
	 * Posts to the main thread, and the listener is checked again inside the task because it may
	 * be replaced between posting and running.
	 */
	private void onRecordStateChange(final int state) {
		if (onStateChangeListener!=null)
		{
			TaskUtils.postMainTask(new  Task() {
				
				@Override
				public void run() throws Exception {
					if (onStateChangeListener!=null)
						onStateChangeListener.onMediaStateResult(state);	
				}
			});	
		}	
	}
	
	//录音文件
	private void recording() {
		byte[] audioDataBuffer = null;
		long audioDataSize = 0;
		FileOutputStream fos = null;
		try {
			File recordFile = new File(recordFileName);
			FileUtils.deleteFile(recordFile);
			// The file is deleted first and then opened in append mode, so it starts with a header
			// for length 0 that is rewritten once the real size is known.
			fos = new FileOutputStream(recordFile, true);
			// 写入文件头
			byte[] header = MediaUtils.getWaveHeader(audioDataSize);
			fos.write(header);

			audioDataBuffer = new byte[recordMinBufferSizeInBytes];
			while (flagIsRecording) {
				int readSize = audioRecorder.read(audioDataBuffer, 0, recordMinBufferSizeInBytes);
				// A read error ends the loop with an exception, which is caught below and leads to
				// resetAudioRecorder and a forced stop (RECORD_STATE_FORCE_OVER).
				if (readSize == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException("AudioRecord.ERROR_INVALID_OPERATION");
				}
				// 写入录音文件
				fos.write(audioDataBuffer, 0, readSize);
				// 传输给引擎
				engineWrapper.pushAudioStream(audioDataBuffer, readSize);
				audioDataSize += readSize;
			}
			// The stream is closed before the header is rewritten, so RandomAccessFile overwrites
			// a file that already holds all the audio bytes.
			AsecFileUtils.close(fos);
			audioRecorder.stop();
			// 重新写文件头
			writeRecordDataLengthToFile(recordFileName, audioDataSize);
			// 传输录音文件和录音数据给引擎
			if (!flagIsForceStop) {
				engineWrapper.endSession();
				onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_SCORE);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			resetAudioRecorder();
		}
	}
	
	/**
	 * Used on any recording failure: it forces a stop, which posts RECORD_STATE_FORCE_OVER if a
	 * recording was active, and then releases the recorder through RecordFactory.
	 */
	private void resetAudioRecorder()
	{
		stopRecord(true);
		RecordFactory.destory();			
	}

	/**
	 * 覆写文件头，以写入长度
	 * @param fileName 要写入的文件名
	 * @param dataLength 音频数据大小
	 */
	private void writeRecordDataLengthToFile(String fileName, long dataLength) {
		// Builds the header from the actual byte count and writes it at offset 0, over the
		// placeholder written when recording began.
		byte[] waveHeader = MediaUtils.getWaveHeader(dataLength);
		try {
			RandomAccessFile waveFile = new RandomAccessFile(fileName, "rw");
			waveFile.seek(0); 
			waveFile.write(waveHeader);
			waveFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
