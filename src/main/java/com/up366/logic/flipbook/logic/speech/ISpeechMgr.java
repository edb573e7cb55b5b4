/*
 * Declares the speech-book service: sharing a dubbing recording and fetching shared ones through
 * callbacks, storing and reading key–value data, and reading a medal state by data id.
 */
package com.up366.logic.flipbook.logic.speech;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.flipbook.logic.speech.model.RecordForShare;

public interface ISpeechMgr extends IBaseMgr {

    void getSharedDubbing(RecordForShare share, CommonCallBack<String> callBack);

    void shareDubbing(RecordForShare share, CommonCallBack<String> s_result);

    int saveData(final String key, final String value);

    String loadData(final String key);

    int getMedalState(String dataId);
}
