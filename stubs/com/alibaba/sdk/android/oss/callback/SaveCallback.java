// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). The answer to an upload.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {

    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
