/*
 * Abstract callback contract for a request built on xUtils RequestParams. Subclasses fill
 * parameters in initParams and convert the response text in handleResponse, and receive either
 * onSuccess with the result or onFailure with an ErrInfo.
 */
package com.up366.common.httpV10.request;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口访问请求父类
 * 
 * @Package com.up366.common.httpV10.request
 * @ClassName: XhttpRequestCommon
 */
public abstract class XhttpRequestCommon<T, R> {

	public abstract T handleResponse(ErrInfo errInfo, String response);

	public void initDefaultParams(RequestParams default_params) {
	}

	public abstract void initParams(RequestParams params);

	public abstract void onSuccess(T result);

	public abstract void onFailure(ErrInfo errInfo);

	private Map<String, String> getDefaultParams() {
		return new HashMap<String, String>();
	}

}
