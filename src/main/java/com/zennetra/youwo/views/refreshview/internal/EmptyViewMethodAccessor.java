package com.zennetra.youwo.views.refreshview.internal;

import android.view.View;

/**
 * Simple Interface to allow us to call setEmptyView on EmptyView
 */
public interface EmptyViewMethodAccessor {

	/**
	 * If the extending class is using a internal {@link AdapterView}, override
	 * this method and call {@link AdapterView#setEmptyView(View)}
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * If the extending class is using a internal {@link AdapterView}, override
	 * this method and call
	 * {@link AdapterView#setEmptyView(View)}
	 */
	public void setEmptyView(View emptyView);

}
