// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). Network settings.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

    private int connectTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;
    private int maxConnections = 5;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }
}
