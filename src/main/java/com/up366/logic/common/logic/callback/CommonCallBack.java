/*
 * Base result listener whose onResult overloads all do nothing, so a subclass overrides only the
 * forms its caller invokes.
 */
package com.up366.logic.common.logic.callback;

import com.alibaba.fastjson.JSONObject;

public class CommonCallBack<T> {

	public void onResult(int ret) {
	}

	public void onResult(int ret, T obj) {
	}

	public void onResult(String err) {
	}

	public void onResult(int ret, String err, T obj) {
	}

	public void onResult(JSONObject jsObj) {
	}
}
