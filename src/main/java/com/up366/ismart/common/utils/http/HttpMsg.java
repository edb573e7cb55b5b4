/*
 * Turns a numeric result code from an HTTP call into a Chinese message for display; known codes
 * get fixed text, and any other code is shown with its number.
 */
package com.up366.ismart.common.utils.http;

public class HttpMsg {
    public static String coverMsg(int code){
        String s;
        switch (code){
            case -3:
                s = "无数据";
                break;
            case -4:
                s = "无权限";
                break;
            // These five codes all share one network-failure message.
            case -99:
            case -201:
            case -302:
            case -303:
            case -301:
                s = "访问服务器失败，请检查网络连接。";
                break;
            case -202:
                s = "网络未连接";
                break;
            case -205:
                s = "访问超时";
                break;
            case 0:
                s = "ok";
                break;
            case 4:
                s = "旧密码错误";
                break;
            // Example: code 500 yields the error-code prefix followed by 500.
            default:
                s = "错误码：" + code;
                break;
        }
        return s;
    }
}
