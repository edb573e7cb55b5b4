/*
 * Asynchronous lookup of a lesson's video path, answered through a one-string callback.
 */
package com.up366.ismart.homework.logic.video;

public interface IOnlineVideoMgr {
    void getLessionVideoPath(String id,OnlineCallback callback);
    public interface OnlineCallback{
        void onResult(String response);
    }
}
