/*
 * Popup screen where the user picks a province, city and area on a ResidencePicker. Confirm
 * returns the choice to the calling activity with result code 1; cancel closes the screen without
 * setting a result.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.view.ResidencePicker;

/**
 * 底部弹出窗口
 *
 */
public class SelectResidenceActivity extends Activity implements View.OnClickListener {
	private ResidencePicker mResidencePicker;
	private Button bt_confirm;
	private Button bt_cancel;
	private String[] residence;
	/**
	 * Starting values that confirm overwrites with the picker's choice.
	 */
	private String provinceName = "北京市";
	private String cityName = "东城区";
	private String areaName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_residence_picker);
		mResidencePicker = (ResidencePicker) findViewById(R.id.residencePicker);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_confirm.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:// 确定
			// Indexes 0 to 2 are read, so the picker's array must have at least three entries.
			residence = mResidencePicker.getResidence();
			provinceName = residence[0];
			cityName = residence[1];
			areaName = residence[2];
			// The three names are joined with no separator into a single string.
			String location = provinceName+cityName+areaName;
			Intent intent = new Intent();
			intent.putExtra("location", location);
			intent.putExtra("provice", provinceName);
			intent.putExtra("city", cityName);
			intent.putExtra("area", areaName);
			// The caller checks for code 1 and reads "location", "provice", "city" and "area";
			// cancelling leaves Android's default canceled result.
			setResult(1, intent);
			finish();
			break;
		case R.id.bt_cancel:// 取消
			finish();
			break;
		}

	}
}
