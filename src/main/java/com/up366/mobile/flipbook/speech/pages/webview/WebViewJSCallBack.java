/*
 * Connects one speech page's WebView and its JavaScript to the native video view and to the
 * activity's UI. An instance is built per page from the pager holder's views. initCallBack takes
 * over the shared video manager, publishes the slide rectangle map, and polls every 100 ms for the
 * page load before calling onEnterPage(). Calls from the page place and scale the video over the
 * page, toggle the poster and play button, and request navigation, with most view work posted to
 * the main thread. Scroll reports from SpeechWebView feed setVideoPosition so the video tracks the
 * page. A static stack records the page that opened a nested page through loadNewPage, and
 * backToPage uses it to slide that nested page away.
 */
package com.up366.mobile.flipbook.speech.pages.webview;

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
import com.up366.common.utils.DPUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.logic.flipbook.logic.speech.video.VideoUtil;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.flipbook.speech.pages.callback.ISpeechActivityCallBack;
import com.up366.mobile.flipbook.speech.pages.callback.IWebViewJSCallBack;
import com.up366.mobile.flipbook.speech.pages.viewpager.SpeechPagerAdapter;
import com.up366.mobile.flipbook.speech.pages.viewpager.SpeechViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewJSCallBack implements IWebViewJSCallBack {

    /**
     * Static, so it is shared by every instance. loadNewPage clears it before adding, so it holds
     * at most one entry.
     */
    private static List<WebViewJSCallBack> stack = new ArrayList<WebViewJSCallBack>();
    /**
     * Keyed by the JSON string from the page, with values in pixels. The same map object is handed
     * to both the activity and the WebView, so later puts reach both.
     */
    Map<String, SpeechViewPager.Rect> rectMap = new HashMap<String, SpeechViewPager.Rect>();
    private ISpeechActivityCallBack callBack;
    private SpeechPagerAdapter pagerAdapter;
    private CatalogPage page;
    private int position;
    private SpeechWebView webView;
    /**
     * Makes sure onEnterPage() is sent at most once for each initCallBack.
     */
    private boolean hasCall = false;
    private SpeechPagerAdapter.ViewPagerHolder holder;
    private View videoContent;
    private SurfaceView surfaceView;
    private ImageView posterImgView;
    private ImageView playBtn;
    private ISpeechMulitVideoMgr videoMgr;
    private String videoPlayerId;
    /**
     * When true, tapping the video surface pauses playback instead of doing nothing.
     */
    private boolean isLock = false;
    private SpeechJSInterface jsInterface;
    /**
     * The visibility the page asked for. It is restored whenever the player reports a state other
     * than 1.
     */
    private boolean showPlayImgFlag;
    private boolean showPostImgFlag;
    private String videoPath;
    /**
     * Scaled pixel size saved so backToPage can restore the video view after loadNewPage shrank it
     * to 0x0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Top margin of the video container in pixels at scroll 0; setVideoPosition subtracts the
     * current scroll from it.
     */
    private int top = 0;

    /**
     * Last scroll offset received, so the no-argument setVideoPosition can reapply it after
     * visibility or layout changes.
     */
    private int lastTop = 0;

    public WebViewJSCallBack(SpeechPagerAdapter pagerAdapter, ISpeechActivityCallBack callBack,
                             SpeechWebView webView, SpeechPagerAdapter.ViewPagerHolder holder, CatalogPage page, int position) {
        super();
        this.pagerAdapter = pagerAdapter;
        this.page = page;
        this.holder = holder;
        this.callBack = callBack;
        this.webView = webView;
        this.videoContent = holder.videoContent;
        this.surfaceView = holder.videoView;
        this.posterImgView = holder.poster;
        this.playBtn = holder.playBtn;
        this.position = position;
        // The video manager is a service shared by all pages; initCallBack points its callback at
        // this page.
        videoMgr = ContextMgr.getService(ISpeechMulitVideoMgr.class);
        // Both click targets share one listener, which tells them apart by view id.
        playBtn.setOnClickListener(viewClickLitener);
        surfaceView.setOnClickListener(viewClickLitener);
    }

    @Override
    public void initCallBack() {
        // Stops whatever video was playing and routes the player's events to this page, since the
        // manager is shared.
        videoMgr.stopVideo();
        videoMgr.setCallBack(videoCallBack);
        callBack.setSlideRectMap(rectMap);
        webView.setSlideRectMap(rectMap);
        // Reset so each entry into the page sends onEnterPage() again.
        hasCall = false;
        innerCallJS(0);
        Logger.info("WWWWW - position:"+position+" WebViewJSCallBack.initCallBack() - rectMap.size:" + rectMap.size());
    }

    /**
     * Retries every 100 ms while the page is loading, with retryCount running from 0 to 29. At 30
     * (about 3 s) it stops and marks hasCall; callJSMethod still drops the call if the page has
     * not loaded by then.
     */
    private void innerCallJS(final int retryCount) {
        if (!hasCall) {
            if (retryCount == 30) {
                callJSMethod("onEnterPage()");
                hasCall = true;
            } else if (webView.isPageHasLoaded()) {
                callJSMethod("onEnterPage()");
                hasCall = true;
            } else {
                TaskUtils.postMainTaskDelay(
                        new Task() {
                            @Override
                            public void run() throws Exception {
                                innerCallJS(retryCount + 1);
                            }
                        }, 100);
            }
        }
    }

    @Override
    public void onStop() {
        jsInterface.getCallJs().onStop();
    }

    @Override
    public void onEnterPage() {
        jsInterface.getCallJs().onEnterPage();
    }

    @Override
    public void callJSMethod(final String jsMethod) {
        // A script call made before the page has loaded is dropped, not queued.
        if (!webView.isPageHasLoaded()) {
            Logger.info("webview not loaded : LLLLL - callJSMethod : " + jsMethod + ";");
            return;
        }
        // WebView methods must run on the UI thread, so calls from other threads are reposted
        // there.
        if (TaskUtils.isMainThread()) {
            webView.loadUrl("javascript:" + jsMethod);
            Logger.debug("position:" + position + " callJSMethod : " + jsMethod + "; page:" + page.obj.getName() + " - ");
        } else {
            TaskUtils.postMainTask(
                    new Task() {
                        @Override
                        public void run() throws Exception {
                            webView.loadUrl("javascript:" + jsMethod);
                            Logger.debug("position:" + position + " callJSMethod : " + jsMethod + "; page:" + page.obj.getName() + " - ");
                        }
                    });
        }
    }

    @Override
    public void setSlidePostion(String json, int left, int top, int width, int height) {
        // The dp values become pixels, and a repeated JSON key replaces the earlier rectangle.
        // Rect is an inner class of SpeechViewPager, so it is built from the pager instance.
        rectMap.put(json, callBack.getViewPager().new Rect(DPUtils.dp2px(left), DPUtils.dp2px(top), DPUtils.dp2px(width), DPUtils.dp2px(height)));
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

    @Override
    public void initVedioViewInPage(String jsonStr, final int left, final int top, final int width, final int height, final String poster, String videoPath) {
        final int screenWidth = webView.getMeasuredWidth();
        // Takes the page width as left*2+width, meaning the same margin on each side of the video,
        // and scales it to the view width. For example, a view 1080 px wide with left 40 and width
        // 640 gives 1080/720 = 1.5, so the video is 960 px wide with a 60 px margin.
        float pxTransOfdg = screenWidth * 1.0f / (left * 2 + width);

        final int ntop = (int) (top * pxTransOfdg);
        final int nWidth = (int) (width * pxTransOfdg);
        final int nHeight = (int) (height * pxTransOfdg);

        videoPlayerId = jsonStr;
        this.videoPath = videoPath;
        showPostImgFlag = true;
        showPlayImgFlag = true;
        this.videoWidth = nWidth;
        this.videoHeight = nHeight;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContent.getLayoutParams();
        params.leftMargin = (int) (left * pxTransOfdg);
        // The scaled top is also kept in this.top as the base that scroll offsets are subtracted
        // from.
        params.topMargin = this.top = ntop;
        params.width = nWidth;
        params.height = nHeight;

        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // The surface callbacks re-attach the player to this surface whenever it is created or
        // changed.
        holder.addCallback(surfaceHolderListener);
        videoMgr.setMediaVideo(surfaceView, this.videoPath);

        // The poster is shown on the main thread every time a video is set up, until the page or
        // playback hides it.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                posterImgView.setVisibility(View.VISIBLE);
                BitmapMgr.display(posterImgView, poster);
            }
        });
    }

    @Override
    public void setVideoPosition(final int top) {//视频跟随WebView上下移动，使得视频在滑动时跟随移动而播放不出现闪烁
        if (!TaskUtils.isMainThread()) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    setVideoPosition(top);
                }
            });
            return;
        }
        // Remembered before moving the view, so later calls to setVideoPosition() can replay it.
        lastTop = top;
        // The view is offset directly, not through layout params, so only the position moves and
        // no relayout is triggered. The next layout pass will reset it, which is why callers call
        // this again afterwards.
        int newTop = this.top - top;
        // For example, a top margin of 300 and a scroll of 120 give newTop 180. The view is only
        // moved by the difference from its current top, and not at all if it is already in place.
        if (videoContent.getTop() != newTop) {
            videoContent.offsetTopAndBottom(newTop - videoContent.getTop());
        }
        callBack.setSlideTopPosition(-top);//左右滑动时让视频与webView同步移动
    }

    @Override
    public void setVideoPosition() {
        // Replays the last scroll offset. It is used after visibility changes, after player events
        // and by SpeechWebView on every touch.
        setVideoPosition(lastTop);
    }

    @Override
    public void setPosterImgShow(String jsonStr, boolean showFlag) {//设置简介大图显示
        this.showPostImgFlag = showFlag;
        showPosterImg(showFlag);
    }

    private void showPosterImg(final boolean showFlag) {
        // Returns early when the poster already has the requested visibility, so nothing is
        // posted. INVISIBLE rather than GONE keeps the poster's layout space.
        if (showFlag && posterImgView.getVisibility() == View.VISIBLE
                || !showFlag && posterImgView.getVisibility() != View.VISIBLE) {
            return;
        }
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                posterImgView.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
                setVideoPosition();
            }
        });
    }

    @Override
    public String getVideoImage(String jsonStr) {
        // Takes the frame at time 0 of the current video and returns it as Base64. It runs on the
        // calling thread, and jsonStr is not read.
        Bitmap bm = VideoUtil.getVideoFrame(0, videoPath);
        String res = VideoUtil.bitmapToBase64(bm);
        return res;
    }

    @Override
    public void setVideoPlayImage(String jsonStr, boolean showFlag) {
        // Remembered so the button comes back in this state whenever the player leaves state 1.
        this.showPlayImgFlag = showFlag;
        setShowPlaybtn(showFlag);
    }

    @Override
    public void hideVideoPlayImage() {//视频播放时去掉播放小图标
        setShowPlaybtn(false);
    }

    private void setShowPlaybtn(final boolean showFlag) {
        if (showFlag && playBtn.getVisibility() == View.VISIBLE
                || !showFlag && playBtn.getVisibility() != View.VISIBLE) {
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
    public void setVideoMute(String jsonStr, boolean muteFlag) {
        videoMgr.setVideoMute(muteFlag);
    }

    @Override
    public void showSetBtn(final boolean showFlag) {//显示设置按钮
        // Always posted, even when already on the main thread, unlike showBackToPageBtn.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.showSetBtn(showFlag);
            }
        });
    }

    @Override
    public void showBackToPageBtn(final boolean showFlag) {//显示返回按钮
        // Runs at once on the main thread and is posted from any other thread.
        if (TaskUtils.isMainThread())
            callBack.showBackToPageBtn(showFlag);
        else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.showBackToPageBtn(showFlag);
                }
            });
        }
    }

    @Override
    public void loadNewPage(String filePath, String pageInfo, int returnFlag) {//加载新页面
        // Builds a content page from the unitId, pageId and displayname fields of the JSON, with
        // filePath as its entry file.
        JSONObject jsonObj = JSON.parseObject(pageInfo);

        final CatalogPage page = new CatalogPage();
        page.obj = new ChapterInfo();
        page.obj.setPid(jsonObj.getString("unitId"));
        page.obj.setId(jsonObj.getString("pageId"));
        page.obj.setIsContent(1);
        page.obj.setWelFile(filePath);
        page.obj.setName(jsonObj.getString("displayname"));
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.setTitle(page.obj.getName());
                final WebViewJSCallBack current = WebViewJSCallBack.this;
                figCurPageView(page, current);
                // The stack is cleared before adding, so only one level of nesting is recorded and
                // backToPage returns straight to this page.
                stack.clear();
                stack.add(current);
            }

            private void figCurPageView(final CatalogPage page, WebViewJSCallBack current) {//配置当前页面
                // The nested page is built for the pager's current position and put into the
                // holder's second layer, which slides in from the right. The video view is shrunk
                // to 0x0 so the video of the page underneath does not show through.
                View view = pagerAdapter.getPageView(pagerAdapter.getCurrentPosition(), page, true);
                FrameLayout viewSec = current.holder.second;
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) current.holder.videoView.getLayoutParams();
                param.width = param.height = 0;
                current.holder.videoView.requestLayout();
                viewSec.addView(view);
                viewSec.setVisibility(View.VISIBLE);
                AnimUtils.inFromRight(viewSec);
            }
        });
    }

    @Override
    public void gotoNextPage() {
        TaskUtils.postMainTask(() -> callBack.gotoNextPage());
    }

    @Override
    public void gotoLastPage() {
        TaskUtils.postMainTask(() -> callBack.gotoLastPage());
    }

    @Override
    public void backToPage() {//从各种返回操作返回
        TaskUtils.postMainTask(
                new Task() {
                    @Override
                    public void run() throws Exception {
                        // Does nothing when the stack is empty, i.e. no page opened by loadNewPage.
                        if (stack.isEmpty()) {
                            return;
                        }
                        // Takes the page that opened the nested one and restores its title.
                        final WebViewJSCallBack jsCall = stack.remove(0);
                        callBack.setTitle(jsCall.page.obj.getName());

                        final FrameLayout view = jsCall.holder.second;
                        view.setVisibility(View.INVISIBLE);
                        AnimUtils.outToRight(view);
                        // Control goes back through jsInterface.initCallBack() while the nested
                        // layer slides out.
                        jsInterface.initCallBack();

                        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) jsCall.holder.videoView.getLayoutParams();
                        // Restores the size saved by initVedioViewInPage, undoing the 0x0 set in
                        // loadNewPage.
                        param.width = jsCall.videoWidth;
                        param.height = jsCall.videoHeight;
                        jsCall.holder.videoView.requestLayout();

                        // Removal waits 800 ms so the nested page is still attached while the
                        // slide-out animation that was just started runs.
                        TaskUtils.postMainTaskDelay(
                                new Task() {
                                    @Override
                                    public void run() throws Exception {
                                        view.removeAllViews();
                                    }
                                }, 800);
                    }
                });
    }

    @Override
    public void setJsInterface(SpeechJSInterface speechJSInterface) {
        jsInterface = speechJSInterface;
    }

    @Override
    public void hidePosterImg() {
        showPosterImg(false);
    }

    private SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            // Both surfaceChanged and surfaceCreated re-attach the player, so playback follows a
            // surface that has been recreated.
            Logger.debug("WWWWW - position:" + position + " Surface changed.");
            if (videoMgr != null)
                videoMgr.changeSurfaceView(surfaceView);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("WWWWW - position:" + position + " Surface created.");
            if (videoMgr != null)
                videoMgr.changeSurfaceView(surfaceView);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("WWWWW - position:" + position + " Surface destroyed.");
        }
    };

    private ISpeechMulitVideoMgr.ISpeechVideoCallBack videoCallBack = new ISpeechMulitVideoMgr.ISpeechVideoCallBack() {
        // Number of progress reports since initDurtionAndPosition. Because of the post-increment,
        // the poster is hidden from the fifth report onward (count 4 > 3).
        private int count = 0;

        @Override
        public void onMediaStateResult(int state) {
            Logger.debug("WWWWW - position:" + position + " onMediaStateResult : " + state);
            // The page gets the player id as a quoted string together with the numeric state.
            callJSMethod("onVideoStateChange('" + videoPlayerId + "'," + state + ")");
            // For any state other than 1, the play button and poster go back to the visibility the
            // page last asked for.
            if (state != 1) {
                setShowPlaybtn(showPlayImgFlag);
                showPosterImg(showPostImgFlag);
            }
            // Repositioned now and again 10 ms later, so a layout pass caused by the visibility
            // changes does not leave the video misplaced.
            setVideoPosition();

            TaskUtils.postMainTaskDelay(
                    new Task() {
                        @Override
                        public void run() throws Exception {
                            setVideoPosition();
                        }
                    }, 10);
        }

        @Override
        public void setCurrentPosition(int position) {
            Logger.debug("WWWWW - position:" + position + " setCurrentPosition : " + position);
            // Every progress report hides the play button.
            setShowPlaybtn(false);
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
                case R.id.sdpi_surface_video:
                    // Tapping the surface pauses playback only when the page has locked the video
                    // and it is playing, and then shows the play button.
                    if (isLock) {
                        if (videoMgr.isPlaying()) {
                            videoMgr.pausePlay();
                            setShowPlaybtn(true);
                        }
                    }
                    break;
                case R.id.sdpi_play_btn:
                    // The play button only resumes playback; it never pauses.
                    if (!videoMgr.isPlaying())
                        videoMgr.resumeVideo();
                    break;
            }
        }
    };
}
