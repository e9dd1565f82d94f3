/*
 * Adds no behaviour; both constructors pass straight to Sidebar, so it draws and jumps exactly as
 * Sidebar does.
 */
package com.lorletec.ywtx.hx.chat.myviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The contact picker's name for Sidebar.
 */
public class MySidebar extends Sidebar {

	public MySidebar(Context context) {
		super(context);
	}

	public MySidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
