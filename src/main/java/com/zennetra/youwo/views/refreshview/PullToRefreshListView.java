package com.zennetra.youwo.views.refreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of the pull-to-refresh list fragment; it is
 * com.zennetra.youwo.pulltorefresh.view.PullToRefreshListView.
 */
public class PullToRefreshListView extends com.zennetra.youwo.pulltorefresh.view.PullToRefreshListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
