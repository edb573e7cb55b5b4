// Stand-in for com.afollestad.materialcamera.MaterialCamera (not served). It is not the real
// library: the camera is a device, so this builder keeps the settings the app passes and start()
// hands the capture to the system camera through MediaStore's capture intent (video, or a still
// shot after stillShot()), with the output file in saveDir; the result comes back to the
// activity's onActivityResult under the given request code with the file's Uri as data.
// Icons, labels and colours only styled the real library's own screen and are kept but unused.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MaterialCamera {

    private final Activity activity;
    private boolean stillShot;
    /**
     * start() reads only stillShot, saveDir, countdownSeconds, maxAllowedFileSize, qualityProfile
     * and defaultToFrontFacing. Camera1 forcing, retry, auto-submit, portrait warning, timer
     * options, encoding rates, frame rate, preferred height and aspect, and audio muting are kept
     * but have no effect here. The library's own capture screen applies them.
     */
    private boolean forceCamera1;
    private boolean allowRetry = true;
    private boolean autoSubmit;
    private File saveDir;
    private int primaryColorAttr;
    private boolean showPortraitWarning = true;
    private boolean defaultToFrontFacing;
    private boolean retryExits;
    private boolean restartTimerOnRetry;
    private boolean continueTimerInPlayback;
    private float countdownSeconds = -1;
    private int videoEncodingBitRate = -1;
    private int audioEncodingBitRate = -1;
    private int videoFrameRate = -1;
    private int qualityProfile = -1;
    private int videoPreferredHeight = -1;
    private float videoPreferredAspect = -1;
    private long maxAllowedFileSize = -1;
    private boolean audioDisabled;
    private int iconRecord;
    private int iconStop;
    private int iconFrontCamera;
    private int iconRearCamera;
    private int iconPlay;
    private int iconPause;
    private int iconRestart;
    private int labelRetry;
    private int labelConfirm;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera forceCamera1() {
        this.forceCamera1 = true;
        return this;
    }

    public MaterialCamera stillShot() {
        this.stillShot = true;
        return this;
    }

    public MaterialCamera allowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
        return this;
    }

    public MaterialCamera saveDir(File dir) {
        this.saveDir = dir;
        return this;
    }

    public MaterialCamera primaryColorAttr(int attr) {
        this.primaryColorAttr = attr;
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        this.showPortraitWarning = show;
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        this.defaultToFrontFacing = frontFacing;
        return this;
    }

    public MaterialCamera retryExits(boolean exits) {
        this.retryExits = exits;
        return this;
    }

    public MaterialCamera restartTimerOnRetry(boolean restart) {
        this.restartTimerOnRetry = restart;
        return this;
    }

    public MaterialCamera continueTimerInPlayback(boolean continueTimer) {
        this.continueTimerInPlayback = continueTimer;
        return this;
    }

    public MaterialCamera countdownSeconds(float seconds) {
        this.countdownSeconds = seconds;
        return this;
    }

    public MaterialCamera videoEncodingBitRate(int rate) {
        this.videoEncodingBitRate = rate;
        return this;
    }

    public MaterialCamera audioEncodingBitRate(int rate) {
        this.audioEncodingBitRate = rate;
        return this;
    }

    public MaterialCamera videoFrameRate(int rate) {
        this.videoFrameRate = rate;
        return this;
    }

    public MaterialCamera qualityProfile(int profile) {
        this.qualityProfile = profile;
        return this;
    }

    public MaterialCamera videoPreferredHeight(int height) {
        this.videoPreferredHeight = height;
        return this;
    }

    public MaterialCamera videoPreferredAspect(float ratio) {
        this.videoPreferredAspect = ratio;
        return this;
    }

    public MaterialCamera maxAllowedFileSize(long size) {
        this.maxAllowedFileSize = size;
        return this;
    }

    public MaterialCamera audioDisabled(boolean disabled) {
        this.audioDisabled = disabled;
        return this;
    }

    public MaterialCamera iconRecord(int res) {
        this.iconRecord = res;
        return this;
    }

    public MaterialCamera iconStop(int res) {
        this.iconStop = res;
        return this;
    }

    public MaterialCamera iconFrontCamera(int res) {
        this.iconFrontCamera = res;
        return this;
    }

    public MaterialCamera iconRearCamera(int res) {
        this.iconRearCamera = res;
        return this;
    }

    public MaterialCamera iconPlay(int res) {
        this.iconPlay = res;
        return this;
    }

    public MaterialCamera iconPause(int res) {
        this.iconPause = res;
        return this;
    }

    public MaterialCamera iconRestart(int res) {
        this.iconRestart = res;
        return this;
    }

    public MaterialCamera labelRetry(int res) {
        this.labelRetry = res;
        return this;
    }

    public MaterialCamera labelConfirm(int res) {
        this.labelConfirm = res;
        return this;
    }

    /** Builds the capture intent from the settings and starts it for a result. */
    public void start(int requestCode) {
        Intent intent = new Intent(stillShot ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        if (saveDir != null) {
            String name = (stillShot ? "IMG_" : "VID_") + System.currentTimeMillis() + (stillShot ? ".jpg" : ".mp4");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(saveDir, name)));
        }
        if (!stillShot) {
            if (countdownSeconds > 0) {
                // A fractional countdown is cut to whole seconds, so 10.7 asks for 10. The default
                // -1, and 0, set no limit.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) countdownSeconds);
            }
            if (maxAllowedFileSize > 0) {
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxAllowedFileSize);
            }
            // Every profile above 0 is sent as high quality, so 4 becomes 1, while 0 stays low.
            // The default -1 adds no extra.
            if (qualityProfile >= 0) {
                // MediaStore knows 0 (low) and 1 (high).
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityProfile > 0 ? 1 : 0);
            }
        }
        if (defaultToFrontFacing) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
