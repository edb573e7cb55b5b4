/*
 * Routes the error code of a failed HTTP request to a recovery step. Some codes go back to the
 * request's own error callback on the main task. Others fetch a service ticket and resend the
 * request with it, or park the request in a static map until login finishes. The constructor
 * registers the instance with the event bus so that onEvent, on AuthLoginSuccess, replays the
 * parked ticket requests. The counter and maps are static, so every instance shares them.
 */
package com.up366.ismart.common.utils.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.httpV10.request.SimpleCodeHandle;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络异常
 */
public class ErrCodeHandle extends SimpleCodeHandle {

	/**
	 * Counts -22 replies and is reset to zero only when handle sees -24.
	 */
	private static int ST_REQ_COUNT = 0;
	public static
	Map<String, RequestCommon<?>> failedMap = new HashMap<String, RequestCommon<?>>();
	private static Map<String, RequestCommon<?>> unAutherMap = new HashMap<String, RequestCommon<?>>();
	private static Map<String, RequestCommon<?>> genSTMap = new HashMap<String, RequestCommon<?>>();
	
	public ErrCodeHandle(){
		EventBusUtils.register(this);
	}
	
	@Override
	public <T> void handle(RequestCommon<T> requestParams, ErrInfo errInfo) {

		switch (errInfo.getCode()) {

		case -28:
			// ignored, no error response is posted
			break;
		case -27://结束请求票据时候的异常
			postErrResponse(requestParams, errInfo);
			break;
		case -26://结束请求票据时候的异常
			postErrResponse(requestParams, errInfo);
			break;
		case -21:// 票据校验为空,我们去请求一个票据
			requestServiceTicket(requestParams);
			break;

		case -22:
			ST_REQ_COUNT++;
			// With the limit of 30, the 29th -22 still fetches a ticket, while the 30th and later
			// only log, and that request gets no error callback.
			if(ST_REQ_COUNT<30)
			  requestServiceTicket(requestParams);
			else 
				Logger.error("\u767b\u5f55\u9a8c\u8bc1\uff0c\u7968\u636e\u6821\u9a8c\u5931\u8d25 \u6b21\u6570 \uff1a " + ST_REQ_COUNT);
			break;
		case -24:
			//清空登录验证失败次数
			ST_REQ_COUNT =0;
			// A -24 reaching handle is still reported as an error; only the -24 inside
			// requestServiceTicket's reply carries a usable ticket.
			postErrResponse(requestParams, errInfo);
			break;
		// The key joins the config URL with the request's identity hash, so two pending requests
		// to the same URL are both kept.
		case -23:// 重新登录后再请求票据
			// Keyed by config URL and request instance, so every pending request for the same URL
			// is kept while waiting for login.
			genSTMap.put(requestParams.getConfigUrl() + "#" + System.identityHashCode(requestParams), requestParams);
			ContextMgr.getService(IAuthMgr.class).autoLoginSSO();
			break;
		case -25:// 重新登录后再请求票据
			genSTMap.put(requestParams.getConfigUrl() + "#" + System.identityHashCode(requestParams), requestParams);
			ContextMgr.getService(IAuthMgr.class).autoLoginSSO();
			break;
		case -302:
			
			GB.getCallBack().tokenInvalidReLogin();
			// Keyed by config URL alone, so a later request to the same URL replaces the earlier
			// one.
			unAutherMap.put(requestParams.getConfigUrl(), requestParams);

			break;
		default:
			postErrResponse(requestParams, errInfo);
		}
		
	}


	/**
	 * 请求票据
	 * 
	 * @param requestParams
	 */
	private <T> void requestServiceTicket(final RequestCommon<T> requestParams) {

		// Asks the "serviceTicket" endpoint for a ticket bound to the original request's URL; the
		// result comes back through onErrorResponse, not hanleResponse.
		HttpMgrV10.postString("serviceTicket", new RequestCommon<String>() {

			@Override
			public void initPostParams(Map<String, String> postParams) {

				postParams.put("service", requestParams.getUrl());

			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				return null;
			}

			@Override
			public void onErrorResponse(ErrInfo error) {

				// A -24 reply holds JSON whose serverTicket field is attached with setAddST. The
				// request is then resent as POST for method 1 or GET for method 0. Any other code
				// falls through to the superclass handling.
				if (-24 == error.getCode()) {
					String ticket = error.getResponse();
					
					JSONObject jsObj = JSON.parseObject(ticket);

					requestParams.setAddST(true, jsObj.getString("serverTicket"));
					if (requestParams.getMethod() == 1) {
						HttpMgrV10.postString(requestParams.getConfigUrl(), requestParams);
					} else if (requestParams.getMethod() == 0) {

						HttpMgrV10.getString(requestParams.getConfigUrl(), requestParams);
					} else {
						Logger.error("\u4e0d\u652f\u6301\u7684\u65b9\u6cd5", new IllegalStateException("\u4e0d\u652f\u6301\u7684\u65b9\u6cd5"));
					}
				} else {

					super.onErrorResponse(error);
				}
			}

		});

	}
	
	private static <T> void postErrResponse(final RequestCommon<T> requestParams, final ErrInfo errInfo) {
		 // The error callback runs on the main task, not on the thread that called handle.
		 TaskUtils.postMainTask(new Task() {
			@Override
			public void run() throws Exception {
				requestParams.onErrorResponse(errInfo);
				
			}
		});
	}
	
	@Deprecated
	public static void doUnAutherRequest() {
		for (Map.Entry<String, RequestCommon<?>> entry : unAutherMap.entrySet()) {
			String cfgUrl = entry.getKey();
			Logger.info("HHHHH - doUnAutherRequest : " + cfgUrl);
			// Every parked request is replayed as GET, whatever its original method, and the map
			// is emptied after the loop.
			HttpMgrV10.getString(cfgUrl, entry.getValue());
		}
		unAutherMap.clear();
	}
	

	private void doGenSTRequest() {
		for (Map.Entry<String, RequestCommon<?>> entry : genSTMap.entrySet()) {
			String cfgUrl = entry.getKey();
			Logger.info("HHHHH - doFailedGenSTMapRequest : " + cfgUrl);
			// Each parked request gets a fresh ticket of its own; the map is cleared only after
			// all of them have been started.
			requestServiceTicket(entry.getValue());
		}
		genSTMap.clear();
	}
	
	/**
	 * Runs only because the constructor registered this instance with the event bus.
	 */
	public void onEvent(AuthLoginSuccess e){
		doGenSTRequest();
	}

}
