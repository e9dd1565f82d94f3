/*
 * Holder for the empty-list placeholder row, which shows either a progress area while refreshing
 * or a no-data text.
 */
package com.zennetra.youwo.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class OrderNoDataHolder extends BaseHolder {
	public LinearLayout ll_progress;
	public TextView tv_no_data;

	public OrderNoDataHolder(View view) {
		ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
		tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
	}

	public void setData(boolean isRefreshing) {
		// Both views are hidden first, so exactly one is visible after each call, even on a
		// recycled view.
		ll_progress.setVisibility(View.GONE);
		tv_no_data.setVisibility(View.GONE);
		if (isRefreshing) {// 正在刷新时显示进度图
			ll_progress.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
		}
	}
}
