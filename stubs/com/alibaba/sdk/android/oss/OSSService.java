// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). The cloud store is an outside service:
// this one keeps objects in a folder of the app (files/oss-standin/<host>/<bucket>/<key>), so an
// upload can be downloaded again; see storage.OSSFile.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;

public class OSSService {

    private Context context;
    private String globalDefaultHostId;
    private AccessControlList globalDefaultACL;
    private long customStandardTimeEpochSec;
    private ClientConfiguration clientConfiguration;
    private AuthenticationType authenticationType;
    private StsTokenGetter stsTokenGetter;
    private TokenGenerator tokenGenerator;

    OSSService() {
    }

    public void setApplicationContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.globalDefaultHostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.globalDefaultACL = acl;
    }

    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        this.customStandardTimeEpochSec = epochSec;
    }

    public void setClientConfiguration(ClientConfiguration conf) {
        this.clientConfiguration = conf;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter getter) {
        this.stsTokenGetter = getter;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        this.tokenGenerator = generator;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    /**
     * Whether a request may be signed with the credentials set: a federation token from the
     * StsTokenGetter, or a signature from the TokenGenerator.
     */
    public boolean isAuthorized(String httpMethod, String resource) {
        if (authenticationType == AuthenticationType.FEDERATION_TOKEN) {
            return stsTokenGetter != null && stsTokenGetter.getFederationToken() != null;
        }
        if (authenticationType == AuthenticationType.ORIGIN_AKSK) {
            if (tokenGenerator == null) {
                return false;
            }
            String token = tokenGenerator.generateToken(httpMethod, "", "", String.valueOf(customStandardTimeEpochSec), "", resource);
            return token != null && token.length() > 0;
        }
        return false;
    }

    /** The folder that holds the bucket's objects, or null before setApplicationContext. */
    public File getBucketDir(OSSBucket bucket) {
        if (context == null) {
            return null;
        }
        String host = globalDefaultHostId == null ? "default" : globalDefaultHostId;
        return new File(new File(new File(context.getFilesDir(), "oss-standin"), host), bucket.getBucketName());
    }
}
