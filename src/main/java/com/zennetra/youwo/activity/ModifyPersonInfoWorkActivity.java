/*
 * Shows a work picker as a dialog screen and returns the chosen value to the caller when
 * confirmed.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.view.WorkPicker;

public class ModifyPersonInfoWorkActivity extends Activity implements
		 android.view.View.OnClickListener {
	private WorkPicker sexpicker;
	private Button bt_confirm;
	private Button bt_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_sex_picker);
		sexpicker = (WorkPicker) findViewById(R.id.workpicker);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_confirm.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm://确认按钮
			Intent intent =new Intent();
			// The chosen work is stored under the key "date", so callers must read it with that
			// key.
			intent.putExtra("date", sexpicker.getWork());
			Log.d("Modify", "--------------->>>>获得职业的值是"+sexpicker.getWork());
			// Result code 1 is used, not RESULT_OK, so callers have to check for 1.
			setResult(1, intent);
			finish();
			break;
		case R.id.bt_cancel://取消按钮
			// No result is set here, so the caller gets the default RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}

	}

}
