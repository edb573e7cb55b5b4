/*
 * Callback contract that receives download progress updates and names the download type it wants.
 */
package com.up366.common.download;

public interface DownloadListener {

	public void refreshData(DownloadInfo info);

	public int getDownType();
}
