/*
 * Holds the result of an HTTP request: a status code, the request URL, an info message, the raw
 * response text and a total record count. The constants give names to code values: 0, DATA_OVER
 * (100), single- and double-digit negatives, the SSO codes from -21 to -32, and the FAIL_ codes
 * from -10000 to -10004. Both isError methods treat only 0 and 100 as non-errors.
 */
package com.up366.common.http;

public class Response {

    public static final int DATA_NOT_FOUND = -3;
    public static final int PARAM_MISSING = -1;
    public static final int PARAM_ERROR = -2;
    public static final int FAIL_NETWORK_NO_CONNECT = -10000;
    public static final int FAIL_NETWORK = -10001;
    public static final int FAIL_NETWORK_TIME_OUT = -10002;
    public static final int FAIL_NETWORK_URL_IS_NULL = -10003;
    public static final int FAIL_FORMAT_ERROR = -10004;

    public static final int RESULT_OK = 0;
    public static final int NO_AUTH = -4;
    public static final int NO_CHECK_SIGN = -8;

    /**
     * 服务器接口废弃了
     */
    public static final int DEPRECATED = -6;
    /**
     * Both isError methods count this as success, so a reply that reports finished data is not
     * treated as a failure.
     */
    public static final int DATA_OVER = 100; //已经结束的
    public static final int RESULT_V10_SERVER_ERROR   = -99;

    public static final int RESULT_SSO_NO_LOGIN       = -21;
    public static final int RESULT_SSO_VAILD_ST_FAILED = -22;
    public static final int RESULT_SSO_NO_TGT          = -23;
    public static final int RESULT_SSO_GEN_ST_OK       = -24;
    public static final int RESULT_SSO_GEN_ST_FAILED   = -25;
    public static final int RESULT_SSO_GEN_TGT_OK      = -26;
    public static final int RESULT_SSO_GEN_TGT_FAILED  = -27;
    public static final int RESULT_SSO_LOGIN_OUT_OK    = -28;
    public static final int RESULT_SSO_LOGIN_LOCKED    = -29;
    public static final int RESULT_SSO_LOGIN_FREEZE    = -30;
    public static final int RESULT_SSO_LOGIN_LOCKED_TERMINAL = -31;  //锁定客户端
    public static final int RESULT_SSO_WECHAT_LOGIN_NOT_BIND = -32;  //绑定手机号

    /**
     * A Response made with the no-arg constructor starts with a code that is neither RESULT_OK nor
     * DATA_OVER. Its isError() is therefore true until setCode is called.
     */
    private int code = -234;
    private String url;
    private String info;
    private String response;
    private int totalCount; //数据总条数

    public Response() {
    }

    public Response(int code, String url, String info, int totalCount, String response) {
        this.code = code;
        this.url = url;
        this.info = info;
        this.totalCount = totalCount;
        this.response = response;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", url='" + url + '\'' +
                ", info='" + info + '\'' +
                ", response='" + response + '\'' +
                ", totalCount=" + totalCount +
                '}';
    }

    /**
     * Example: code -3 (DATA_NOT_FOUND) gives true, and 0 or 100 gives false. Any other value,
     * positive ones included, gives true.
     */
    public boolean isError() {
        return code != RESULT_OK && code != DATA_OVER;
    }

    /**
     * Applies the same rule as the instance method, for a raw code when no Response object is at
     * hand.
     */
    public static boolean isError(int code) {
        return code != RESULT_OK && code != DATA_OVER;
    }
}
