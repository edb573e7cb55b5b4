/*
 * Declares the speech operations used by the flipbook: uploading and listing shared dubbing
 * recordings, queuing page-visit logs and forcing their upload, and reading a page's medal state.
 * The two dubbing calls report back through a CommonCallBack that carries a code and a text.
 */
package com.up366.ismart.flipbook.logic.speech;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.model.SpeechPageLog;
import com.up366.ismart.common.logic.service.IBaseMgr;
import com.up366.ismart.flipbook.logic.speech.model.RecordForShare;

public interface ISpeechMgr extends IBaseMgr
{
    /**
     * 分享配音.
     * s_result.onResult(code, msg)<br/>
     * code -1 未联网, -2 未登录, -3 配音上传失败
     */
    void shareDubbing(RecordForShare record, CommonCallBack<String> s_result);

    /**
     * 获取服务器分享的配音数据.
     * s_result.onResult(code, json)
     */
    void getSharedDubbing(RecordForShare record, CommonCallBack<String> s_result);

    /**
     * 提交体验过的页面到服务器使用日志
     */
    void submitExpLog(SpeechPageLog record);

    /**
     * 强制同步
     */
    void submitExpLogs();

    /**
     * 获得勋章状态数据.
     */
    int getMedalState(String pageId);

}
