package com.zennetra.youwo.interfaces;

import com.ta.mvc.common.TAResponse;
import com.ta.mvc.common.TAIResponseListener;

/**
 * A command's listener that answers nothing by default; callers override the callbacks they need.
 */
public class CommandListener implements TAIResponseListener {
	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(TAResponse response) {
	}

	@Override
	public void onRuning(TAResponse response) {
	}

	@Override
	public void onFailure(TAResponse response) {
	}

	@Override
	public void onFinish() {
	}
}
