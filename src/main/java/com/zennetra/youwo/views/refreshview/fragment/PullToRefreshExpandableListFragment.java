/*
 * Supplies an expandable pull-to-refresh list to the generic base list fragment through its view
 * factory hook.
 */
package com.zennetra.youwo.views.refreshview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zennetra.youwo.views.refreshview.PullToRefreshExpandableListView;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The inflater and saved state go unused; the activity is the view's context.
		return new PullToRefreshExpandableListView(getActivity());
	}

}
