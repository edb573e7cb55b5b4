/*
 * Picks one picture, either from the camera or from the album screen, can crop it, and reports the
 * result as a PictureSelectedEvent on the event bus. A single shared instance holds the crop
 * settings and view id set by init. showSheetDialog offers the choices, and toTakePhoto starts the
 * camera writing into cachePicFile. The host activity must pass its results to onActivityResult.
 * With zoom on, a capture goes to a crop activity writing picOutFile, and that crop result posts
 * code 0 with the path; any result other than RESULT_OK posts code -1 with an empty path.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.activity.AlbumActivity;
import com.up366.multimedia.event.PictureSelectedEvent;
import com.up366.multimedia.model.SheetModel;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PictureSelectHelperV2 {
    /**
     * Request codes that onActivityResult accepts; it returns early for any other code, so the
     * host can forward every result here.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1020;
    private static final int REQUEST_CODE_PHOTO_REQUEST_CUT = 300;
    /**
     * Eager singleton, so every caller shares the settings and file fields below.
     */
    private static PictureSelectHelperV2 helper = new PictureSelectHelperV2();
    private boolean supportZoom = false;
    /**
     * Where the camera writes the capture; replaced with a fresh file on each capture and on each
     * startPhotoZoom(String) call.
     */
    private volatile File cachePicFile;
    private String viewId;
    /**
     * Crop aspect ratio passed to the crop activity; 1:1 until init changes it.
     */
    private int apactX = 1, apactY = 1;
    /**
     * Crop output size in pixels, also used as the bounds for the fallback compression when no
     * crop activity exists.
     */
    private int outX = 200, outY = 200;
    /**
     * Crop destination, set in startPhotoZoom(Uri) before the crop activity starts and read when
     * its result arrives.
     */
    private volatile File picOutFile;

    public static PictureSelectHelperV2 getInstance() {
        return helper;
    }

    /**
     * Overwrites every setting at once; without a prior call zoom is off, the ratio is 1:1, the
     * size is 200x200 and viewId stays null. imageId becomes its decimal string, e.g. 42 gives
     * "42".
     */
    public void init(boolean supportZoom, int aspectX, int aspectY, int outX, int outY, int imageId) {
        this.supportZoom = supportZoom;
        this.apactX = aspectX;
        this.apactY = aspectY;
        this.outX = outX;
        this.outY = outY;
        viewId = String.valueOf(imageId);
    }

    public void showSheetDialog(final List<SheetModel> models) {
        // Same dialog with the title hidden.
        showSheetDialog(models, false, "");
    }

    public void showSheetDialog(final List<SheetModel> models, boolean isShowTitle, String title) {
        // Labels follow list order, so the tapped position indexes back into the same models list.
        String[] items = new String[models.size()];
        for (int i = 0; i < models.size(); i++) {
            items[i] = models.get(i).getKey();
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(GB.getCallBack().getCurrentActivity(), items, null);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                SheetModel model = models.get(position);
                // Type 0 starts the camera and type 1 the album; any other type runs the model's
                // own click listener with the tapped view.
                if (model.getType() == 0) {
                    toTakePhoto();
                    dialog.dismiss();
                } else if (1 == model.getType()) {
                    toAlbum();
                    dialog.dismiss();
                } else {
                    model.getClickListener().onClick(view);
                    dialog.dismiss();
                }
            }
        });
        // The title text is set only when it is shown.
        dialog.isTitleShow(isShowTitle);
        if (isShowTitle) {
            dialog.title(title);
        }
        dialog.show();
    }

    private void toAlbum() {
        Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), AlbumActivity.class);
        // maxSize 1 limits the album to one picture; viewId comes from init.
        intent.putExtra("maxSize", 1);
        intent.putExtra("viewId", viewId);
        GB.getCallBack().getCurrentActivity().startActivity(intent);
    }

    private boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager =  GB.getCallBack().getCurrentActivity().getPackageManager();
        // True when at least one activity resolves the intent; callers use it to choose between
        // the system activity and a fallback.
        List activities = packageManager.queryIntentActivities( intent, 1);
        return activities.size() > 0;
    }

    private String getPicUidPath() {
        // A random UUID name gives each call a new file in the image cache directory, so earlier
        // captures or crops are not overwritten.
        return FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), UUID.randomUUID().toString() + ".jpg");
    }

    private void toTakePhoto() {
        cachePicFile = new File(getPicUidPath());
        // Parent directories must exist before the camera is given the file's URI to write into.
        FileUtilsUp.mkdirParentDir(cachePicFile);
        Intent intent = new Intent( "android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilsUp.getUriForFile(cachePicFile));
        Activity context = GB.getCallBack().getCurrentActivity();
        try {
            // With no activity for IMAGE_CAPTURE, VideoRecordUtil.startCamera takes over; it
            // reports under VideoRecordUtil.CAMERA_RQ, which this class's onActivityResult returns
            // on without posting.
            if (isIntentAvailable(intent)) {
                context.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            } else {
                VideoRecordUtil.startCamera(context);
            }
        } catch (Exception e) {
            // Launch failures are only logged, so no event is posted for them.
            Logger.error("start IMAGE_CAPTURE error ...", e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first switch filters out unrelated request codes before resultCode is checked, so
        // only this helper's own cancels post the -1 event.
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
            case REQUEST_CODE_PHOTO_REQUEST_CUT:
                break;
            default:
                return;
        }
        if (resultCode != Activity.RESULT_OK) {
            EventBusUtilsUp.post(new PictureSelectedEvent(-1, ""));
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_REQUEST_CUT:
                try {
                    // picOutFile was assigned in startPhotoZoom(Uri) before the crop started, so
                    // it names the file the cropper wrote.
                    EventBusUtilsUp.post(new PictureSelectedEvent(0, picOutFile.getAbsolutePath()));
                } catch (Exception e) {
                    Logger.error("cut error:" + e.getMessage(), e);
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                // With zoom on, the capture is passed on to cropping and no event is posted yet;
                // otherwise code 0 is posted with the capture path.
                if (this.supportZoom)
                    startPhotoZoom(FileUtilsUp.getUriForFile(cachePicFile));
                else
                    EventBusUtilsUp.post(new PictureSelectedEvent(0, cachePicFile.getAbsolutePath()));
                break;
            default:
                break;
        }
    }

    /**
     * Copies an existing image into a fresh cache file and replays a successful camera result, so
     * a picked file follows the same crop-or-post path as a capture.
     */
    public void startPhotoZoom(String path) {
        this.cachePicFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(cachePicFile);
        FileUtilsUp.copyFileOrDir(new File(path), cachePicFile);
        onActivityResult(REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, new Intent());
    }

    /**
     * Builds the crop intent from the init settings and the captured image URI.
     */
    private void startPhotoZoom(Uri uri) {
        picOutFile = new File(getPicUidPath());
        FileUtilsUp.mkdirParentDir(picOutFile);
        Intent intent = new Intent( "com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The crop result is written to picOutFile, and the REQUEST_CODE_PHOTO_REQUEST_CUT branch
        // posts that path. The cropper writes it through the app's provider URI, granted to it in
        // the clip data.
        Uri outUri = FileUtilsUp.getUriForFile(picOutFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", apactX);
        intent.putExtra("aspectY", apactY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        // With return-data false, the result is read from picOutFile instead of from intent
        // extras.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With no crop activity, the image is compressed on a background task and the event is
        // then posted from a main-thread task.
        if (isIntentAvailable(intent)) {
            GB.getCallBack().getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PHOTO_REQUEST_CUT);
        } else {//没有可用的组件
            // Bounds are copied when the crop starts, so the task uses them even if init runs
            // again meanwhile.
            final int maxWidth = outX;
            final int maxHeight = outY;
            TaskUtils.postGlobleTask(new Task() {

                @Override
                public void run() throws Exception {
                    BitmapUtilsUp.compressBitmap(picOutFile.getAbsolutePath(), cachePicFile.getAbsolutePath(),
                            maxWidth, maxHeight, 80);
                    // The event is posted from the main task, so subscribers receive it there as
                    // with the other branches.
                    TaskUtils.postMainTask(new Task() {

                        @Override
                        public void run() throws Exception {
                            EventBusUtilsUp.post(new PictureSelectedEvent(0, picOutFile.getAbsolutePath()));
                        }
                    });
                }
            });
        }
    }
}
