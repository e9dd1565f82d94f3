package com.zennetra.youwo.activity;

import com.zennetra.youwo.im.controller.HXSDKHelper;
import com.ta.TAActivity;

public class IMActivity extends TAActivity{
	
	@Override
	public void onResume() {
		super.onResume();
		// Resets the IM notifier every time an IM screen returns to the foreground.
		HXSDKHelper.getInstance().getNotifier().reset();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
