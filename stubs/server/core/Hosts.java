// Stand-in for the app's server (not the real server): the placeholder hosts under which the app's
// code reaches each area. The versions spell one service with several placeholder domains
// ([O] mobile.Up366UrlMapper, [N] mobile.common.http.HttpMgrUtils and the URLs written into the
// managers), so an area registers its paths under each of them.
package server.core;

public final class Hosts {
    private Hosts() {
    }

    /** Log-in and tickets: Up366UrlMapper, HttpMgrUtils, ErrCodeHandleV2. */
    public static final String[] SSO = {
            "sso.eduportal.example", "sso.eduapp.example", "sso.edu-portal.example"};

    /** User info and settings: Up366UrlMapper, HttpMgrUtils, ErrCodeHandleV2, CourseMgr. */
    public static final String[] SCHOOL = {
            "school.eduportal.example", "school.eduapp.example", "school.edu-portal.example",
            "school.edu-platform.example"};

    /** [N] user api (clientId/update, wechat). */
    public static final String[] USER_API = {"user-api.eduapp.example"};

    /** File service: HttpMgrUtils.fileInfo/fileDownload, ContentDownloadHelper, StyleguideActivity. */
    public static final String[] FS = {
            "fs.eduapp.example", "fs.courseware.example", "files.eduapp.example", "fs.eduportal.example"};

    /** OSS STS token: Up366UrlMapper, HttpMgrUtils, AliFileMgr / AliFileMgrV2. */
    public static final String[] SETUP = {
            "setup.eduportal.example", "setup.eduapp.example", "setup.main-host.example"};

    /** Payment: Up366UrlMapper, HttpMgrUtils, mobile AccountMgr. */
    public static final String[] PAY = {
            "pay.eduportal.example", "pay.eduapp.example", "payment.vendor.example"};

    /** Shop (orders, balance, recharge): Up366UrlMapper, HttpMgrUtils, mobile AccountMgr. */
    public static final String[] MALL = {
            "mall.eduportal.example", "mall.eduapp.example", "mall-api.eduapp.example",
            "shop.vendor.example", "shop-api.vendor.example"};

    /** OSS endpoint (AliFileMgrV2.OSS_DEFAULT_HOST), with or without a bucket label in front. */
    public static final String OSS_ENDPOINT = "oss-cn-beijing.aliyuncs.com";

    /** Default download host (AliFileMgr.downUrlPre) until the token is fetched: reads from the token's bucket. */
    public static final String OSS_DOWNLOAD = "download-bucket.example";

    public static boolean isOss(String host) {
        return host.equals(OSS_ENDPOINT) || host.endsWith("." + OSS_ENDPOINT);
    }
}
