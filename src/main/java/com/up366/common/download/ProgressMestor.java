/*
 * Routes a DownloadInfo update either to one DownloadListener or, when none is set, to the event
 * bus as a DownloadEvent. A listener only gets updates whose download type matches its own, or
 * every type when its type is 100. The listener is called on the main thread.
 */
package com.up366.common.download;

import com.up366.common.bus.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;

public class ProgressMestor {

	private DownloadListener listener;

	public ProgressMestor(DownloadListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Drops the update with an error log when info is null or its key is empty. The event bus path
	 * posts from whatever thread called this method.
	 */
	public void refreshDataToFront(final DownloadInfo info) {
		if (info == null || StringUtils.isEmptyOrNull(info.getKey())) {
			Logger.error("PPPPP - refreshDataToFront error :  key is  null");
			return;
		}
		if (listener != null) {
			// a listener type of 100 receives every download type
			if (listener.getDownType() != 100 && listener.getDownType() != info.getDowntype()) {
				return;
			}

			if (TaskUtils.isMainThread())
				listener.refreshData(info);
			else {
				// The posted task reads the listener field when it runs, not when it is posted, so
				// a setListener call made in between decides who receives the update.
				TaskUtils.getMainExecutor().post(new Task() {
					@Override
					public void run() throws Exception {
						listener.refreshData(info);
					}
				});
			}
		} else {
			EventBusUtils.post(new DownloadEvent(info));
			Logger.debug("PPPPP - post download event : " + info.getName());
		}
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

}
