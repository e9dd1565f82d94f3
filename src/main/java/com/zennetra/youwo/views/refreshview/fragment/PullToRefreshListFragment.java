/*
 * Plugs a plain PullToRefreshListView into the generic base list fragment by overriding its view
 * factory.
 */
package com.zennetra.youwo.views.refreshview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zennetra.youwo.views.refreshview.PullToRefreshListView;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Built in code with the activity as context.
		return new PullToRefreshListView(getActivity());
	}

}
