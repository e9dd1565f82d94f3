/*
 * Holds the views of the order list row shown when there is no order to list, and switches them by
 * refresh state. setData first hides all three parts, then shows the empty tips and the no-data
 * text only when no refresh is running.
 */
package com.zennetra.youwo.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class OrderNoDataHolder extends BaseHolder {
	// 进度模块
	public LinearLayout ll_progress;
	// 目前尚无订单提示模块
	public RelativeLayout rl_empty_tips;
	// 没有数据的提示语
	public TextView tv_no_data;

	public OrderNoDataHolder(View view) {
		// 进度模块
		this.ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
		// 目前尚无订单提示模块
		this.rl_empty_tips = (RelativeLayout) view
				.findViewById(R.id.rl_empty_tips);
		// 没有数据的提示语
		this.tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
	}

	/**
	 * During a refresh all three parts stay hidden; ll_progress is never made visible by this
	 * method.
	 */
	public void setData(boolean isRefreshing) {
		this.ll_progress.setVisibility(View.GONE);
		this.rl_empty_tips.setVisibility(View.GONE);
		this.tv_no_data.setVisibility(View.GONE);
		// Not refreshing means loading has finished with nothing to show, so the empty tips and
		// the no-data text appear.
		if(!isRefreshing){
			this.rl_empty_tips.setVisibility(View.VISIBLE);
			this.tv_no_data.setVisibility(View.VISIBLE);
		}
	}

}
