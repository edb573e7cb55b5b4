// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). One object of a bucket. The cloud store is an
// outside service: this stand-in keeps the object in the app's folder (see OSSService.getBucketDir),
// copying in the background with progress; a request without usable credentials fails with 403,
// a download of a missing object with 404.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSFile {

    /** Reports progress while copying, in bytes. */
    private interface Progress {
        void onProgress(int done, int total);
    }

    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadFilePath;
    private String contentType;

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.uploadFilePath = filePath;
        this.contentType = contentType;
    }

    public void ResumableUploadInBackground(final ResumableTaskOption option, final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dst = target("PUT");
                    if (uploadFilePath == null) {
                        throw new OSSException(objectKey, null, "no upload file set", null);
                    }
                    copyWithRetry(new File(uploadFilePath), dst, option, new Progress() {
                        @Override
                        public void onProgress(int done, int total) {
                            callback.onProgress(objectKey, done, total);
                        }
                    });
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        }, "oss-upload-" + objectKey).start();
    }

    public void ResumableDownloadToInBackground(final String filePath, final ResumableTaskOption option,
                                                final GetFileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File src = target("GET");
                    if (!src.isFile()) {
                        throw new OSSException(objectKey, new OSSResponseInfo(404), "NoSuchKey", null);
                    }
                    copyWithRetry(src, new File(filePath), option, new Progress() {
                        @Override
                        public void onProgress(int done, int total) {
                            callback.onProgress(objectKey, done, total);
                        }
                    });
                    callback.onSuccess(objectKey, filePath);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        }, "oss-download-" + objectKey).start();
    }

    private File target(String method) throws OSSException {
        File dir = service.getBucketDir(bucket);
        if (dir == null) {
            throw new OSSException(objectKey, null, "application context not set", null);
        }
        if (!service.isAuthorized(method, "/" + bucket.getBucketName() + "/" + objectKey)) {
            throw new OSSException(objectKey, new OSSResponseInfo(403), "AccessDenied", null);
        }
        return new File(dir, objectKey);
    }

    private void copyWithRetry(File src, File dst, ResumableTaskOption option, Progress progress) throws OSSException {
        int tries = 1 + (option == null ? 0 : Math.max(0, option.getAutoRetryTime()));
        IOException last = null;
        // Each retry copies the whole file again from its first byte. The real SDK's resumable
        // transfer instead continues from the parts it has already finished.
        for (int i = 0; i < tries; i++) {
            try {
                copy(src, dst, progress);
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new OSSException(objectKey, null, String.valueOf(last), last);
    }

    private static void copy(File src, File dst, Progress progress) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        int total = (int) src.length();
        File tmp = new File(dst.getPath() + ".part");
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[64 * 1024];
                int done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    progress.onProgress(done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (dst.exists() && !dst.delete()) {
            throw new IOException("cannot replace " + dst);
        }
        if (!tmp.renameTo(dst)) {
            throw new IOException("cannot write " + dst);
        }
    }
}
