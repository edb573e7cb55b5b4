/*
 * Handles a scanned code that begins with "uploadOralResult". It takes the id after the first dash
 * and searches record.bin under the app root for a record whose "app_object_id" matches.
 * record.bin holds length-prefixed, gzip-compressed JSON records. It then zips that record's audio
 * file, its comma-separated "app_net" files and record.bin itself, and uploads the zip to OSS.
 * showUploadDialog creates the shared dialog field before the background task starts, and every
 * upload callback reuses it on the main thread to swap between the progress, success and failure
 * layouts. uploadItem keeps the record so the retry button can restart the same upload.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.common.ByteUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.ZipStringUtils;
import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.io.File;
import java.io.FileInputStream;

public class UploadOralResultCompat {
    BaseDialog dialog;
    private JSONObject uploadItem;

    /**
     * Returns false only when the prefix is missing, so other scan handlers can try the text. Any
     * prefixed text counts as handled, even when no record is found. scanResult must not be null.
     */
    public boolean handle(Activity activity, String scanResult) {
        if (!scanResult.startsWith("uploadOralResult")) {
            return false;
        }
        // For "uploadOralResult-abc-1" this gives "abc". Text with the prefix but no dash throws
        // ArrayIndexOutOfBoundsException here.
        String appObjectId = scanResult.split("-")[1];
        final JSONObject itemObj = findRecordObj(appObjectId, AppFileUtils.getAppRootPath() + File.separator + "record.bin");
        if (itemObj == null) {
            ToastUtils.show("未找到数据");
        } else {
            uploadOralData(itemObj);
        }
        return true;
    }

    /**
     * Returns null when the file is absent or no record matches. The loop keeps reading after a
     * match, so when several records share an id, the last one read is returned.
     */
    private JSONObject findRecordObj(String appObjectId, String filePath) {
        if (!FileUtilsUp.isFileExists(filePath)) {
            return null;
        }
        JSONObject resultJson = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] sizeBuf = new byte[4];
            // Each record is a 4-byte size, decoded by Hex.byteArrayToInt, followed by that many
            // gzip bytes. The loop stops when read returns -1 at end of file.
            while (fis.read(sizeBuf) > 0) {
                int size = Hex.byteArrayToInt(sizeBuf, 0);
                byte[] itemBuf = new byte[size];
                int len = fis.read(itemBuf);
                // A short read ends the scan early and returns whatever match was already found.
                if (len != size) {
                    Logger.error("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - " + "len:" + len + " size:" + size);
                    return resultJson;
                }
                JSONObject itemJson = JSON.parseObject(new String(ZipStringUtils.gunzip(itemBuf)));
                if (itemJson != null) {
                    Object item = itemJson.get("app_object_id");
                    Logger.info("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - appObjectId:" + item);
                    if (appObjectId.equals(item)) {
                        resultJson = itemJson;
                    }
                }
            }
            // Reached after a normal end of file, and logged at error level even then.
            Logger.error("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - len < 0");
        } catch (Exception e) {
            Logger.error("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - ", e);
        } finally {
            IOUtils.close(fis);
        }
        return resultJson;
    }

    /**
     * Copies the files into an oralUpload folder under the app root and zips it to oralUpload.zip
     * beside it. The folder is deleted only when zipping succeeds. Network files are copied by
     * bare file name, so two paths that share a name end up as a single file.
     */
    private static String getZipFile(String wavPath, String[] netPath) {
        String uploadTempPath = AppFileUtils.getAppRootPath() + File.separator + "oralUpload";
        String recordPath = AppFileUtils.getAppRootPath() + File.separator + "record.bin";
        String wavName = new File(wavPath).getName();
        String wavFile = FileUtilsUp.join(uploadTempPath, wavName);
        String recordFile = FileUtilsUp.join(uploadTempPath, "record.bin");
        String uploadZip = uploadTempPath + ".zip";

        FileUtilsUp.copyFileOrDir(wavPath, wavFile);
        FileUtilsUp.copyFileOrDir(recordPath, recordFile);

        for (String s : netPath) {
            File f = new File(s);
            FileUtilsUp.copyFileOrDir(f, new File(FileUtilsUp.join(uploadTempPath, f.getName())));
        }

        if (FileUtilsUp.zip(uploadTempPath, uploadZip)) {
            FileUtilsUp.deleteDirOrFile(uploadTempPath);
        }

        return uploadZip;
    }

    /**
     * Copying, zipping and uploading run on a global task. Each callback posts back to the main
     * task because it changes the dialog.
     */
    private void uploadOralData(final JSONObject itemObj) {
        uploadItem = itemObj;
        showUploadDialog();

        TaskUtils.postGlobleTask(() -> {
            String appObjectId = itemObj.getString("app_object_id");
            String wavPath = itemObj.getString("app_wav");
            String[] netPath = itemObj.getString("app_net").split(",");
            // An id of "abc" gives the key "oralUpload/abc.zip".
            String objectKey = "oralUpload/" + appObjectId.replaceAll(".mp3", "") + ".zip";
            Logger.error("uploadOralData : " + "https://oss-bucket.example/" + objectKey);
            AliFileMgr.uploadFile(getZipFile(wavPath, netPath), objectKey, new AliFileOSSPrgoressCallBack() {
                @Override
                public void onSuccess(PutObjectRequest request) {
                    TaskUtils.postMainTask(() -> {
                        dialog.create(R.layout.oral_test_submit_upload_success)
                                .setOnClickListener(new int[]{R.id.hw_submit_upload_success_tv_sure}, v -> dialog.dismiss())
                                .setText(R.id.upload_text, "太好了数据上传成功")
                                .setBackListener(() -> dialog.dismiss());
                        dialog.showIfNot();
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, int code, String error) {
                    TaskUtils.postMainTask(() -> uploadErrorDialog(error));
                }

                @Override
                public void onProgress(PutObjectRequest request, long total, long count) {
                    // If the dialog currently shows a layout without my_progress, such as the
                    // success or failure view, the progress layout is rebuilt before it is filled
                    // in.
                    TaskUtils.postMainTask(() -> {
                        // 是否显示dialog
                        if (dialog.getView(R.id.my_progress) == null) {
                            dialog.create(R.layout.oral_test_submit_upload);
                        }
                        ProgressBar myProgress = dialog.getView(R.id.my_progress);//进度条
                        dialog.setText(R.id.oral_test_submit_upload_tv_title, "数据上传中");
                        // 速度
                        dialog.setText(R.id.hw_submit_upload_tv_size, ByteUtilsUp.downloadSpeed(total, count));
                        // 百分比,通过百分比来得到进度条总长度的多少
                        int rate = (int) ((float) total * 100.0F / (float) count);
                        // The rate is total * 100 / count, computed in floats and then truncated.
                        // For example, total 50 and count 200 give 25, shown as "25%".
                        dialog.setText(R.id.hw_submit_upload_tv_percent, rate + "%");
                        myProgress.setProgress(rate);
                        dialog.showIfNot();
                    });
                }
            });
        });
    }

    private void showUploadDialog() {
        // The dialog is built on the activity that GB's callback reports as current, not on the
        // activity passed to handle.
        dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dialog.create(R.layout.oral_test_submit_upload)
                .setText(R.id.oral_test_submit_upload_tv_title, "数据上传中").show();
        // Not cancelable, so the back key cannot close the dialog during an upload.
        dialog.setCancelable(false);
    }

    /**
     * Error dialog where the user can cancel. Retry shows this dialog again while offline, and
     * when online it closes this dialog and starts the upload again.
     */
    final void uploadErrorDialog(final String errorMsg) {
        // Made cancelable again so the user can leave the failure view.
        dialog.setCancelable(true);
        dialog.create(R.layout.oral_test_submit_upload_failed)
                .setText(R.id.hw_submit_upload_failed_tv_title, "错误信息：\n" + errorMsg)
                .setOnClickListener(new int[]{R.id.hw_submit_upload_failed_tv_again}, v -> {
                    if (!NetworkUtilsUp.isConnected()) {
                        // While offline, retry just redraws the same failure view.
                        uploadErrorDialog(errorMsg);
                    } else {
                        dialog.dismiss();
                        // Restarts from the stored record. uploadOralData creates a new dialog, so
                        // the dismissed one is not reused.
                        uploadOralData(uploadItem);
                    }
                });
        dialog.showIfNot();
    }
}
