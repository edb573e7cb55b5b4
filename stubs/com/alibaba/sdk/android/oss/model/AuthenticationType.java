// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). How requests are signed.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    /** temporary credentials from an StsTokenGetter */
    FEDERATION_TOKEN,
    /** the access key and secret, signed by a TokenGenerator */
    ORIGIN_AKSK
}
