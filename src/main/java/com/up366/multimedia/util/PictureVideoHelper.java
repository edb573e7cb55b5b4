/*
 * Handles taps on a PictureVideoGridView: previewing, playing, deleting, or adding items through
 * the camera, the video recorder or the album. handleItemClick stores the tapped grid in gridView.
 * The dialogs, isIntentAvailable, crop settings and onActivityResult all read that shared field,
 * and the host must forward its results to onActivityResult. Camera captures land in cachePicFile
 * and, when the grid supports zoom, are cropped into picOutFile. Results under
 * VideoRecordUtil.CAMERA_RQ whose path ends in .mp4 get a first-frame thumbnail. Each new picture
 * or video is appended to the grid's data list, which is then written back with setDatas.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.activity.AlbumActivity;
import com.up366.multimedia.activity.PreviewActivity;
import com.up366.multimedia.activity.VideoPlayActivity;
import com.up366.multimedia.event.MediaStopEvent;
import com.up366.multimedia.model.PictureVideo;
import com.up366.multimedia.views.PictureVideoGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PictureVideoHelper {
    /**
     * Only the take-photo code is public; the crop code is used only inside this class.
     */
    private static final int REQUEST_CODE_PHOTO_REQUEST_CUT = 300;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1020;
    /**
     * Values compared with the grid's getCurrentPattern() to decide which add options to offer.
     */
    public static final int PATTERN_NULL = 0;
    public static final int PATTERN_PICTURE = 1;
    public static final int PATTERN_VIDEO = 2;
    /**
     * Eager singleton, so the grid, dialog and file fields are shared by every caller.
     */
    private static PictureVideoHelper helper = new PictureVideoHelper();
    /**
     * Grid from the most recent handleItemClick; null until then, and onActivityResult drops
     * results while it is null.
     */
    private PictureVideoGridView gridView;
    /**
     * clickL matches tapped labels against these strings, so label text and array order must stay
     * in step; picItems reuses the strings at index 0 and 2 here.
     */
    private final String[] picAndVideoItems = new String[]{"拍照", "录视频", "相册选取"};
    private final String[] picItems = new String[]{"拍照", "相册选取"};
    /**
     * Capture target and crop output, both named in toTakePhoto before the camera starts.
     */
    private File cachePicFile;
    private File picOutFile;

    /**
     * Last dialog shown, dismissed after any option is tapped.
     */
    private ActionSheetDialog dialog = null;
    /**
     * Identifies the choice by the text of child 1 of the tapped item layout, not by position, so
     * one listener serves both arrays. For example, the album sits at position 2 in the three-item
     * list but at 1 in the two-item list. Any text other than album or video goes to the camera.
     */
    private OnOperItemClickL clickL = new OnOperItemClickL() {
        @Override
        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewGroup itemLayout = (ViewGroup) view;
            TextView textView = (TextView) itemLayout.getChildAt(1);
            String txt = textView.getText().toString();
            if (picAndVideoItems[2].equals(txt)) {//相册选取
                toAlbum(gridView);
            } else if (picAndVideoItems[1].equals(txt)) {//录视频
                toVideo(gridView);
            } else {
                toTakePhoto(gridView);
            }
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    };

    public static PictureVideoHelper getInstance() {
        return helper;
    }

    public PictureVideoGridView getGridView() {
        return gridView;
    }

    private void toVideo(PictureVideoGridView view) {
        // Maximum duration comes from the grid; the recorder reports under
        // VideoRecordUtil.CAMERA_RQ.
        VideoRecordUtil.startRecorder(view.getContext(), view.getVideoMaxDuration());
    }

    public void handleItemClick(final PictureVideoGridView view, View caller, final PictureVideo picture, int position, boolean isDelete) {
        // gridView is set first, so later dialog, crop and result steps act on this grid.
        gridView = view;
        // Outside add mode a tap only views: type 1 opens the picture preview and type 2 plays the
        // video.
        if (!view.isAddModel()) {
            if (picture.type == 1)
                toGallry(view, picture, false);
            else if (picture.type == 2)
                toSeeVideo(picture.url, false);
        } else {
            // In add mode the delete flag removes the item; otherwise a picture or video is
            // viewed, and any other type acts as the add slot.
            if (isDelete) {
                view.delete(position);
            } else {
                if (picture.type == 1)
                    toGallry(view, picture, true);
                else if (picture.type == 2)
                    toSeeVideo(picture.url, true);
                else {
                    // With both kinds allowed, the current pattern narrows the offer: none yet
                    // shows both options, pictures shows only picture options, and any other
                    // pattern starts the recorder at once. If neither kind is allowed, nothing
                    // happens.
                    if (view.isSupportAddVideo() && view.isSupportAddPicture()) {
                        if (view.getCurrentPattern() == PATTERN_NULL) {
                            showPictureVideoDialog();
                        } else if (view.getCurrentPattern() == PATTERN_PICTURE) {
                            showPictureDialog();
                        } else
                            toVideo(view);
                    } else if (view.isSupportAddPicture()) {
                        showPictureDialog();
                    } else if (view.isSupportAddVideo()) {
                        toVideo(view);
                    }
                }
            }
        }
    }

    public void toSeeVideo(String path, boolean isAddModel) {
        // Posts MediaStopEvent before the player opens; the intent uses gridView's context, so
        // handleItemClick must have run first.
        EventBusUtilsUp.post(new MediaStopEvent());
        Intent intent = new Intent(gridView.getContext(), VideoPlayActivity.class);
        intent.putExtra("video_src", path);
        intent.putExtra("isAddModel", isAddModel);
        gridView.getContext().startActivity(intent);
    }

    private void showPictureVideoDialog() {
        dialog = new ActionSheetDialog(gridView.getContext(), picAndVideoItems, null);
        // Title at 13sp; both dialogs share clickL.
        dialog.title("添加照片或视频");
        dialog.titleTextSize_SP(13);
        dialog.setOnOperItemClickL(clickL);
        dialog.show();
    }

    private void showPictureDialog() {
        dialog = new ActionSheetDialog(gridView.getContext(), picItems, null);
        dialog.title("添加照片");
        dialog.titleTextSize_SP(13);
        dialog.setOnOperItemClickL(clickL);
        dialog.show();
    }

    private void toGallry(PictureVideoGridView view, PictureVideo picture, boolean isAddModel) {
        Context context = view.getContext();
        Intent intent = new Intent(context, PreviewActivity.class);
        // The preview gets the tapped item, the grid's full list, the grid's uuid and the add-mode
        // flag.
        intent.putExtra("cur", picture);
        intent.putParcelableArrayListExtra("images", view.getDatas());
        intent.putExtra("viewId", view.getViewUuid());
        intent.putExtra("isAddModel", isAddModel);
        context.startActivity(intent);
    }

    private void toAlbum(PictureVideoGridView view) {
        Context context = view.getContext();
        String viewId = view.getViewUuid();
        Intent intent = new Intent(context, AlbumActivity.class);
        // The album gets the current list and the grid's maximum count along with its uuid.
        intent.putParcelableArrayListExtra("images", view.getDatas());
        intent.putExtra("maxSize", view.getMaxCount());
        intent.putExtra("viewId", viewId);
        context.startActivity(intent);
    }

    private boolean isIntentAvailable(Intent intent) {
        // Resolves through gridView's package manager, so it needs gridView set.
        PackageManager packageManager =  gridView.getContext().getPackageManager();
        List activities = packageManager.queryIntentActivities( intent, 1);
        return activities.size() > 0;
    }

    private String getPicUidPath() {
        return FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), UUID.randomUUID().toString() + ".jpg");
    }

    private void toTakePhoto(final PictureVideoGridView view) {
        {
            // Both files get random names in the same directory, so creating picOutFile's parent
            // also covers cachePicFile.
            cachePicFile = new File(getPicUidPath());
            picOutFile = new File(getPicUidPath());
            FileUtilsUp.mkdirParentDir(picOutFile);
            Intent intent = new Intent( "android.media.action.IMAGE_CAPTURE");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilsUp.getUriForFile(cachePicFile));
            Activity context = GB.getCallBack().getCurrentActivity();
            try {
                // The fallback camera reports under CAMERA_RQ, and onActivityResult only acts on
                // results there whose path ends in .mp4.
                if (isIntentAvailable(intent))
                    context.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                else
                    VideoRecordUtil.startCamera(context);
            } catch (Exception e) {
                Logger.error("start IMAGE_CAPTURE error ...", e);
            }
        }
    }

    /**
     * An item with a non-empty videoPath becomes type 2 with the video path and its image path.
     * Any other item becomes type 1 with the image path in both places. Null or empty input gives
     * an empty list.
     */
    public List<PictureVideo> convertImageItemToPicture(List<AlbumHelper.ImageItem> datas) {
        List<PictureVideo> temp = new ArrayList<>();
        if (null == datas || datas.size() == 0) return temp;
        for (AlbumHelper.ImageItem ite :
                datas) {
            if (!StringUtils.isEmptyOrNull(ite.videoPath)) {
                temp.add(new PictureVideo(2, ite.videoPath, ite.imagePath));
            } else {
                temp.add(new PictureVideo(1, ite.imagePath, ite.imagePath));
            }
        }
        return temp;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return without any event or callback.
        if (resultCode != Activity.RESULT_OK) return;
        if (null == gridView) {
            Logger.error("gridView is null");
            return;
        }
        switch (requestCode) {
            case com.up366.multimedia.util.VideoRecordUtil.CAMERA_RQ:
                String url = data.getDataString().substring(7);
                if (url.endsWith(".mp4")) {
                    Bitmap bitmap = VideoUtil.getVideoFrame(0, url);
                    // Thumbnail name is the video file name without extension, e.g. ".../abc.mp4"
                    // gives "abc" and so "<img cache dir>/abc.jpg".
                    String temp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                    String path = FileUtilsUp.join(GB.getCallBack().getImgCacheDir(), temp + ".jpg");
                    BitmapUtilsUp.saveBitmap(bitmap, path);
                    addNewVideo(url, path);
                }
                break;
            case REQUEST_CODE_PHOTO_REQUEST_CUT:
                // picOutFile was named in toTakePhoto before the capture, and the cropper wrote
                // into it.
                addNewPicture(picOutFile.getAbsolutePath());
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                // Cropping runs only when the grid supports zoom and a capture file exists;
                // otherwise the capture is added directly.
                if (gridView.isSupportZoom() && null != cachePicFile)
                    startPhotoZoom(FileUtilsUp.getUriForFile(cachePicFile));
                else
                    addNewPicture(cachePicFile.getAbsolutePath());
                break;
            default:
                break;
        }
    }

    private void addNewPicture(String path) {
        // Appends to the grid's list, or a new list when it is null, then sets it back so the grid
        // refreshes. The id is the current NTP time in milliseconds as a string.
        ArrayList<AlbumHelper.ImageItem> datas = gridView.getDatas();
        if (null == datas) {
            datas = new ArrayList<>();
        }
        datas.add(new AlbumHelper.ImageItem(String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond()), path, TimeUtils.getCurrentNtpTimeInMillisecond()));
        gridView.setDatas(datas);
    }

    private void addNewVideo(String url, String path) {
        ArrayList<AlbumHelper.ImageItem> datas = gridView.getDatas();
        if (null == datas) {
            datas = new ArrayList<>();
        }
        // The thumbnail path goes in the image position and the video path is passed as the third
        // argument.
        datas.add(new AlbumHelper.ImageItem(String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond()), path, url));
        gridView.setDatas(datas);
    }

    /**
     * Crop ratio and output size come from the grid; picOutFile must already be named by
     * toTakePhoto.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent( "com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The cropper writes picOutFile through the app's provider URI, granted to it in the clip data.
        Uri outUri = FileUtilsUp.getUriForFile(picOutFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", gridView.getAspectX());
        intent.putExtra("aspectY", gridView.getAspectY());
        intent.putExtra("outputX", gridView.getOutputX());
        intent.putExtra("outputY", gridView.getOutputY());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With no crop activity, the image is compressed on a background task using the grid's
        // output size as bounds, and the picture is then added on the main thread.
        if (isIntentAvailable(intent)) {
            GB.getCallBack().getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PHOTO_REQUEST_CUT);
        } else {
            // Read when the crop starts, so the background task keeps these bounds even if
            // gridView changes meanwhile.
            final int maxWidth = gridView.getOutputX();
            final int maxHeight = gridView.getOutputY();
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    BitmapUtilsUp.compressBitmap(picOutFile.getAbsolutePath(), cachePicFile.getAbsolutePath(),
                            maxWidth, maxHeight, 80);
                    TaskUtils.postMainTask(new Task() {

                        @Override
                        public void run() throws Exception {
                            addNewPicture(picOutFile.getAbsolutePath());
                        }
                    });
                }
            });
        }
    }
}
