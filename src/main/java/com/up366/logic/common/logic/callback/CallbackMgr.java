/*
 * Keeps a list of listeners of any type and delivers calls to them on the main thread: add, remove
 * and removeAll edit the list under a lock on it, and invokeCallback copies the list, then hands
 * each non-null listener to the given invoker.
 */
package com.up366.logic.common.logic.callback;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类为本地接口回调管理类.
 * 
 */
public class CallbackMgr<ICallback> implements ICallbackMgr<ICallback> {

	/**
	 * Guarded by its own monitor; may hold duplicates and nulls, since addCallback does no checks.
	 */
	private final ArrayList<ICallback> callbackList = new ArrayList<ICallback>();

	/**
	 * 本方法为添加接口
	 * 
	 * @param callback
	 */
	@Override
	public void addCallback(ICallback callback) {
		synchronized (this.callbackList) {
			this.callbackList.add(callback);
		}
	}

	/**
	 * 本方法为移除接口
	 * 
	 * @param callback
	 */
	@Override
	public void removeCallback(ICallback callback) {
		synchronized (this.callbackList) {
			this.callbackList.remove(callback);
		}
	}

	/**
	 * 本方法为移除所有接口
	 * 
	 */
	@Override
	public void removeAll() {
		synchronized (this.callbackList) {
			this.callbackList.clear();
		}
	}

	/**
	 * 本方法为调用接口的回调,调用方法为：<br>
	 * <br>
	 * invokeCallback(new ICallbackInvoker<ICallback>() {<br>
	 * &nbsp;&nbsp;public void invoke(ICallback callback) {<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;callback.onMethod(); }<br>
	 * });<br>
	 * 
	 * @param invoker
	 */
	@Override
	public void invokeCallback(final ICallbackInvoker<ICallback> invoker) {

		// 复制接口列表,提高锁的使用效率
		List<ICallback> pList = new ArrayList<ICallback>();
		// Snapshot taken under the lock so listeners can add or remove themselves during delivery
		// without affecting this round.
		synchronized (this.callbackList) {
			pList.addAll(this.callbackList);
		}

		// 把回调放在主线程里执行
		for (final ICallback p : pList) {
			if (p != null) {
				// On the main thread the invoker runs synchronously; otherwise each listener gets
				// its own posted task, so delivery is asynchronous.
				if (TaskUtils.isMainThread()) {
					invoker.invoke(p);
				} else {
					// 递交到主线程执行回调
					TaskUtils.postMainTask(new Task() {
						@Override
						public void run() {
							invoker.invoke(p);
						}
					});
				}
			}
		}
	}
}
