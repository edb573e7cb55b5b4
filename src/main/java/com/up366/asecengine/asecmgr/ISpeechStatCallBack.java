/*
 * A single callback that receives each state change of a speech session together with the session
 * it concerns.
 */
package com.up366.asecengine.asecmgr;

import com.up366.asecengine.englishengine.AsecSession;

/**
 * State callback of the recording and scoring helpers; each change is reported on the main thread
 * with the session it belongs to (states as AsecSession names them: -1 failed, 0 begin, 1 record
 * stop, 2 record over, 3 scoring, 4 over, 5 force over).
 */
public interface ISpeechStatCallBack {
    void onMediaStateResult(AsecSession session, int state);
}
