package com.up366.logic.common.utils.http;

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
            case 0:
                msg = "ok";
                break;
            case -1:
                msg = "缺少参数";
                break;
            case -2:
                msg = "参数错误";
                break;
            case -3:
                msg = "无数据";
                break;
            case -4:
                msg = "无权限";
                break;
            // Besides returning text, this case starts a version check each time it is hit.
            // Calling coverMsg with -8 therefore has a side effect, and it needs ContextMgr to
            // supply IVersionUpgradeMgr at that moment.
            case -8:
                ContextMgr.getService(IVersionUpgradeMgr.class).checkNewVersion();
                msg = "参数校验失败";
                break;
            // Codes -301, -302, -303 and -201 all give the same check-your-network message, so
            // callers cannot tell them apart from the text alone.
            case -303:
            case -302:
            case -301:
            case -201:
                msg = "访问服务器失败，请检查网络连接。";
                break;
            case -206:
            case -99:
                msg = "接口异常";
                break;
            case -202:
                msg = "网络未连接";
                break;
            case -205:
                msg = "访问超时";
                break;
            case -21:
                msg = "未登录";
                break;
            default:
                msg = "错误码：" + errCode;
                break;
        }
        return msg;
    }
}
