/*
 * Opens MaterialCamera from an Activity for either video recording or a still photo. Both save
 * into GB's image cache directory and use the same request code, CAMERA_RQ, so one result code
 * covers both kinds of capture. Each method first makes sure the directory exists and throws a
 * RuntimeException when it cannot be created. The passed Context is cast to Activity, so any other
 * Context type throws.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialcamera.MaterialCamera;
import com.up366.common.global.GB;
import com.up366.mobile.R;

import java.io.File;

public class VideoRecordUtil {

    /**
     * Passed as the request code to start in both methods.
     */
    public static final int CAMERA_RQ = 6969;

    /**
     * Records with the rear camera through the Camera1 API, with a 180-second countdown. Video is
     * about 1 Mbps and audio 50 kbps, with 720-pixel height and 4:3 aspect preferred. Size is
     * capped at 1024 * 1024 * 30 = 31,457,280 bytes. Retrying neither exits nor restarts the
     * timer, and nothing is submitted until the user confirms.
     */
    public static void startRecorder(Context context) {
        String saveDirStr = GB.getCallBack().getImgCacheDir();
        File saveDir = new File(saveDirStr);
        // 创建目录
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
        }

        new MaterialCamera((Activity) context)
                .forceCamera1()
                .allowRetry(true)
                .autoSubmit(false)
                .saveDir(saveDir)
                .primaryColorAttr(R.attr.colorPrimary)
                .showPortraitWarning(false)
                .defaultToFrontFacing(false)
                .retryExits(false)
                .restartTimerOnRetry(false)
                .continueTimerInPlayback(false)
                .countdownSeconds(180f) // 录制时间
                .videoEncodingBitRate(1024000)// 比特率，视频质量
                .audioEncodingBitRate(50000)
                .qualityProfile(1)
                .videoPreferredHeight(720)
                .videoPreferredAspect(4f / 3f)
                .maxAllowedFileSize(1024 * 1024 * 30) // 30M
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
     * Same directory check and request code as startRecorder, but configured for a single still
     * photo with default settings apart from the confirm label.
     */
    public static void startCamera(Context context) {
        String saveDirStr = GB.getCallBack().getImgCacheDir();
        File saveDir = new File(saveDirStr);
        // 创建目录
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            throw new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
        }
        new MaterialCamera((Activity) context)
                .stillShot() // 设置为拍照
                .labelConfirm(R.string.mcam_use_stillshot)
                .saveDir(saveDir)
                .start(CAMERA_RQ);
    }

}
