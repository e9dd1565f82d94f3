/*
 * Shows a confirmation screen for cancelling an order and reports the choice to the caller:
 * ConfirmClick finishes with RESULT_OK, while ColseClick finishes without setting a result, which
 * Android delivers as RESULT_CANCELED.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zennetra.youwo.R;

public class YouwoOrderDetailCancelOrderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_delete_order);
	}

	public void ColseClick(View view) {
		this.finish();
	}

	public void ConfirmClick(View view) {
		setResult(RESULT_OK);
		this.finish();
	}
}
