/*
 * Plays a book video in an AnswerVideoView and records how far playback has reached. initVideo
 * chooses the source. A plain path is played directly. A resource id is mapped to its file in the
 * book's folder, which is played if present or else downloaded through the flipbook service and
 * DownloadHelper. Download progress arrives from outside through downloadEvent, which ignores
 * events for other keys. setVideoSrc must precede initVideo.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.video;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.BitmapUtil;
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

public class VideoHelperLDX{
    private static final String TAG = "VideoHelperLDX";

    private String videoPath;

    private final AnswerVideoView video;

    private final String bookId;

    private String fileId;
    /**
     * Highest playback position reported so far; it only grows and is read through getMaxPlayTime.
     */
    private int maxPlayTime;

    public VideoHelperLDX(AnswerVideoView animateVideo, String bookId) {
        video = animateVideo;
        this.bookId = bookId;
    }

    public void setVideoSrc(String resId, String videoSrc) {
        fileId = resId;
        this.videoPath = videoSrc;
    }

    public void setVideoPost(String videoPost) {
        // The poster is applied only when BitmapUtil accepts the string as a picture, so the view
        // keeps its current poster otherwise.
        if (BitmapUtil.isPicture(videoPost))
            video.setPost(videoPost);
    }

    public void pausePlay() {
        video.pausePlay();
    }

    public void startPlayVideo(){
        video.startPlayVideo();
    }

    public void resumeVideo() {
        startPlayVideo();
    }

    public int getCurrentTime() {
        return video.getCurrentTime();
    }

    public void initVideo() {
        // Needs either a path or a resource id; with neither, no callback or source is set.
        if (!StringUtils.isEmptyOrNull(videoPath) || !StringUtils.isEmptyOrNull(fileId)) {
            video.setVideoCallBack(new IHWVideoMgr.IHWVideoCallBack() {
                @Override
                public void onMediaStateResult(int mediaState) {
                }

                @Override
                public void initDurtionAndPosition(int durationTime, int positionTime) {

                }

                @Override
                public void setCurrentPosition(int currentPosition) {
                    // Keeps the maximum, so seeking backwards does not lower the recorded value.
                    if (maxPlayTime < currentPosition) {
                        maxPlayTime = currentPosition;
                    }
                }
            });

            // No resource id: the given path is played as is.
            if (StringUtil.isEmptyOrNull(fileId)) {
                video.setVideoPath(videoPath);
            } else {
                // With a resource id, videoPath is replaced by the book-local file path;
                // downloadEvent later plays this same path when the download completes.
                videoPath = GJSFileHelper.getVideoPath(bookId, fileId);
                if (FileUtils.isFileExists(videoPath)) {
                    video.setVideoPath(videoPath);
                    video.setDownload(true);
                } else {
                    video.setDownload(false);
                    // The retry callback and the immediate call both start a download to the same
                    // local path.
                    video.setDownloadCallBack(new AnswerVideoView.DownloadCallBack() {
                        @Override
                        public void onDownload() {
                            toDownloadVideo(fileId, videoPath);
                        }
                    });
                    toDownloadVideo(fileId, videoPath);
                }
            }
        }
    }

    /**
     * 进行视频下载
     *
     * @param videoId   视频资源ID
     * @param videoPath 视频文件路径
     */
    private DownloadInfo toDownloadVideo(String videoId, String videoPath) {
        // Downtype 12 with key = resource id; the key is what downloadEvent matches against
        // fileId.
        final DownloadInfo downinfo = new DownloadInfo();
        downinfo.setName("videoId:" + videoId);
        downinfo.setKey(videoId);
        downinfo.setDowntype(12);
        downinfo.setNeedCheck(true);
        downinfo.setFilePath(videoPath);

        // The server lookup is asynchronous, so URL, MD5 and size are filled in only inside the
        // callback.
        ContextMgr.getService(IFlipbookMgr.class).getSourceInfoFromWeb(videoId, new CommonCallBack<SourceInfo>() {
            @Override
            public void onResult(int errorCode, String message, SourceInfo obj) {
                String msg = "资源获取失败:";
                switch (errorCode) {
                    case 0:
                        downinfo.setDownloadUrl(obj.getViewurl());
                        downinfo.setFileMD5(obj.getFilemd5());
                        downinfo.setFilesize(obj.getFilesize());
                        downinfo.setNeedCheck(true);
                        // The view's context is cast to Activity, so the view must be hosted
                        // directly in an Activity.
                        DownloadHelper.addToDownload((Activity) video.getContext(), downinfo);
                        Logger.debug("LLLLL - FlipbookMgr-toDownloadFileByResId() : " + JSON.toJSONString(downinfo));
                        break;
                    default:
                        downinfo.setState(-1);
                        // The toast shows only the bare prefix, because the server message is
                        // appended to msg afterwards; the info, log and view get the full text.
                        ToastUtils.showToastMessage(msg);
                        msg = msg + message;
                        downinfo.setInfo(msg);
                        Logger.warn(msg);
                        video.setDownFiled(msg);
                        break;
                }
            }
        });
        // Returned before the lookup finishes, so the URL may still be unset.
        return downinfo;
    }

    public void downloadEvent(DownloadInfo info) {
        // Events for other downloads, or any event before setVideoSrc, are dropped.
        if(fileId == null || !fileId.equals(info.getKey())){
            return;
        }
        switch (info.getState()) {
            case -1:// 下载失败
                video.setDownFiled(info.getInfo());
                break;
            case 1:
            // States 0 and 1 reset the progress bar to zero, state 3 is ignored, and unknown
            // states fall through with no effect.
            case 0:
                video.setDownProgress(0);
                break;
            case 2:// 下载中
                video.setDownProgress(info.getDownPercent());
                break;
            case 4:// 下载完成
                // Completion marks the file as downloaded and loads the local path set in
                // initVideo.
                video.setDownload(true);
                video.setVideoPath(videoPath);
                break;
            case 3:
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
