/*
 * Starts the MaterialCamera capture screen, for video or for a still shot, saving into the image
 * cache directory and reporting under CAMERA_RQ. Both methods cast the context to Activity, so
 * passing any other context throws ClassCastException. Both first ensure the save directory exists
 * and throw before opening the camera if it cannot be created.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialcamera.MaterialCamera;
import com.afollestad.materialcamera.R;
import com.up366.common.global.GB;

import java.io.File;

public class VideoRecordUtil {
    /**
     * Request code the caller's onActivityResult must match; PictureVideoHelper handles it.
     */
    public static final int CAMERA_RQ = 6969;
    /**
     * Video recording with retry allowed, no auto submit, the rear camera by default, 720p at 4:3
     * and videoMaxDuration as the countdown in seconds.
     */
    public static void startRecorder(Context context, int videoMaxDuration) {
        File savedir = new File(GB.getCallBack().getImgCacheDir());
        // mkdirs runs only when the directory is missing; if creation fails, a RuntimeException is
        // thrown and the camera never starts.
        if (!savedir.exists() && !savedir.mkdirs()) {
            throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
        }
        new MaterialCamera((Activity) context)
                .forceCamera1()
                .allowRetry(true)   //是否允许保存后重录
                .autoSubmit(false)  //保存后是否自动提交
                .saveDir(savedir)   //保存路径
                .primaryColorAttr(R.attr.colorPrimary)
                .showPortraitWarning(false)
                .defaultToFrontFacing(false)    //默认后置摄像头
                .retryExits(false) //重试后是否退出
                .restartTimerOnRetry(false)
                .continueTimerInPlayback(false) //回放时是否继续计时
                .countdownSeconds(videoMaxDuration)    //最长录制秒数
                .videoEncodingBitRate(1024000)
                .audioEncodingBitRate(50000)
                .qualityProfile(1)    //录制质量
                .videoPreferredHeight(720)  //视频首选高度
                .videoPreferredAspect(4f/3f)//视频宽高比 4:3
                .maxAllowedFileSize(1024 * 1024 * 30)   //录制文件允许的最大大小
                .iconRecord(R.drawable.mcam_action_capture)
                .iconStop(R.drawable.mcam_action_stop)
                .iconFrontCamera(R.drawable.mcam_camera_front)
                .iconRearCamera(R.drawable.mcam_camera_rear)
                .iconPlay(R.drawable.evp_action_play)
                .iconPause(R.drawable.evp_action_pause)
                .iconRestart(R.drawable.evp_action_restart)
                .labelRetry(R.string.mcam_retry)
                .labelConfirm(R.string.mcam_use_video)
                .audioDisabled(false)
                .start(CAMERA_RQ);
    }

    /**
     * Still-shot mode with only the confirm label and save directory set, reporting under the same
     * CAMERA_RQ as video.
     */
    public static void startCamera(Context context) {
        File savedir = new File(GB.getCallBack().getImgCacheDir());
        if (!savedir.exists() && !savedir.mkdirs()) {
            throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
        }
        MaterialCamera camera = new MaterialCamera((Activity) context);
        camera.stillShot();
        camera.labelConfirm(R.string.mcam_use_stillshot);
        camera.saveDir(savedir);
        camera.start(CAMERA_RQ);

    }
}
