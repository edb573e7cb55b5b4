/*
 * Defines the calls that a page's JavaScript bridge makes into native code. These cover the video
 * overlay (position, poster, play image, mute, lock), paging and new-page loading, top-bar buttons
 * and slide rectangles. SpeechPagerAdapter creates one implementation per page position.
 */
package com.up366.ismart.flipbook.ui.speech.pages.callback;

import com.up366.ismart.flipbook.ui.speech.pages.webview.SpeechJSInterface;

public interface IWebViewJSCallBack {

    void initCallBack();

    void setVideoLock(boolean setLock);

    String getVideoImage(String videoId);

    void setVideoPlayImage(String videoId, boolean isPlay);

    void setVideoPosition();

    void isShowVideo(boolean isShow);

    void setVideoPosition(int index);

    void callJSMethod(String method);

    void loadNewPage(String chapterId, String pageId, int page);

    void gotoNextPage();

    void gotoLastPage();

    void backToPage();

    void showBackToPageBtn(boolean show);

    void showSetBtn(boolean show);

    void hidePosterImg();

    void initVedioViewInPage(String view, int left, int top, int width, int height, String url, String posterUrl);

    void setPosterImgShow(String view, boolean isShow);

    void setVideoMute(String videoId, boolean mute);

    /**
     * The adapter calls this right after construction, because the interface object itself needs
     * this callback in its constructor.
     */
    void setJsInterface(SpeechJSInterface jsInterface);

    void hideVideoPlayImage();

    void setSlidePostion(String key, int left, int top, int width, int height);
}
