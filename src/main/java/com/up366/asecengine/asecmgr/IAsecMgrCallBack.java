/*
 * Callback interface for the speech scoring manager: score results in three forms, the loaded
 * reference text, and the inherited media-state callback.
 */
package com.up366.asecengine.asecmgr;

import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;

public interface IAsecMgrCallBack extends ISpeechCallBackStat {

    void onRecordTestResult(float overall, double audioEndSec);

    void onRecordTestResult(PartBRecordInfo recordInfo);

    void onRecordTestResult(RecordInfo recordInfo);

    void onLoadNetText(String text);
}
