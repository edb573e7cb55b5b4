/*
 * Holds the temporary OSS credentials, bucket name and endpoint host that fastjson fills through
 * the setters from the token endpoint's JSON body. Both upload managers read the key id, secret,
 * security token, bucket and host from it to build an OSSClient.
 */
package com.up366.mobile.common.utils.alifile;

public class AliYunToken {
    private long currentTime;
    private String tmpAkId;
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
}
