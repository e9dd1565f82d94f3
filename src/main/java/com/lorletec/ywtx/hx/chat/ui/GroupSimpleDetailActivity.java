/*
 * Group chat simple-detail screen that adds nothing to the base activity's creation.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.os.Bundle;

import com.ta.TAActivity;

/**
 * 群聊简单信息
 * 
 * 
 */
public class GroupSimpleDetailActivity extends TAActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
