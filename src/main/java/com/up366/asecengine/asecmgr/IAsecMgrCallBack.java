package com.up366.asecengine.asecmgr;

import com.up366.asecengine.englishengine.AsecSession;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;

/**
 * Callbacks a scoring manager delivers to its client; the three onRecordTestResult overloads
 * differ only in the shape of the result they carry.
 */
public interface IAsecMgrCallBack extends ISpeechCallBackStat {

    void onRecordTestResult(AsecSession session, float overall, double audioEndSec);

    void onRecordTestResult(AsecSession session, PartBRecordInfo recordInfo);

    void onRecordTestResult(AsecSession session, RecordInfo recordInfo);

    void onLoadNetText(AsecSession session, String text);

    void onMediaStateResult(AsecSession session, int curState);
}
