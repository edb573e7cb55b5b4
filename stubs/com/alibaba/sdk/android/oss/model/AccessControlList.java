// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). A bucket's default access.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE
}
