// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). What the store answered to a failed request.
package com.alibaba.sdk.android.oss.model;

public class OSSResponseInfo {

    private final int statusCode;

    public OSSResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "OSSResponseInfo{statusCode=" + statusCode + "}";
    }
}
