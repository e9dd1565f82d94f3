/*
 * Wraps an Android View in a Serializable holder with a fixed serialVersionUID.
 */
package com.zennetra.youwo.bean;

import android.view.View;

import java.io.Serializable;

public class ApplyedViewBean implements Serializable{

	public static final long serialVersionUID = 100001L;
	public View mView;
	public ApplyedViewBean(View v) {
		mView = v;
	}
}
