/*
 * Places an AnswerVideoView over a StudyPageWebView and connects the two: the web view is given
 * the video view, asks for repositioning on every layout change, and receives each state change as
 * a JavaScript call tagged with videoId. initVideo picks the source the same way in both modes, a
 * direct path when there is no fileId, otherwise a cached copy under the book path's temp folder.
 * A missing copy is fetched through getSourceInfoFromWeb and DownloadHelper, and DownloadEvents
 * passed to downloadEvent drive progress display and load the file when done. setVideoSrc and
 * setVideoId are expected before initVideo.
 */
package com.up366.mobile.book.fragment.view.video;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.event.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.utils.ToastUtils;

public class VideoHelperNew {

    private static final String TAG = "VideoHelperNew";
    private final AnswerVideoView video;
    private String videoPath;
    private String fileId;
    private String videoId;
    private String videoPost;
    private StudyPageWebView webView;
    private final V6ChapterDataHelper dataHelper;

    public VideoHelperNew(AnswerVideoView video, StudyPageWebView webView, V6ChapterDataHelper dataHelper) {
        this.video = video;
        this.webView = webView;
        this.dataHelper = dataHelper;
        // Hands the video view to the web view, and any layout change of the video makes the web
        // view refresh its position.
        webView.setVideoContent(this.video);
        video.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                webView.refreshVideoPosition();
            }
        });
    }

    public void setVideoSrc(String fileId, String path) {
        this.videoPath = path;
        this.fileId = fileId;
    }


    public void setVideoPost(String post) {
        if (!BitmapUtilsUp.isPicture(post))
            return;
        this.videoPost = post;
        video.setPost(post);
    }

    /**
     * Arguments are in dp and converted with DpUtilsUp; the web view gets the left and top
     * offsets, while the video view gets size and margins.
     */
    public void setPosition(int left, int top, int width, int height) {
        int leftPx = DpUtilsUp.dp2px(left);
        int topPx = DpUtilsUp.dp2px(top);
        int widthPx = DpUtilsUp.dp2px(width);
        int heightPx = DpUtilsUp.dp2px(height);
        webView.setVideoPosition(leftPx, topPx);
        // The cast requires the view to sit in a FrameLayout; other layout params would throw
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video.getLayoutParams();
        layoutParams.height = heightPx;
        layoutParams.width = widthPx;
        layoutParams.setMargins(leftPx, topPx, 0, 0);
        video.requestLayout();
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void pausePlay() {
        video.pausePlay();
    }

    public void startPlayVideo() {
        video.startPlayVideo();
    }

    public void resumeVideo() {
        video.resumePlayVideo();
    }

    public int getCurrentTime() {
        return video.getCurrentTime();
    }

    public void setUpFullScreenBtn() {
        video.setUpFullScreenBtn();
    }

    public void initVideo() {
        // Views are initialised even when there is no path to play.
        video.initViews();
        // Unlike the LDX helper, an empty videoPath stops here even if a fileId is set.
        if (StringUtils.isEmptyOrNull(videoPath))
            return;
        video.setVideoCallBack(new VideoHelperBase.IHWVideoCallBack() {
            @Override
            public void onMediaStateResult(int type) {
                // Builds a call such as onVideoStateChange('abc',1); a null videoId is written as
                // 'null'.
                webView.callJSMethod("onVideoStateChange('" + videoId + "'," + type + ")");
            }

            @Override
            public void setCurrentPosition(int position) {
            }

            @Override
            public void initDurtionAndPosition(int d, int p) {

            }
        });
        if (StringUtils.isEmptyOrNull(fileId)) {
            video.setVideoPath(videoPath);
        } else {
            // The cached file lives under the book path in temp; this path replaces videoPath for
            // downloadEvent to load later.
            videoPath = FileUtilsUp.join(dataHelper.getBookPath(), "temp", fileId);
            if (FileUtilsUp.isFileExists(videoPath)) {
                video.setVideoPath(videoPath);
                video.setDownload(true);
            } else {
                video.setDownload(false);
                video.setDownloadCallBack(() -> toDownloadVideo(fileId, videoPath));
                toDownloadVideo(fileId, videoPath);
            }
        }
    }

    public void fullScreen() {
        video.fullScreen();
    }

    public boolean isFullScreen() {
        return video.isFullScreen();
    }


    /**
     * Returns immediately with a DownloadInfo that is queued only after a code 0 lookup; on
     * failure it is marked with state 5 and the view shows the message.
     */
    public DownloadInfo toDownloadVideo(String videoId, final String filePath) {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setName("videoId:" + videoId);
        downloadInfo.setKey(videoId);
        downloadInfo.setDownType(12);
        downloadInfo.setNeedCheck(true);
        downloadInfo.setFilePath(filePath);
        Auth.cur().book().getSourceInfoFromWeb(videoId, (code, message, data) -> {
            if (code != 0) {
                downloadInfo.setState(5);
                ToastUtils.show("资源获取失败:");
                Logger.warn("资源获取失败:" + message);
                video.setDownFiled("资源获取失败:" + message);
            } else {
                downloadInfo.setDownloadUrl(data.getViewurl());
                downloadInfo.setFileMD5(data.getFilemd5());
                downloadInfo.setFileSize(data.getFilesize());
                downloadInfo.setNeedCheck(true);
                DownloadHelper.add(downloadInfo);
                Logger.debug("LLLLL - FlipbookMgr-toDownloadFileByResId() : " + JSON.toJSONString(downloadInfo));
            }
        });
        return downloadInfo;
    }

    public void downloadEvent(DownloadEvent downloadEvent) {
        // Only events keyed by this helper's fileId are handled.
        if (fileId == null || !fileId.equals(downloadEvent.getKey()))
            return;
        switch (downloadEvent.getState()) {
            case 0:
            case 1:
                video.setDownProgress(0);
                break;
            case 2:
                video.setDownProgress(downloadEvent.getPercent());
                break;
            // Completion marks the view as downloaded and loads the cached file.
            case 4:
                video.setDownload(true);
                video.setVideoPath(videoPath);
                break;
            case 5:
                video.setDownFiled(downloadEvent.getErrInfo());
                break;
        }
    }

    public void destroy() {
        // Playback is paused before the view is destroyed.
        pausePlay();
        video.destroy();
    }

    public void setVisiable(boolean visiable) {
        video.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setVideoMute(String videoId, boolean mute) {
        video.setVideoMute(videoId, mute);
    }

    public String getVideoImage(String videoId) {
        return video.getVideoImage(videoId);
    }

    public void setVideoControlEnable(boolean enable) {
        video.setVideoControlEnable(enable);
    }

    public void setVideoControlVisible(boolean visible) {
        video.setVideoControlVisible(visible);
    }

    public int getDuration() {
        return video.getDuration();
    }
}
