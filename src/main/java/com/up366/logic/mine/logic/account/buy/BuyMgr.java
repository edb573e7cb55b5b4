/*
 * Sends the purchase requests: each public method builds an anonymous request, fills its get or
 * post parameters and hands it to HttpMgrV10 under a service key. Four methods reuse
 * ObjectRequest, which parses the answer's data with fastjson into a result class and calls back
 * with code, info and object. activeBookByCode needs no object, so its request returns the raw
 * text and calls back with code and info only. On failure both paths first run RequestCommon's own
 * error handling, then pass the text chosen by errorText.
 */
package com.up366.logic.mine.logic.account.buy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.mine.db.Product;

import java.util.Map;

/**
 * 购买管理: each call goes to the server through HttpMgrV10 with its key from the key table, and
 * answers through the callback with the server's code and message (negative codes, which are local
 * network failures, get HttpMsg's text).
 */
public class BuyMgr extends BaseMgr implements IBuyMgr {
    /** 人民币 */
    private static final String CURRENCY = "024";

    public BuyMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void addProductToOrder(final Product product, final CommonCallBack<UrlCreateOrder> callBack) {
        // A get request, so its parameters come from initParams.
        HttpMgrV10.getString("getMobileCreateOrder", new ObjectRequest<UrlCreateOrder>(UrlCreateOrder.class, callBack) {
            @Override
            public void initParams(Map<String, String> params) {
                // One product per order: goodsIds carries a single id as text, e.g. product 35
                // sends "35".
                params.put("goodsIds", String.valueOf(product.getProductId()));
                params.put("currency", CURRENCY);
            }
        });
    }

    @Override
    public void payProduct(final PostOrderData orderData, final CommonCallBack<UrlGetOrder> callBack) {
        // A post request, so the parameters are filled in initPostParams rather than initParams.
        HttpMgrV10.postString("getMobilePayOrder", new ObjectRequest<UrlGetOrder>(UrlGetOrder.class, callBack) {
            @Override
            public void initPostParams(Map<String, String> params) {
                // The whole order goes as one JSON text under data, built by fastjson from
                // PostOrderData's getters.
                params.put("data", JSONObject.toJSON(orderData).toString());
                params.put("isAgent", "0");
            }
        });
    }

    @Override
    public void rechargeMoney(final double money, final CommonCallBack<UrlGetOrder> callBack) {
        HttpMgrV10.getString("getMobileRecharge", new ObjectRequest<UrlGetOrder>(UrlGetOrder.class, callBack) {
            @Override
            public void initParams(Map<String, String> params) {
                // Concatenation gives Java's double text, e.g. 50 becomes "50.0" and 0.1 stays
                // "0.1".
                params.put("moneyAmount", money + "");
                params.put("currency", CURRENCY);
            }
        });
    }

    @Override
    public void findBookByActiveCode(final String code, final CommonCallBack<UrlBookInfo> callBack) {
        HttpMgrV10.getString("getBookInfoByCode", new ObjectRequest<UrlBookInfo>(UrlBookInfo.class, callBack) {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("code", code);
            }
        });
    }

    @Override
    public void activeBookByCode(final String code, final CommonCallBack<String> callBack) {
        // Uses RequestCommon directly because the callback receives no parsed object, only code
        // and info.
        HttpMgrV10.getString("activeBookByCode", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("code", code);
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                // The text passes through unparsed; onResponse does not use it.
                return response;
            }

            @Override
            public void onResponse(ErrInfo errInfo, String response) {
                // The two-argument form of onResult, carrying the server's code and info.
                callBack.onResult(errInfo.getCode(), errInfo.getInfo());
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                // The base error handling runs before the callback is told.
                super.onErrorResponse(errInfo);
                callBack.onResult(errInfo.getCode(), errorText(errInfo));
            }
        });
    }

    private static String errorText(ErrInfo errInfo) {
        // Example: code -1 gives HttpMsg.coverMsg(-1); code 0 or above gives the server's info
        // text.
        return errInfo.getCode() < 0 ? HttpMsg.coverMsg(errInfo.getCode()) : errInfo.getInfo();
    }

    /**
     * A request whose data is one object of type T, handed to the callback as (code, info, obj);
     * on an error obj is null.
     */
    private abstract static class ObjectRequest<T> extends RequestCommon<T> {
        /**
         * The target class for fastjson, kept because the generic type is erased at run time.
         */
        private final Class<T> clazz;
        private final CommonCallBack<T> callBack;

        ObjectRequest(Class<T> clazz, CommonCallBack<T> callBack) {
            this.clazz = clazz;
            this.callBack = callBack;
        }

        @Override
        public T hanleResponse(ErrInfo errInfo, String response) {
            // A null or empty data text makes fastjson return null, so the callback can get a null
            // object even on success.
            return JSON.parseObject(response, clazz);
        }

        @Override
        public void onResponse(ErrInfo errInfo, T response) {
            callBack.onResult(errInfo.getCode(), errInfo.getInfo(), response);
        }

        @Override
        public void onErrorResponse(ErrInfo errInfo) {
            super.onErrorResponse(errInfo);
            // The object is null here, so callers must check it before use.
            callBack.onResult(errInfo.getCode(), errorText(errInfo), null);
        }
    }
}
