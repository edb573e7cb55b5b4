/*
 * Event carrying the resource path of a wrong-question note that was deleted.
 */
package com.up366.ismart.common.event_bus;

public class DeleteWrongnoteSuccess
{
	private String resPath;

	public DeleteWrongnoteSuccess(String resPath){
		this.resPath = resPath;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}
}
