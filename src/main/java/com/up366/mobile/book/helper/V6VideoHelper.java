/*
 * Drives an AnswerVideoView overlay for a study page and passes playback to one lazily created
 * VideoHelperNew, reused by every call. initVideoView and initNewVideoView resolve poster and
 * video paths, position the view, and start the video only once onEnterPage has cleared hasPause.
 * onEnterPage also starts a helper that was configured earlier. The control and query methods do
 * nothing, or return 0, false or a bundled default image, until a helper exists. playResVedio
 * instead opens a separate video activity.
 */
package com.up366.mobile.book.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.activity.AnswerVideoActivity;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.fragment.view.video.VideoHelperNew;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.io.File;

/**
 * 视频链接{@link AnswerVideoView}
 */
public class V6VideoHelper {
    private BookStudyActivity context;
    private final V6ChapterDataHelper dataHelper;
    private final CatalogPage page;
    private AnswerVideoView video;
    private StudyPageWebView webView;
    /**
     * True until onEnterPage runs; while it is true, the init methods configure the helper but
     * leave initVideo and the full-screen button to onEnterPage.
     */
    private boolean hasPause = true;
    private boolean showVideo;


    /**
     * Null until the first initVideoView or initNewVideoView call; each wrapper below checks for
     * that.
     */
    public VideoHelperNew videoHelperNew;

    public V6VideoHelper(BookStudyActivity context, AnswerVideoView video, StudyPageWebView webView, V6ChapterDataHelper dataHelper, CatalogPage page) {
        this.context = context;
        this.dataHelper = dataHelper;
        this.page = page;
        this.video = video;
        this.webView = webView;
    }

    /** 暂停视频 */
    public void onPause() {
        if (videoHelperNew != null) {
            videoHelperNew.pausePlay();
        }
    }

    public void onResume() {

    }

    /** 进入页面，重置暂停标识 */
    public void onEnterPage() {
        // Clearing the flag first makes later init calls start their video immediately.
        hasPause = false;
        if (videoHelperNew != null) {
            videoHelperNew.initVideo();
            videoHelperNew.setUpFullScreenBtn();
        }
    }

    public void onDestroy() {
        if (videoHelperNew != null) {
            videoHelperNew.destroy();
        }
    }

    /**
     * 打开视频播放页面播放媒体
     *
     * @param filePath 相对路径 or http地址
     */
    public void playResVedio(String filePath) {
        if (StringUtils.isEmptyOrNull(filePath)) {
            ToastUtils.show("视频地址不存在。");
            return;
        }

        String videoViewPath = filePath;
        // Anything starting with "http", https included, is passed through unchanged; anything
        // else is joined onto the chapter data directory.
        if (!videoViewPath.startsWith("http")) {
            videoViewPath = FileUtilsUp.join(dataHelper.getChapterRootDataDir(page), filePath);
        }
        Bundle bundle = new Bundle();
        // The activity receives the book id and the resolved source as the extras "book_id" and
        // "video_src".
        Intent videoIntent = new Intent(context, AnswerVideoActivity.class);
        videoIntent.putExtra("book_id", dataHelper.getBook().getBookId());
        videoIntent.putExtra("video_src", videoViewPath);
        context.startActivity(videoIntent);
    }

    /**
     * 初始化video视图
     *
     * @param postPath  视频海报路径
     * @param videoPath 相对当前页面的视频路径
     */
    public void initVideoView(String videoId, int left, int top, int width, int height, String postPath, String videoPath, String preVideoPath) {
        // The poster is appended to the page directory. If it contains "..", every ".." is removed
        // and the rest is appended to the parent directory, e.g. page dir "/sd/b/p1/" and
        // "../img/x.png" give "/sd/b/img/x.png".
        String posterPath = getCurrentPath() + postPath;
        if (postPath.contains("..")) {
            posterPath = (new File(getCurrentPath())).getParent() + postPath.replace("..", "");
        }
        video.setVisibility(View.VISIBLE);
        if (videoHelperNew == null) {
            videoHelperNew = new VideoHelperNew(video, webView, dataHelper);
        }
        videoHelperNew.setVideoId(videoId);
        // The video path is relative to the page directory, with no prefix video.
        videoHelperNew.setVideoSrc(null, getCurrentPath() + videoPath);
        videoHelperNew.setVideoPost(posterPath);
        videoHelperNew.setPosition(left, top, width, height);
        if (!hasPause) {
            videoHelperNew.initVideo();
            videoHelperNew.setUpFullScreenBtn();
        }
        showVideo = true;
    }


    /**
     * @param videoId      视频唯一Id
     * @param postPath     视频海报路径
     * @param preVideoPath 自定义提示视频前缀，
     * @param videoPath    视频名称
     */
    public void initNewVideoView(String videoId, int left, int top, int width, int height, String postPath, String preVideoPath, String videoPath, String showName) {
        // Same poster rule, but resolved against the chapter root directory; the video file still
        // resolves against the page directory.
        String posterPath = dataHelper.getChapterRootDir(page) + postPath;
        if (postPath.contains("..")) {
            posterPath = (new File(dataHelper.getChapterRootDir(page))).getParent() + postPath.replace("..", "");
        }
        video.setVisibility(View.VISIBLE);
        if (videoHelperNew == null) {
            videoHelperNew = new VideoHelperNew(video, webView, dataHelper);
        } else {
            videoHelperNew.destroy();
        }
        videoHelperNew.setVideoId(videoId);
        videoHelperNew.setVideoSrc(preVideoPath, getCurrentPath() + videoPath);
        videoHelperNew.setVideoPost(posterPath);
        videoHelperNew.setPosition(left, top, width, height);
        if (!hasPause) {
            videoHelperNew.initVideo();
            videoHelperNew.setUpFullScreenBtn();
        }
        showVideo = true;
    }

    /**
     * Directory of the page HTML with its trailing slash, e.g. "/sd/b/p1/index.html" gives
     * "/sd/b/p1/"; a path with no "/" gives "".
     */
    private String getCurrentPath() {
        String sPath = dataHelper.getPageHtmlPath(page);
        int pos = sPath.lastIndexOf("/");
        sPath = sPath.substring(0, pos + 1);
        return sPath;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setVisiable(boolean isvisiable) {
        video.setVisibility(isvisiable ? View.VISIBLE : View.GONE);
    }

    public void setVideoMute(String videodomId, boolean isMute) {
        video.setVideoMute(videodomId, isMute);
    }

    /**
     * Falls back to the bundled asset image when there is no helper or the helper returns an empty
     * or null path.
     */
    public String getVideoImage(String videoId) {
        if (videoHelperNew != null) {
            String imgPath = videoHelperNew.getVideoImage(videoId);
            if (!StringUtils.isEmptyOrNull(imgPath)) {
                return imgPath;
            }
        }
        return "file:///android_asset/default_pic.png";
    }

    public void pausePlayVideo(String videoId) {
        if (videoHelperNew != null) {
            videoHelperNew.pausePlay();
        }
    }

    public void resumePlayVideo(String videoId) {
        if (videoHelperNew != null) {
            videoHelperNew.resumeVideo();
        }
    }

    public void startPlayVideo(V6VideoHelper v6VideoHelper) {
        if (videoHelperNew != null) {
            videoHelperNew.startPlayVideo();
        }
    }

    /**
     * Stopping only pauses, the same as pausePlayVideo.
     */
    public void stopPlayVideo(String videoId) {
        if (videoHelperNew != null) {
            videoHelperNew.pausePlay();
        }
    }

    public int getVideoCurrentTime(String videoId) {
        if (videoHelperNew != null) {
            return videoHelperNew.getCurrentTime();
        }
        return 0;
    }

    public int getVideoDuration(String videoId) {
        if (videoHelperNew != null) {
            return videoHelperNew.getDuration();
        }
        return 0;
    }

    public void activeVideoControl(boolean b) {
        if (videoHelperNew != null) {
            videoHelperNew.setVideoControlEnable(b);
        }
    }

    /**
     * The helper update is posted to the main thread, but the web view's control visibility is set
     * right away on the calling thread, even when no helper exists.
     */
    public void setVideoControlVisible(String videoId, boolean enableFlag) {
        if (videoHelperNew != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() {
                    videoHelperNew.setVideoControlVisible(enableFlag);
                }
            });
        }
        webView.setControlsVisible(enableFlag);
    }

    public boolean isVideoFullScreen(){
        if (videoHelperNew==null){
            return false;
        }
        return videoHelperNew.isFullScreen();
    }

    public void toggleVideoFullScreen(){
        if (videoHelperNew!=null){
            videoHelperNew.fullScreen();
        }
    }
}
