/*
 * Integer state codes for app, audio, video and record events, plus the single callback
 * onMediaStateResult that receives them.
 */
package com.up366.asecengine.asecmgr;

public interface ISpeechCallBackStat {
    int STAT_EX_APP_PAUSE = 1;
    int	STAT_EX_APP_STOP = 2;

    int AUDIO_STATE_START = 0;
    int AUDIO_STATE_PAUSE = 1;
    int AUDIO_STATE_OVER = 4;
    int AUDIO_STATE_LOADING = 9;

    int VIDEO_STATE_PREPARE = 0;
    int VIDEO_STATE_PLAYING = 1;
    int VIDEO_STATE_PAUSE = 2;
    int VIDEO_STATE_COMPLATE = 4;

    /**
     * Values overlap across groups (0 is audio start, video prepare and record begin), so a code
     * only has meaning once its group is known.
     */
    int RECORD_STATE_BEGIN = 0;
    int RECORD_STATE_SCORE = 1;
    int RECORD_STATE_FORCE_OVER = 3;
    int RECORD_STATE_OVER = 2;

    void onMediaStateResult(int curState);
}
