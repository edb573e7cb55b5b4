// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). A failed request: with the store's
// answer (getOssRespInfo) or, for a local failure, without one.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

    private final String objectKey;
    private final OSSResponseInfo ossRespInfo;

    public OSSException(String objectKey, OSSResponseInfo ossRespInfo, String message, Throwable cause) {
        super(message, cause);
        this.objectKey = objectKey;
        this.ossRespInfo = ossRespInfo;
    }

    public OSSResponseInfo getOssRespInfo() {
        return ossRespInfo;
    }

    @Override
    public String toString() {
        return "OSSException{objectKey=" + objectKey + ", " + ossRespInfo + ", message=" + getMessage() + "}";
    }
}
