/*
 * Gets a lesson's play address asynchronously; the callback receives either the address or an
 * error text.
 */
package com.up366.logic.homework.logic.video;

public interface IOnlineVideoMgr {
    interface OnlineCallback {
        void onResult(String pathOrError);
    }

    void getLessionVideoPath(String lessionId, OnlineCallback callback);
}
