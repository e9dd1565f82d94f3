/*
 * Pairs two no-argument callbacks, one for refreshing and one for paging.
 */
package com.zennetra.youwo.interfaces;

public interface OnLoadDataListener {
	// 下载最新的数据
	void onLoadNewData();

	// 下载更多数据
	void onLoadMoreData();

}
