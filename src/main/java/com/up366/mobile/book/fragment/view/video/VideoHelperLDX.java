/*
 * Sets up an AnswerVideoView for one book video, tracking the furthest playback position seen.
 * setVideoSrc must come before initVideo, which plays a given path directly when there is no
 * fileId, otherwise looks for a cached copy under the flipbook directory. When no copy is cached,
 * it fetches source info from the web and queues a download. The owner then forwards
 * DownloadEvents to downloadEvent, which matches them by fileId and loads the cached path once the
 * download finishes.
 */
package com.up366.mobile.book.fragment.view.video;

import com.alibaba.fastjson.JSON;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.event.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.utils.ToastUtils;

public class VideoHelperLDX {
    private static final String TAG = "VideoHelperLDX";
    private final String bookId;
    private AnswerVideoView video;
    private String videoPath;
    private String fileId;
    /**
     * Largest position reported through the callback; it only grows and stays 0 until positions
     * arrive.
     */
    private int maxPlayTime;

    public VideoHelperLDX(AnswerVideoView video, String bookId) {
        this.video = video;
        this.bookId = bookId;
    }

    public void setVideoSrc(String fileId, String path) {
        this.fileId = fileId;
        this.videoPath = path;
    }


    public void setVideoPost(String post) {
        // Anything BitmapUtilsUp does not accept as a picture is ignored, leaving the current
        // cover unchanged.
        if (!BitmapUtilsUp.isPicture(post))
            return;
        video.setPost(post);
    }

    public void pausePlay() {
        video.pausePlay();
    }

    public void startPlayVideo() {
        video.startPlayVideo();
    }

    public void resumeVideo() {
        // Resuming goes through startPlayVideo, not a separate resume call on the view.
        startPlayVideo();
    }

    public int getCurrentTime() {
        return video.getCurrentTime();
    }

    public void initVideo() {
        // With neither a path nor a fileId no callback or source is set up.
        if (StringUtils.isEmptyOrNull(videoPath) && StringUtils.isEmptyOrNull(fileId))
            return;
        video.setVideoCallBack(new VideoHelperBase.IHWVideoCallBack() {
            @Override
            public void initDurtionAndPosition(int d, int position) {
            }

            @Override
            public void setCurrentPosition(int position) {
                // Example: reports 3000, 8000, then 5000 after a seek back leave maxPlayTime at
                // 8000.
                if (maxPlayTime < position) {
                    maxPlayTime = position;
                }
            }

            @Override
            public void onMediaStateResult(int type) {
            }
        });
        if (StringUtils.isEmptyOrNull(fileId)) {
            video.setVideoPath(videoPath);
        } else {
            // videoPath is replaced by the cache path, which downloadEvent later loads once the
            // download completes.
            videoPath = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), bookId, "tem", fileId);
            if (FileUtilsUp.isFileExists(videoPath)) {
                video.setVideoPath(videoPath);
                video.setDownload(true);
            } else {
                video.setDownload(false);
                // The view can retry the same fetch and download through this callback.
                video.setDownloadCallBack(() -> toDownloadVideo(fileId, videoPath));
                toDownloadVideo(fileId, videoPath);
            }
        }
    }

    /**
     * Returns at once; the DownloadInfo is filled in and queued only when the web lookup answers
     * with code 0. On any other code it is marked with state 5, a toast and the view show the
     * message, and nothing is queued.
     */
    private DownloadInfo toDownloadVideo(String videoId, final String filePath) {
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
        // Events for other downloads, or any event before a fileId is set, are ignored.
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
            // A finished download marks the view as downloaded and plays the cached file at
            // videoPath.
            case 4:
                video.setDownload(true);
                video.setVideoPath(videoPath);
                break;
            case 5:
                video.setDownFiled(downloadEvent.getErrInfo());
                break;
        }
    }


    public int getMaxPlayTime() {
        return maxPlayTime;
    }

    public void stopVideo() {
        video.destroy();
    }
}
