/*
 * Abstract callback contract for an xUtils request: T is the value the subclass builds from a
 * ResponseInfo carrying R, and onSuccess or onFailure then receives that value or the
 * NetException.
 */
package com.up366.common.http.request;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.up366.common.exception.NetException;

import java.util.HashMap;
import java.util.Map;

public abstract class XhttpRequestCommon<T, R> {

    private Map<String, String> getDefaultParams() {
        Map<String, String> stringMap = new HashMap<>();
        return stringMap;
    }

    /**
     * Hook with an empty body; subclasses may override it to add shared params.
     */
    public void initDefaultParams(RequestParams defaultParams) {
    }

    // 请求网络返回的数据的处理
    public abstract T handleResponse(ResponseInfo<R> resultInfo);

    public abstract void initParams(RequestParams params);

    // 失败回调方法
    public abstract void onFailure(NetException exception, String error);

    // 成功回调方法
    public abstract void onSuccess(T result);

}
