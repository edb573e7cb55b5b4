/*
 * Action that CallbackMgr.invokeCallback applies to each registered listener.
 */
package com.up366.logic.common.logic.callback;

public interface ICallbackInvoker<ICallback> {

	/**
	 * 本方法为回调接口
	 * 
	 * @param callback
	 */
	void invoke(ICallback callback);
}
