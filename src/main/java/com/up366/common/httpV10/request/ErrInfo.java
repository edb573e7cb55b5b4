/*
 * Carries the outcome of one HTTP request (a result code, the configured URL, a message, a total
 * count and the raw response body) along with the numeric codes that the request layer compares
 * against. A new instance starts with code -234, which matches none of the named constants, until
 * a caller sets a code. isError decides whether a code is a failure by comparing it with the two
 * codes it treats as success.
 */
package com.up366.common.httpV10.request;

public class ErrInfo {
    public static final int DATA_NOT_FOUND = -3;
    public static final int DATA_OVER = 100;
    /**
     * RequestCommon builds two of the network codes in this range itself: -205 for a socket
     * timeout and -201 for any other exception.
     */
    public static final int FAIL_NETWORK = -201;
    public static final int FAIL_NETWORK_NO_CONNECT = -202;
    public static final int FAIL_NETWORK_TIME_OUT = -205;
    public static final int FAIL_NETWORK_URL_IS_NULL = -204;

    public static final int NO_AUTH = -4;
    public static final int NO_CHECK_SIGN = -8;

    public static final int PARAM_ERROR = -2;
    public static final int PARAM_MISSING = -1;
    public static final int RESULT_SSO_GEN_ST_FAILED = -25;
    public static final int RESULT_SSO_GEN_ST_OK = -24;
    public static final int RESULT_SSO_GEN_TGT_FAILED = -27;
    public static final int RESULT_SSO_GEN_TGT_OK = -26;
    public static final int RESULT_SSO_LOGIN_LOCKED = -29;
    public static final int RESULT_SSO_LOGIN_OUT_OK = -28;
    public static final int RESULT_SSO_NO_LOGIN = -21;
    public static final int RESULT_SSO_NO_TGT = -23;
    public static final int RESULT_SSO_VAILD_ST_FAILED = -22;
    public static final int RESULT_V10_FORMAT_ERROR = -206;
    public static final int RESULT_V10_OK = 0;
    public static final int RESULT_V10_PARAMTER_ERROR = -301;
    public static final int RESULT_V10_ACCESS_ERROR = -303;
    public static final int RESULT_V10_TOKEN_EXPIRED = -302;
    public static final int RESULT_V10_SERVER_ERROR = -99;


    /**
     * The default -234 is not one of the constants, so an ErrInfo made with the no-argument
     * constructor counts as an error under isError until setCode is called.
     */
    private int code = -234;
    private String url;
    private String info;

    /**
     * totalCount is only stored and returned here; the error paths in RequestCommon always pass 0.
     */
    private int totalCount;
    private String response;

    public ErrInfo() {

    }

    public ErrInfo(int code, String url, String info, int totalCount, String response) {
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
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResponse() {
        return this.response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ErrInfo [code=" + this.code + ", url=" + this.url + ", info=" + this.info + ", totalCount=" + this.totalCount + ", response=" + this.response + "]";
    }

    /**
     * Returns true for every code except RESULT_V10_OK (0) and DATA_OVER (100). For example, -24
     * (RESULT_SSO_GEN_ST_OK) and the default -234 both count as errors.
     */
    public static boolean isError(int code) {
        return RESULT_V10_OK != code && DATA_OVER != code;
    }
}
