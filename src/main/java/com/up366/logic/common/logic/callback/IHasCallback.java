package com.up366.logic.common.logic.callback;

/**
 * 本类为接口
 * 
 * @param <ICallback>
 */
public interface IHasCallback<ICallback> {

	/**
	 * 本方法为获得回调管理类
	 * 
	 * @return
	 */
	ICallbackMgr<ICallback> getCallbackMgr();
}
