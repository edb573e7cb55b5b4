/*
 * Builds a WeChat pay request from the server's prepay id and timestamp plus the fixed app and
 * merchant ids, signs it and hands it to the WeChat app. The method returns nothing, and the send
 * result is only logged.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up366.common.digest.MD5;
import com.up366.common.log.Logger;
import com.up366.pay.common.PayConstants;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * WeChat pay: hands the prepay order the server made to the WeChat app, signed with the
 * merchant key.
 */
public class WXUtil {

    public static void sendPayReq(Activity activity, String prepayId, String timeStamp) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PayConstants.APP_ID);
        api.registerApp(PayConstants.APP_ID);

        PayReq req = new PayReq();
        req.appId = PayConstants.APP_ID;
        req.partnerId = PayConstants.MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A random UUID with its dashes removed gives a fresh 32-character hex nonce for each
        // request.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = timeStamp;

        // sign: the parameters in name order as a=1&b=2, then &key=<API key>, MD5 in upper case
        Map<String, String> params = new TreeMap<>();
        // The TreeMap keeps its keys sorted, which gives the name order the signature needs. The
        // keys are the lowercase parameter names, not PayReq's field names.
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Every pair ends with "&", so the key joins after the last pair, e.g.
            // appid=A&noncestr=N&...&timestamp=T&key=K.
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(PayConstants.API_KEY);
        req.sign = MD5.md5(sb.toString()).toUpperCase();

        boolean sent = api.sendReq(req);
        Logger.info("WXUtil - sendPayReq - prepayId:" + prepayId + " sent:" + sent);
    }
}
