/*
 * Holds the values for an upload as plain fields: an access key id and its secret, a security
 * token, a bucket name, a default host id and a time value. It only stores what its setters
 * receive and neither checks nor uses any of them.
 */
package com.up366.logic.flipbook.logic.speech.urlmodel;

//自己封装上传到阿里云的token信息，用于上传。
public class UrlAliYunToken {

    /**
     * Stored as given; nothing here attaches a unit or an expiry rule to it.
     */
    private long currentTime;
    private String securityToken;
    private String bucketname;
    private String defaulthostid;
    private String tmpAkSecret;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getTmpAkId() {
        return tmpAkId;
    }

    public void setTmpAkId(String tmpAkId) {
        this.tmpAkId = tmpAkId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getBucketname() {
        return bucketname;
    }

    public void setBucketname(String bucketname) {
        this.bucketname = bucketname;
    }

    public String getDefaulthostid() {
        return defaulthostid;
    }

    public void setDefaulthostid(String defaulthostid) {
        this.defaulthostid = defaulthostid;
    }

    public String getTmpAkSecret() {
        return tmpAkSecret;
    }

    public void setTmpAkSecret(String tmpAkSecret) {
        this.tmpAkSecret = tmpAkSecret;
    }

    /**
     * Pairs with tmpAkSecret; it is declared last but is an ordinary field with normal accessors.
     */
    private String tmpAkId;

}
