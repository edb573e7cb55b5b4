/*
 * Runs a single-picture flow from whatever activity GB reports as current: an action sheet offers
 * the camera or the album. Camera results, optionally cropped, come back as a file path through
 * PictureCallback. handleItemClick must be called first, because it stores the callback that
 * onActivityResult and the fallback paths use. The hosting activity must forward its
 * onActivityResult here. cachePicFile holds the camera or copied picture and picOutFile holds the
 * crop output, and each is replaced by a fresh UUID-named file in the image cache directory on
 * every run.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.activity.AlbumActivity;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 图片选择助手
 */
public class PictureSelectHelper {
    /**
     * Only these two request codes are handled in onActivityResult; all others are ignored.
     */
    private static final int REQUEST_CODE_PHOTO_REQUEST_CUT = 300;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1020;

    private static PictureSelectHelper helper = new PictureSelectHelper();

    /**
     * The view id passed to handleItemClick, kept as text and forwarded to AlbumActivity.
     */
    private String viewId;

    /**
     * Crop settings come from init; the defaults are no crop, a 1:1 ratio and a 200 by 200 output.
     */
    private boolean supportZoom = false;
    private int apactX = 1;
    private int apactY = 1;
    private int outX = 200;
    private int outY = 200;
    /**
     * Marked volatile because the fallback compression task reads both files off the main thread.
     */
    private volatile File cachePicFile;
    private volatile File picOutFile;
    private PictureCallback picCallback;


    public static PictureSelectHelper getInstance() {
        return helper;
    }

    /**
     * 初始化配置
     *
     * @param supportZoom 是否支持裁剪
     * @param apactX      裁剪X轴比率
     * @param apactY      裁剪Y轴比率
     * @param outX        输出图片宽
     * @param outY        输出图片高
     */
    public void init(boolean supportZoom, final int apactX, final int apactY, int outX, int outY) {
        this.supportZoom = supportZoom;
        this.apactX = apactX;
        this.apactY = apactY;
        this.outX = outX;
        this.outY = outY;
    }

    /**
     * Overwrites the callback of any earlier run, so only the latest caller receives results.
     */
    public void handleItemClick(int viewId, PictureCallback pictureCallback) {
        this.viewId = String.valueOf(viewId);
        this.picCallback = pictureCallback;
        showPictureDialog();
    }

    private void showPictureDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(GB.getCallBack().getCurrentActivity(), new String[]{"拍照", "相册选取"}, null);
        dialog.title("添加照片").titleTextSize_SP(13);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera entry; any other position opens the album.
                switch (position) {
                    case 0:
                        toTakePhoto();
                        break;
                    default:
                        toAlbum();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void toAlbum() {
        Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), AlbumActivity.class);
        intent.putExtra("maxSize", 1);
        intent.putExtra("viewId", viewId);
        GB.getCallBack().getCurrentActivity().startActivity(intent);
    }

    /**
     * Used before each launch to choose between the system activity and a fallback.
     */
    private boolean isIntentAvailable(final Intent intent) {
        PackageManager packageManager = GB.getCallBack().getCurrentActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * A random UUID name keeps each run's file distinct inside the image cache directory.
     */
    private String getPicUidPath() {
        return FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), UUID.randomUUID().toString() + ".jpg");
    }

    private void toTakePhoto() {
        // A new file is created per shot; onActivityResult later reads this same field, so
        // starting a second shot before the first result arrives replaces it.
        cachePicFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(cachePicFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes the photo to the provider URI of cachePicFile instead of returning it
        // in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilsUp.getUriForFile(cachePicFile));

        Activity activity = GB.getCallBack().getCurrentActivity();

        try {
            if (isIntentAvailable(intent)) {
                activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            } else {
                // If no camera activity handles ACTION_IMAGE_CAPTURE, VideoRecordUtil.startCamera
                // is used instead; launch errors are only logged.
                VideoRecordUtil.startCamera(activity);
            }
        } catch (Exception e) {
            Logger.error("start IMAGE_CAPTURE error ...", e);
        }
    }

    /**
     * For these two codes, any result other than RESULT_OK reports the literal string "cancel" to
     * the callback instead of a path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_TAKE_PHOTO && requestCode != REQUEST_CODE_PHOTO_REQUEST_CUT) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            picCallback.onResult("cancel");
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_REQUEST_CUT:
                try {
                    picCallback.onResult(picOutFile.getAbsolutePath());
                } catch (Exception e) {
                    Logger.error("cut error:" + e.getMessage(), e);
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                // With cropping on, the camera file becomes the crop input, and the path arrives
                // later under REQUEST_CODE_PHOTO_REQUEST_CUT; with cropping off, the camera file
                // path is reported at once.
                if (supportZoom) {
                    startPhotoZoom(FileUtilsUp.getUriForFile(cachePicFile));
                } else {
                    picCallback.onResult(cachePicFile.getAbsolutePath());
                }
                break;
        }
    }

    /**
     * Feeds an existing local picture into the same flow as a camera shot. The picture is copied
     * into a fresh cache file and then handled as a successful REQUEST_CODE_TAKE_PHOTO, so it is
     * cropped when supportZoom is on and reported directly otherwise. The callback from
     * handleItemClick must already be set.
     */
    public void startPhotoZoom(String localpath) {
        cachePicFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(cachePicFile);
        FileUtilsUp.copyFileOrDir(new File(localpath), cachePicFile);
        onActivityResult(REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, new Intent());
    }

    private void startPhotoZoom(Uri uri) {
        // 调用系统的裁剪
        picOutFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(picOutFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The cropper writes picOutFile through the app's provider URI, granted to it in the clip data.
        Uri outUri = FileUtilsUp.getUriForFile(picOutFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When called from onActivityResult, the crop input is the provider URI of cachePicFile;
        // the aspect and output extras come from init.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", apactX);
        intent.putExtra("aspectY", apactY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // If no activity handles the crop action, BitmapUtilsUp.compressBitmap runs on picOutFile
        // and cachePicFile with the output size on a global task, and picOutFile's path is then
        // reported on the main thread.
        if (isIntentAvailable(intent)) {
            GB.getCallBack().getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PHOTO_REQUEST_CUT);
        } else {
            // The output size is copied before posting, so an init call made while the task waits
            // does not change it.
            final int maxWidth = this.outX;
            final int maxHeight = this.outY;
            TaskUtils.postGlobleTask(new Task() {
                public void run() throws Exception {
                    BitmapUtilsUp.compressBitmap(picOutFile.getAbsolutePath(), cachePicFile.getAbsolutePath(), maxWidth, maxHeight, 80);
                    TaskUtils.postMainTask(new Task() {
                        public void run() throws Exception {
                            picCallback.onResult(picOutFile.getAbsolutePath());
                        }
                    });
                }
            });
        }
    }

    /**
     * Receives an absolute file path, or "cancel" when the activity result is not RESULT_OK.
     */
    public interface PictureCallback {
        void onResult(String path);
    }

}
