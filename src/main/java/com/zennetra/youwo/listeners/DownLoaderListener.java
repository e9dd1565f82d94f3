/*
 * Callback for download progress, with file path and url, or failure.
 */
package com.zennetra.youwo.listeners;

public interface DownLoaderListener {
	public void onProgress(int progress,String filePath, String url);

	public void downloadFail(String msg);
}
