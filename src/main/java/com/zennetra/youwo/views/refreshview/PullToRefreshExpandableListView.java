/*
 * Supplies a plain ExpandableListView to the pull-to-refresh base and reports from the list's
 * scroll position whether a drag may start a refresh at the top or at the bottom.
 */
package com.zennetra.youwo.views.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.zennetra.youwo.pulltorefresh.view.PullToRefreshBase;

/**
 * An ExpandableListView with pull-to-refresh.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The inner list is built without the layout's attributes, so attributes set in XML do not
		// reach it.
		return new ExpandableListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ExpandableListView list = getRefreshableView();
		// An empty list counts as ready. Otherwise item 0 must be showing with its top at or below
		// the top padding. The && short-circuits, so getChildAt(0) is only read when a child
		// exists.
		return list.getChildCount() == 0
				|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ExpandableListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// Ready only when the adapter's last item is on screen and its bottom edge fits inside the
		// list's height. A last row cut off by even one pixel blocks the pull.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight();
	}
}
