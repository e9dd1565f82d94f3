package com.lorletec.ywtx.hx.chat.myviews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;

/**
 * A small dialog-styled screen that shows the intent's "msg" (under the intent's "title" when
 * there is one) and closes on 确定 with RESULT_OK, or on 取消 (shown when the intent's "cancel" is
 * set) without. It is a plain Activity, so it can carry a dialog theme.
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_activity);
		TextView title = (TextView) findViewById(R.id.tv_alert_title);
		TextView message = (TextView) findViewById(R.id.tv_alert_msg);
		String titleText = getIntent().getStringExtra("title");
		if (titleText != null) {
			title.setText(titleText);
		} else {
			title.setVisibility(View.GONE);
		}
		message.setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.btn_alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		View cancel = findViewById(R.id.btn_alert_cancel);
		cancel.setVisibility(getIntent().getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
