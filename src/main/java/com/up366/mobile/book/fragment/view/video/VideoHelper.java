/*
 * Holds video fields and passes getCurrentTime on to a nested VideoHelper in videoMgr; resumeVideo
 * has an empty body.
 */
package com.up366.mobile.book.fragment.view.video;

import com.up366.mobile.book.webview.StudyPageWebView;

public class VideoHelper {
    private static final String TAG = "VideoHelper";

    private StudyPageWebView webView;
    /**
     * Same type as the enclosing class, so getCurrentTime follows the chain until an instance with
     * no videoMgr returns 0.
     */
    private VideoHelper videoMgr;
    private String video;
    private String videoId;
    private String videoPost;
    private boolean prepared = false;
    private boolean doPlay = false;

    /**
     * Returns 0 while videoMgr is unset; nothing here assigns it.
     */
    public int getCurrentTime() {
        if (videoMgr == null) {
            return 0;
        }
        return videoMgr.getCurrentTime();
    }

    public void resumeVideo() {
    }
}
