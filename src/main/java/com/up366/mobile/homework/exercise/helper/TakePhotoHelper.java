/*
 * Takes a photo with the camera app, crops it to 3:4 and hands the result to a callback as a
 * JavaScript call string. getPhoto asks for permission, picks a random cache file for the camera
 * and a random output file under the given folder, then starts the camera. The owning activity
 * must pass its results to onActivityResult: a camera result starts the crop on the cache file,
 * and a crop result reports the output path and size, then deletes the cache file. The two files
 * and the callback are fields, so a new getPhoto replaces those of any capture still in progress.
 */
package com.up366.mobile.homework.exercise.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.up366.common.log.Logger;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.homework.exercise.viewpager.adapter.SplitPagerAdapter;

import java.io.File;
import java.text.MessageFormat;
import java.util.UUID;

public class TakePhotoHelper {

    /**
     * Request codes that let onActivityResult tell the camera result from the crop result.
     */
    private static final int TAKEPHOTO = 100;
    private static final int PHOTO_REQUEST_CUT = 200;
    private final Activity context;
    private File cachePicFile;
    private File picOutFile;
    private CommonCallBack<String> callBack;

    public TakePhotoHelper(Activity context) {
        this.context = context;
    }
    public void getPhoto(final String outDir, final CommonCallBack<String> callBack) {
        this.callBack = callBack;
        PermissionUtils.permisionIndexCount = 1;
        PermissionUtils.requestToUserPermission(context, new IPermissionsCallback() {
            @Override
            public void onResult(int permisionIndexCount) {
                String photoCachePath = FileHelper.getImgCacheDir() + UUID.randomUUID().toString() + ".png";
                // outDir is joined without a separator, so it must end with one.
                String photoOutPath = outDir + UUID.randomUUID().toString() + ".png";
                cachePicFile = new File(photoCachePath);
                picOutFile = new File(photoOutPath);
                // The output folder is created now so the cropper can write into it later.
                FileUtilsHelper.mkdirParentDir(picOutFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The camera writes the full image to the cache file through the app's provider
                // URI instead of returning it in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(context, cachePicFile));
                try {
                    context.startActivityForResult(intent, TAKEPHOTO);
                } catch (Exception e) {
                    // Clearing the cache file makes a later camera result skip the crop; the
                    // caller gets -1 and a message instead.
                    cachePicFile = null;
                    Logger.error("start IMAGE_CAPTURE error ...", e);
                    callBack.onResult(-1, "照相机不可用...");
                }
            }
        });
    }

    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        // A 3:4 ratio, matching the 768x1024 output size set below.
        intent.putExtra("aspectY", 4);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 768);
        intent.putExtra("outputY", 1024);
        intent.putExtra("scale", true);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 增加读权限

        // The crop is written to picOutFile, which onActivityResult reads back; the cropper may
        // write it through the app's provider URI, granted to it in the clip data.
        Uri outUri = FileUtils.getUriForFile(context, picOutFile);
        intent.putExtra("output", outUri);
        intent.setClipData(ClipData.newRawUri("output", outUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);// 不返回数据bitmap
        //  输出图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        context.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, SplitPagerAdapter adapter) {
        // Cancelled or failed results are ignored: the callback is not called and the cache file
        // is kept.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case TAKEPHOTO:
                    if (cachePicFile != null) {
                        startPhotoZoom(FileUtils.getUriForFile(context, cachePicFile));
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    String ansValue = picOutFile.getAbsolutePath();
                    String jsMethodTempl = "getPicture({0}, {1}, {2}, {3,number,#})";
                    // Argument strings are inserted without being parsed again, so the first two
                    // stay as the literal text ''{0}'' and ''{1}''; the pattern # prints the byte
                    // length without grouping, e.g. a 123456-byte file gives getPicture(''{0}'',
                    // ''{1}'', ''/dir/x.png'', 123456).
                    String jsMethod = MessageFormat.format(jsMethodTempl, "''{0}''","''{1}''", "''"+ansValue+"''", picOutFile.length());
                    callBack.onResult(0, jsMethod);
                    // Only the camera original is removed; the cropped file is the one the
                    // callback points to.
                    FileUtils.deleteFile(cachePicFile);
                    break;
            }
    }

}
