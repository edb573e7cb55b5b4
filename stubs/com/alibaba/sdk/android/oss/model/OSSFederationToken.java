// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). Temporary (STS) credentials.
package com.alibaba.sdk.android.oss.model;

public class OSSFederationToken {

    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    private final long expiration;

    public OSSFederationToken(String tempAk, String tempSk, String securityToken, long expiration) {
        this.tempAk = tempAk;
        this.tempSk = tempSk;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}
