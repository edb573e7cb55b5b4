/*
 * Declares the operations a page's JavaScript bridge drives on the native side: paging, running
 * scripts in the page, reporting slide regions, loading another page, and placing, showing, muting
 * and dressing a video overlay with its poster and play image.
 */
package com.up366.mobile.flipbook.speech.pages.callback;

import com.up366.mobile.flipbook.speech.pages.webview.SpeechJSInterface;

public interface IWebViewJSCallBack {

    public void initCallBack();

    public void showSetBtn(boolean visibility);

    public void showBackToPageBtn(boolean visibility);

    public void backToPage();

    public void gotoNextPage();

    public void gotoLastPage();

    public void callJSMethod(String script);

    public void setSlidePostion(
            final String id,
            final int _left,
            final int _top,
            final int _width,
            final int _height);

    public void loadNewPage(final String chapterId, final String pageId, final int flag);

    public void initVedioViewInPage(
            final String id,
            final int leftInPixel,
            final int topInPixel,
            final int widthInPixel,
            final int heightInPixel,
            final String imageFilePath,
            final String returnFunId);

    public void setVideoPosition(final int topInPixel);

    public void setVideoPosition();

    public void isShowVideo(final boolean isShow);

    public void setVideoLock(boolean isLock);

    public void setVideoPlayImage(final String imageFilePath, final boolean visibility);

    public void setPosterImgShow(String filePath, boolean show);

    public String getVideoImage(String imageFilePath);

    public void hidePosterImg();

    public void hideVideoPlayImage();

    public void onEnterPage();

    public void onStop();

    public void setVideoMute(String id, boolean mute);

    /**
     * The adapter calls this right after constructing the callback and its SpeechJSInterface,
     * before the interface is added to the web view, so each page's pair hold references to each
     * other.
     */
    public void setJsInterface(SpeechJSInterface jsInterface);
}
