package com.up366.logic.common.utils.http;

import com.up366.common.httpV10.request.ErrInfo;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.versionupgrade.IVersionUpgradeMgr;

/**
 * 网络请求错误信息
 */
public class HttpMsg {

    /**
     * Maps a request error code to a message for the user. Only the codes listed get fixed text;
     * any other code, positive ones included, gives "错误码：" followed by the number, so 500 gives
     * "错误码：500".
     */
    public static String coverMsg(int errCode) {
        String msg = null;
        switch (errCode) {
            case ErrInfo.RESULT_V10_OK:
                msg = "ok";
                break;
            case ErrInfo.PARAM_MISSING:
                msg = "缺少参数";
                break;
            case ErrInfo.PARAM_ERROR:
                msg = "参数错误";
                break;
            case ErrInfo.DATA_NOT_FOUND:
                msg = "无数据";
                break;
            case ErrInfo.NO_AUTH:
                msg = "无权限";
                break;
            // Besides returning text, this case starts a version check each time it is hit.
            // Calling coverMsg with NO_CHECK_SIGN therefore has a side effect, and it needs
            // ContextMgr to supply IVersionUpgradeMgr at that moment.
            case ErrInfo.NO_CHECK_SIGN:
                ContextMgr.getService(IVersionUpgradeMgr.class).checkNewVersion();
                msg = "参数校验失败";
                break;
            // These four codes all give the same check-your-network message, so callers cannot
            // tell them apart from the text alone.
            case ErrInfo.RESULT_V10_ACCESS_ERROR:
            case ErrInfo.RESULT_V10_TOKEN_EXPIRED:
            case ErrInfo.RESULT_V10_PARAMTER_ERROR:
            case ErrInfo.FAIL_NETWORK:
                msg = "访问服务器失败，请检查网络连接。";
                break;
            case ErrInfo.RESULT_V10_FORMAT_ERROR:
            case ErrInfo.RESULT_V10_SERVER_ERROR:
                msg = "接口异常";
                break;
            case ErrInfo.FAIL_NETWORK_NO_CONNECT:
                msg = "网络未连接";
                break;
            case ErrInfo.FAIL_NETWORK_TIME_OUT:
                msg = "访问超时";
                break;
            case ErrInfo.RESULT_SSO_NO_LOGIN:
                msg = "未登录";
                break;
            default:
                msg = "错误码：" + errCode;
                break;
        }
        return msg;
    }
}
