/*
 * Places an AnswerVideoView over an answer web view and connects it to the page and the hosting
 * activity. setPosition and the layout listener keep the web view aware of the video's position.
 * The playback callback sends state changes to JavaScript with the video id, and full-screen
 * requests are passed on to callActivity. Source selection and downloading match VideoHelperLDX.
 * The difference is that initVideo first calls initViews and then requires a non-empty videoPath
 * even when a resource id is set.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.video;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.logic.flipbook.logic.listenbook.model.SourceInfo;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerJsCallActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;

public class VideoHelperNew {
    private static final String TAG = "VideoHelperNew";

    private String videoPost;

    private String videoPath;

    private String videoId;

    private final AnswerVideoView video;

    private final AnswerJSInterface jsInterface;
    private final String bookId;

    private AnswerWebView webView;
    private final IAnswerJsCallActivity callActivity;
    private String fileId;

    public VideoHelperNew(AnswerVideoView animateVideo, AnswerWebView webView, AnswerJSInterface jsInterface, IAnswerJsCallActivity callActivity, String bookId) {
    	video = animateVideo;
        this.webView = webView;
        this.jsInterface = jsInterface;
        this.callActivity = callActivity;
        this.bookId = bookId;
        // The web view gets the video view as its overlay, and every later layout change asks it
        // to refresh the position.
        webView.setVideoContent(video);

        video.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                webView.refreshVideoPosition();
            }
        });
    }

    public void setVideoSrc(String resId, String videoSrc) {
        this.videoPath = videoSrc;
        fileId = resId;
    }

    public void setVideoPost(String videoPost) {
        // Only a picture string is stored and shown; anything else leaves both the field and the
        // view unchanged.
        if (BitmapUtil.isPicture(videoPost)) {
            this.videoPost = videoPost;
            video.setPost(videoPost);
        }
    }

    /**
     * Values are dp, converted with DPUtils.dp2px; the cast needs the video view to be inside a
     * FrameLayout, and the resulting layout change triggers refreshVideoPosition through the
     * listener.
     */
    public void setPosition(int left, int top, int width, int height) {
        left = DPUtils.dp2px(left);
        top = DPUtils.dp2px(top);
        width = DPUtils.dp2px(width);
        height = DPUtils.dp2px(height);

        webView.setVideoPosition(left, top);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
        lp.height = height;
        lp.width = width;
        lp.setMargins(left, top, 0, 0);

        video.requestLayout();
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void pausePlay() {
        video.pausePlay();
    }

    public void startPlayVideo(){
        video.startPlayVideo();
    }

    public void resumeVideo() {
        // Resuming uses the view's own resumePlayVideo, not startPlayVideo.
        video.resumePlayVideo();
    }

    public int getCurrentTime() {
        return video.getCurrentTime();
    }

    public void initVideo() {
        // initViews runs even when there is no source, so the view is set up before any early
        // return.
        video.initViews();
        // A resource id alone is not enough here; without videoPath no callbacks or source are
        // set.
        if (!StringUtils.isEmptyOrNull(videoPath)) {
            video.setVideoCallBack(new IHWVideoMgr.IHWVideoCallBack() {
                @Override
                public void onMediaStateResult(int mediaState) {
                    // Every state change reaches the page, for example onVideoStateChange('v1',3).
                    jsInterface.callJSMethod("onVideoStateChange('" + videoId + "'," + mediaState + ")");
                }

                @Override
                public void initDurtionAndPosition(int durationTime, int positionTime) {

                }

                @Override
                public void setCurrentPosition(int currentPosition) {

                }
            });

            // Full-screen enter and exit are handed to the activity with the view to move.
            video.setFullScreenCallBack(new AnswerVideoView.FullScreenCallBack() {
                @Override
                public void onFullScreen(View view) {
                    callActivity.onFullScreen(view);
                }

                @Override
                public void onExitFullScreen(View view) {
                    callActivity.onExitFullScreen(view);
                }
            });
            if (StringUtil.isEmptyOrNull(fileId)) {
                video.setVideoPath(videoPath);
            } else {
                // videoPath is replaced by the book-local file path, which downloadEvent later
                // loads when state 4 arrives.
                videoPath = GJSFileHelper.getVideoPath(bookId ,fileId);
                if (FileUtils.isFileExists(videoPath)) {
                    video.setVideoPath(videoPath);
                    video.setDownload(true);
                } else {
                    video.setDownload(false);
                    video.setDownloadCallBack(new AnswerVideoView.DownloadCallBack() {
                        @Override
                        public void onDownload() {
                            toDownloadVideo(fileId, videoPath);
                        }
                    });
                    // Starts the download at once; the download callback lets the view ask for it
                    // again.
                    toDownloadVideo(fileId, videoPath);
                }
            }

        }
    }

    public void fullScreen() {
        video.fullScreen();
    }

    /**
     * 进行视频下载
     */
    public DownloadInfo toDownloadVideo(String videoId, String videoPath) {
        // Downtype 12 keyed by the resource id, with the checksum flag set both before and after
        // the lookup.
        final DownloadInfo downinfo = new DownloadInfo();
        downinfo.setName("videoId:" + videoId);
        downinfo.setKey(videoId);
        downinfo.setDowntype(12);
        downinfo.setNeedCheck(true);
        downinfo.setFilePath(videoPath);

        ContextMgr.getService(IFlipbookMgr.class).getSourceInfoFromWeb(videoId, new CommonCallBack<SourceInfo>() {
            @Override
            public void onResult(int errorCode, String message, SourceInfo obj) {

                switch (errorCode) {
                    case 0:
                        downinfo.setDownloadUrl(obj.getViewurl());
                        downinfo.setFileMD5(obj.getFilemd5());
                        downinfo.setFilesize(obj.getFilesize());
                        downinfo.setNeedCheck(true);
                        // Requires the view's context to be an Activity, otherwise the cast
                        // throws.
                        DownloadHelper.addToDownload((Activity) video.getContext(), downinfo);
                        Logger.debug("LLLLL - FlipbookMgr-toDownloadFileByResId() : " + JSON.toJSONString(downinfo));
                        break;
                    default:
                        // On failure the info is set to prefix plus server message for the view
                        // and log, while the toast shows a fixed text.
                        downinfo.setState(-1);
                        downinfo.setInfo("资源获取失败:" + message);
                        ToastUtils.showToastMessage("资源获取失败.");
                        Logger.warn("资源获取失败." + message);
                        video.setDownFiled("资源获取失败:" + message);
                        break;
                }
            }
        });
        return downinfo;
    }

    public void downloadEvent(DownloadInfo info) {
        // Only events for this view's resource id pass; a null fileId drops all of them.
        if (fileId == null || !fileId.equals(info.getKey())) {
            return;
        }
        switch (info.getState()) {
            case -1:// 下载失败
                video.setDownFiled(info.getInfo());
                break;
            case 1:
            case 0:
                video.setDownProgress(0);
                break;
            case 2:// 下载中
                video.setDownProgress(info.getDownPercent());
                break;
            case 4:// 下载完成
                // Completion marks the file as downloaded and plays the local path chosen in
                // initVideo.
                video.setDownload(true);
                video.setVideoPath(videoPath);
                break;
            case 3:
                break;
        }
    }

    public void destroy() {
        // Pauses before destroying the view.
        pausePlay();
        video.destroy();
    }

    public void setVisiable(boolean showFlag) {
        // Hiding uses GONE, so the view takes no layout space while hidden.
        video.setVisibility(showFlag ? View.VISIBLE : View.GONE);
    }

    public void setVideoMute(String playerId, boolean muteFlag) {
        video.setVideoMute(playerId, muteFlag);
    }

    public String getVideoImage(String playerId) {
        return video.getVideoImage(playerId);
    }

    public void setVideoControlEnable(boolean videoControlEnable) {
        video.setVideoControlEnable(videoControlEnable);
    }

    public void setVideoControlVisible(boolean setVideoControlVisible) {
        video.setVideoControlEnable(setVideoControlVisible);
    }

    public int getDuration() {
        return video.getDuration();
    }
}
