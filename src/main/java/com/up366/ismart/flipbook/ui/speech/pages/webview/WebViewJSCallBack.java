/*
 * Links one page's JavaScript to the native views in its pager holder: a floating video container,
 * poster image and play button laid over the web content, plus controls in the activity.
 * initCallBack stops the shared video manager, registers this object's video callback, and waits
 * for the page to load before calling onEnterPage() in JavaScript. JavaScript then reports slide
 * rectangles and the video layout, and scroll events from SpeechWebView move the video container
 * to its page top minus the scroll offset. A sub-page opened by loadNewPage is recorded in a
 * static list shared by every instance so that backToPage can close it. Most view work is posted
 * to the main thread, and several methods check which thread they are on.
 */
package com.up366.ismart.flipbook.ui.speech.pages.webview;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.ismart.flipbook.logic.speech.video.VideoUtil;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook;
import com.up366.ismart.flipbook.ui.speech.chapter.SpeechChapterActivity;
import com.up366.ismart.flipbook.ui.speech.pages.callback.ISpeechActivityCallBack;
import com.up366.ismart.flipbook.ui.speech.pages.callback.IWebViewJSCallBack;
import com.up366.ismart.flipbook.ui.speech.pages.viewpager.SpeechPagerAdapter;
import com.up366.ismart.flipbook.ui.speech.pages.viewpager.SpeechViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewJSCallBack implements IWebViewJSCallBack {

    private SpeechWebView webView;
    private SurfaceView surfaceView;
    private ImageView playBtn;
    private ImageView posterImgView;
    private View videoContent;
    private SpeechPagerAdapter.ViewPagerHolder holder;
    private String videoPlayerId;
    private boolean showPlayImgFlag, showPostImgFlag;
    private ISpeechMulitVideoMgr videoMgr;
    /**
     * Keyed by slide id; the same map instance is given to both the activity callback and the web
     * view, so entries added later reach both.
     */
    Map<String, SpeechViewPager.Rect> rectMap = new HashMap<String, SpeechViewPager.Rect>();
    /**
     * Ensures onEnterPage() runs once per initCallBack, whether from the load check or from the
     * retry limit.
     */
    private boolean hasCall = false;
    private ISpeechActivityCallBack callBack;
    private int position;
    private boolean isLock = false;
    private SpeechPagerAdapter p;
    private SpeechBook.Page page;
    private SpeechJSInterface jsInterface;

    public WebViewJSCallBack(SpeechPagerAdapter p, ISpeechActivityCallBack callBack, SpeechWebView webView,
                             SpeechPagerAdapter.ViewPagerHolder holder, SpeechBook.Page page, int position) {
        this.p = p;
        this.page = page;
        this.holder = holder;
        this.callBack = callBack;
        this.webView = webView;
        this.videoContent = holder.videoContent;
        this.surfaceView = holder.videoView;
        this.posterImgView = holder.poster;
        this.playBtn = holder.playBtn;
        this.position = position;
        videoMgr = ContextMgr.getService(ISpeechMulitVideoMgr.class);
        // Both views share one listener, which tells them apart by view id.
        playBtn.setOnClickListener(viewClickLitener);
        surfaceView.setOnClickListener(viewClickLitener);
    }

    @Override
    public void initCallBack() {
        // Stops any playing video before registering this page's callback.
        videoMgr.stopVideo();
        videoMgr.setCallBack(videoCallBack);
        callBack.setSlideRectMap(rectMap);
        webView.setSlideRectMap(rectMap);
        // Reset so each initCallBack sends onEnterPage() again, including after backToPage.
        hasCall = false;
        innerCallJS(0);
        Logger.info("WWWWW - position:" + position + " WebViewJSCallBack.initCallBack() - rectMap.size:" + rectMap.size());
    }

    // 页面未加载完成时每100ms重试，第30次时不再等待直接调用
    private void innerCallJS(final int n) {
        // Example trace: if the page finishes loading 250 ms after the first check, attempts n=0,
        // 1 and 2 fail, and n=3, about 300 ms in, sends onEnterPage(); if it never finishes, n=30
        // sends it about 3 s in.
        if (!hasCall) {
            if (n == 30) {
                callJSMethod("onEnterPage()");
                hasCall = true;
            } else {
                if (webView.isPageHasLoaded()) {
                    callJSMethod("onEnterPage()");
                    hasCall = true;
                } else {
                    TaskUtils.postMainTaskDelay(new Task() {

                        @Override
                        public void run() throws Exception {
                            innerCallJS(n + 1);
                        }
                    }, 100);

                }

            }

        }


    }

    @Override
    public void callJSMethod(final String jsMethod) {
        // WebView methods must run on the UI thread, so calls from other threads are posted there.
        if (TaskUtils.isMainThread()) {
            webView.loadUrl("javascript:" + jsMethod);
            Logger.debug("position:" + position + " callJSMethod : " + jsMethod + "; page:" + page.dispayName + " - " + page.file);
        } else {
            TaskUtils.postMainTask(new Task() {

                @Override
                public void run() throws Exception {
                    webView.loadUrl("javascript:" + jsMethod);
                    Logger.debug("position:" + position + " callJSMethod : " + jsMethod + "; page:" + page.dispayName + " - " + page.file);
                }
            });
        }
    }

    @Override
    public void setSlidePostion(String slideId, int left, int top, int width, int height) {
        // Rect is an inner class of SpeechViewPager, so it is built through the pager instance; a
        // repeated slideId replaces its earlier rectangle.
        rectMap.put(slideId, callBack.getViewPager().new Rect(left, top, width, height));
        callBack.setSlideRectMap(rectMap);
        webView.setSlideRectMap(rectMap);
    }

    @Override
    public void setVideoLock(boolean isLock) {
        this.isLock = isLock;
    }

    @Override
    public void isShowVideo(final boolean showFlag) {
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                videoContent.setVisibility(showFlag ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Static, so it is shared by all instances; loadNewPage clears it before adding, so it holds
     * at most one entry.
     */
    private static List<WebViewJSCallBack> stack = new ArrayList<WebViewJSCallBack>();

    @Override
    public void initVedioViewInPage(String videoPlayerId, int left, int top, int width, int height,
                                    final String poster, String videoPath) {
        this.videoPlayerId = videoPlayerId;
        this.videoPath = videoPath;
        this.showPostImgFlag = true;
        this.showPlayImgFlag = true;
        // The size is saved so backToPage can restore the surface after loadNewPage shrinks it to
        // zero.
        videoWidth = width;
        videoHeight = height;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContent.getLayoutParams();
        layoutParams.leftMargin = left;
        // Kept separately because setVideoPosition recomputes the container position from it on
        // every scroll.
        this.top = top;
        layoutParams.topMargin = top;
        layoutParams.width = width;
        layoutParams.height = height;
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // The listener passes the surface to the video manager whenever the surface is created or
        // changed.
        holder.addCallback(surfaceHolderListener);
        videoMgr.setMediaVideo(surfaceView, videoPath);
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                posterImgView.setVisibility(View.VISIBLE);
                BitmapMgr.display(posterImgView, poster);
            }
        });

    }

    private int top = 0;
    private int lastTop = 0;

    @Override
    public void setVideoPosition(final int scrollTop) {
        // Posts itself to the main thread and returns, so view offsets are only changed there.
        if (!TaskUtils.isMainThread()) {
            TaskUtils.postMainTask(new Task() {

                @Override
                public void run() throws Exception {
                    setVideoPosition(scrollTop);
                }
            });
            return;
        }
        lastTop = scrollTop;
        // Example: with top 400 and scrollTop 150, videoTop is 250; if the container's top is 300,
        // it is moved by -50.
        int videoTop = top - scrollTop;
        if (videoContent.getTop() != videoTop) {
            videoContent.offsetTopAndBottom(videoTop - videoContent.getTop());
        }
        // The slide overlay in the activity is moved by the negative scroll offset, keeping it
        // level with the page.
        callBack.setSlideTopPosition(-scrollTop);
    }

    @Override
    public void setVideoPosition() {
        // Reapplies the last scroll offset, which restores the container position after layout or
        // visibility changes.
        setVideoPosition(lastTop);
    }

    @Override
    public void setPosterImgShow(String videoPlayerId, boolean showFlag) {
        this.showPostImgFlag = showFlag;
        showPosterImg(showFlag);
    }

    private void showPosterImg(final boolean showFlag) {
        // Nothing is posted when the view is already in the requested state; GONE also counts as
        // hidden here.
        if ((showFlag && posterImgView.getVisibility() == View.VISIBLE) || (!showFlag && posterImgView.getVisibility() != View.VISIBLE)) {
            return;
        }
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                // Hides with INVISIBLE, not GONE, then repositions because the visibility change
                // can lay out the container again.
                posterImgView.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
                setVideoPosition();
            }
        });
    }

    @Override
    public String getVideoImage(String videoPlayerId) {
        // Takes the frame at time 0 of the file stored by initVedioViewInPage and returns it as a
        // Base64 string.
        Bitmap bm = VideoUtil.getVideoFrame(0L, videoPath);
        return VideoUtil.bitmapToBase64(bm);
    }

    private String videoPath;

    @Override
    public void setVideoPlayImage(String videoPlayerId, final boolean showFlag) {
        // The flag is remembered so that onMediaStateResult can restore the button later.
        this.showPlayImgFlag = showFlag;
        setShowPlaybtn(showFlag);
    }

    @Override
    public void hideVideoPlayImage() {
        setShowPlaybtn(false);
    }

    private void setShowPlaybtn(final boolean showFlag) {
        if ((showFlag && playBtn.getVisibility() == View.VISIBLE) || (!showFlag && playBtn.getVisibility() != View.VISIBLE)) {
            return;
        }
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                playBtn.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
                setVideoPosition();
            }
        });
    }

    @Override
    public void setVideoMute(String videoPlayerId, boolean muteFlag) {
        videoMgr.setVideoMute(muteFlag);
    }

    @Override
    public void showSetBtn(final boolean showFlag) {
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                callBack.showSetBtn(showFlag);
            }
        });
    }

    @Override
    public void showBackToPageBtn(final boolean showFlag) {
        if (TaskUtils.isMainThread()) {
            callBack.showBackToPageBtn(showFlag);
        } else {
            TaskUtils.postMainTask(new Task() {

                @Override
                public void run() throws Exception {
                    callBack.showBackToPageBtn(showFlag);
                }
            });
        }
    }

    @Override
    public void loadNewPage(final String filePath, String pageInfo, final int mode) {
        // pageInfo must be a JSON object with unitId, pageId, displayname and file keys.
        JSONObject jsonObj = JSON.parseObject(pageInfo);
        final SpeechBook.Page page = SpeechChapterActivity.book.new Page();
        page.pId = jsonObj.getString("unitId");
        page.id = jsonObj.getString("pageId");
        page.dispayName = jsonObj.getString("displayname");
        page.file = jsonObj.getString("file");
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                callBack.setTitle(page.dispayName);
                // The sub-page view is built for the pager's current position and added to the
                // holder's second layer.
                final View view = p.getPageView(p.getCurrentPosition(), page);
                WebViewJSCallBack callJs = WebViewJSCallBack.this;
                final FrameLayout viewSec = callJs.holder.second;
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) callJs.holder.videoView.getLayoutParams();
                // Shrinking the video surface to 0x0 keeps it from showing through the sub-page;
                // backToPage restores the saved size.
                param.width = 0;
                param.height = 0;
                callJs.holder.videoView.requestLayout();

                viewSec.addView(view);
                viewSec.setVisibility(View.VISIBLE);
                AnimUtils.inFromRight(viewSec);
                // Clearing first means only one level of sub-page is tracked.
                stack.clear();
                stack.add(callJs);
            }
        });
    }

    @Override
    public void backToPage() {
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                // Does nothing if no sub-page is open, since the stack would be empty.
                if (stack.isEmpty()) {
                    return;
                }
                WebViewJSCallBack jsCall = stack.remove(0);
                callBack.setTitle(jsCall.page.dispayName);
                final FrameLayout view = jsCall.holder.second;
                view.setVisibility(View.INVISIBLE);

                AnimUtils.outToRight(view);
                // Needs setJsInterface to have been called before this point.
                jsInterface.initCallBack();
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) jsCall.holder.videoView.getLayoutParams();
                param.width = jsCall.videoWidth;
                param.height = jsCall.videoHeight;
                jsCall.holder.videoView.requestLayout();
                // Removes the sub-page views only after 800 ms, so they stay in place while
                // outToRight animates.
                TaskUtils.postMainTaskDelay(new Task() {

                    @Override
                    public void run() throws Exception {
                        view.removeAllViews();
                    }
                }, 800);
            }
        });
    }

    @Override
    public void setJsInterface(SpeechJSInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    private SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("WWWWW - position:" + position + " Surface created.");
            if (videoMgr != null) {
                videoMgr.changeSurfaceView(surfaceView);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("WWWWW - position:" + position + " Surface changed.");
            if (videoMgr != null) {
                videoMgr.changeSurfaceView(surfaceView);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("WWWWW - position:" + position + " Surface destroyed.");
        }
    };

    private ISpeechMulitVideoMgr.ISpeechVideoCallBack videoCallBack = new ISpeechMulitVideoMgr.ISpeechVideoCallBack() {
        // Counts progress updates since the last initDurtionAndPosition call.
        private int count = 0;

        @Override
        public void onMediaStateResult(int state) {
            Logger.debug("WWWWW - position:" + position + " onMediaStateResult : " + state);
            // Builds a call such as onVideoStateChange('id',state) with the player id saved by
            // initVedioViewInPage.
            callJSMethod("onVideoStateChange('" + videoPlayerId + "'," + state + ")");
            // For any state other than 1, the play button and poster go back to the visibility
            // JavaScript last asked for.
            if (state != 1) {
                setShowPlaybtn(showPlayImgFlag);
                showPosterImg(showPostImgFlag);
            }
            setVideoPosition();
            // Repositions again 10 ms later, after the first pass, in case the layout changed in
            // between.
            TaskUtils.postMainTaskDelay(new Task() {

                @Override
                public void run() throws Exception {
                    setVideoPosition();
                }
            }, 10);
        }

        @Override
        public void setCurrentPosition(int position) {
            Logger.debug("WWWWW - position:" + position + " setCurrentPosition : " + position);
            setShowPlaybtn(false);
            // Post-increment: calls with count 0 to 3 keep the poster, and the fifth update after
            // a reset hides it.
            if (count++ > 3) {
                showPosterImg(false);
            }
        }

        @Override
        public void initDurtionAndPosition(int durtion, int position) {
            count = 0;
            Logger.debug("WWWWW - position:" + position + " initDurtionAndPosition durtion:" + durtion + " position:" + position);
            setVideoPosition();
        }
    };
    private View.OnClickListener viewClickLitener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sdpi_play_btn: {
                    // Resumes only when nothing is playing, so repeated taps do not restart
                    // playback.
                    if (!videoMgr.isPlaying()) {
                        videoMgr.resumeVideo();
                    }
                    break;
                }
                case R.id.sdpi_surface_video: {
                    // Tapping the video pauses it only when JavaScript has set the lock and the
                    // video is playing; the play button is then shown.
                    if (isLock && videoMgr.isPlaying()) {
                        videoMgr.pausePlay();
                        setShowPlaybtn(true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private int videoWidth = 0;
    private int videoHeight = 0;

    @Override
    public void hidePosterImg() {
        showPosterImg(false);
    }

    @Override
    public void gotoLastPage() {
        // Page navigation goes through the activity callback on the main thread.
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                callBack.gotoLastPage();
            }
        });
    }

    @Override
    public void gotoNextPage() {
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                callBack.gotoNextPage();
            }
        });
    }
}
