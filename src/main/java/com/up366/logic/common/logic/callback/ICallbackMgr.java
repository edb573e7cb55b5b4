package com.up366.logic.common.logic.callback;

/**
 * Implementations decide threading; CallbackMgr locks its list and delivers on the main thread.
 */
public interface ICallbackMgr<ICallback> {

	/**
	 * 本方法为添加接口
	 * 
	 * @param callback
	 */
	void addCallback(ICallback callback);

	/**
	 * 本方法为移除接口
	 * 
	 * @param callback
	 */
	void removeCallback(ICallback callback);

	/**
	 * 本方法为移除所有接口
	 * 
	 */
	void removeAll();

	/**
	 * 本方法为调用接口的回调
	 * 
	 * @param invoker
	 */
	void invokeCallback(ICallbackInvoker<ICallback> invoker);
}
