package com.up366.mobile.course.detail.addimg.util;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialcamera.MaterialCamera;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.mobile.R;

import java.io.File;

/**
 * Starts MaterialCamera video recording; the result arrives in the calling activity's
 * onActivityResult under CAMERA_RQ.
 */
public class VideoRecordUtil {
    public static final int CAMERA_RQ = 6969;
    /**
     * The context must be an Activity, because it is cast for MaterialCamera and the result goes
     * back to it.
     */
    public static void startRecorder(Context context) {
        File saveFolder = new File(FileHelper.getImgCacheDir());
        // mkdirs is tried only when the folder is missing; a failure is thrown as unchecked rather
        // than letting the camera write to a missing path.
        if (!saveFolder.exists() && !saveFolder.mkdirs()) {
            throw  new RuntimeException("Unable to create save directory, make sure WRITE_EXTERNAL_STORAGE permission is granted.");
        }
        // Upper bound on the recorded file: 1024 * 1024 * 20 = 20,971,520 bytes, i.e. 20 MB.
        int videoMaxSize = 1024*1024*20;
        new MaterialCamera((Activity)context)
                .allowRetry(true) // whether or not the user may retry the recording
                .autoSubmit(false) // whether or not user is allowed to playback videos after recording
                .saveDir(saveFolder) // where to save videos to, must be a File reference.
                .primaryColorAttr( R.attr.colorPrimary) // color of tint for controls
                .showPortraitWarning(false)
                .defaultToFrontFacing(true) // whether or not camera starts with front facing direction
                .retryExits(false) // disables the review screen entirely, forces a re-record immediately
                .restartTimerOnRetry(false) // says whether or not timer should restart when retry button is clicked
                .continueTimerInPlayback(false) // will cause the timer to continue running when the playback activity is shown
                .videoEncodingBitRate(1024000)
                .audioEncodingBitRate(50000)
                .videoFrameRate(24)
                .qualityProfile(1) // video recording quality
                .videoPreferredHeight(720) // preferred video height in pixels
                .videoPreferredAspect(4f / 3f) // preferrable aspect ratio for video
                .maxAllowedFileSize(videoMaxSize) // in bytes
                .iconRecord(R.drawable.mcam_action_capture) // the icon displayed on the 'next' button, normally points right
                .iconStop(R.drawable.mcam_action_stop) // the icon displayed next to the video timer
                .iconFrontCamera(R.drawable.mcam_camera_front) // icon when the front camera is being used
                .iconRearCamera(R.drawable.mcam_camera_rear) // icon when the rear camera is being used
                .iconPlay(R.drawable.evp_action_play) // (review) play button in middle of the video
                .iconPause(R.drawable.evp_action_pause) // (review) pause button in middle of the video
                .iconRestart(R.drawable.evp_action_restart) // (review) restart button in the middle of the video
                .labelRetry(R.string.mcam_retry) // text on button in review mode
                .labelConfirm(R.string.mcam_use_video) // text on button in review mode
                .audioDisabled(false) // set to true to record video only, without any audio
                .start(CAMERA_RQ);
    }
}
