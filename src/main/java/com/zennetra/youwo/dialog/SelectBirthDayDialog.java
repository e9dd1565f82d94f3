/*
 * Lets the user pick a birth date on a BirthDayPicker. The caller's listener handles both confirm
 * and cancel, and on confirm it reads the date with getBirthday. The constructor's date is applied
 * in onCreate, and setBirthday and getBirthday use the picker, so they work only after the dialog
 * has been created.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.views.BirthDayPicker;

/**
 * 选择出生年月对话框
 * 用户选择出生年月
 */
public class SelectBirthDayDialog extends Dialog{
	
	private String currentBirthDay;
	private Button bt_confirm;
	private Button bt_cancel;
	private BirthDayPicker mDateTimePicker;
	
	private View.OnClickListener mOnClickListener;
	
	public SelectBirthDayDialog(Context context, String currentBirthDay,
			View.OnClickListener onClickListener) {
		super(context, R.style.MyAlertDialog);
		this.currentBirthDay = currentBirthDay;
		this.mOnClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_birthday_picker);
		mDateTimePicker = (BirthDayPicker) findViewById(R.id.bithdayPicker);
        setBirthday(currentBirthDay);
        bt_confirm = (Button) findViewById(R.id.bt_select_birthday_confirm);
        bt_cancel = (Button) findViewById(R.id.bt_select_birthday_cancel);
        
        bt_confirm.setOnClickListener(mOnClickListener);
        bt_cancel.setOnClickListener(mOnClickListener);
	}
	
	public String getBirthday() {
		// Reads the picker's value and keeps it as the new current date.
		currentBirthDay = mDateTimePicker.getBirthday();
		return currentBirthDay;
	}
	
	public void setBirthday(String dayStr) {
		
		String[] day = dayStr.split("-");
		// Only a string with exactly three dash-separated parts is applied; any other shape leaves
		// both the picker and currentBirthDay unchanged.
		if(day.length == 3) {
			currentBirthDay = dayStr;
			
			// For 1990-05-12 this gives wheel indices 50, 4 and 11: the year becomes an offset
			// from 1940, and the month and day become zero-based.
			int monthYear;
			int month;
			int yearDay;
			
			// 转换为滚轮下标，年份从1940开始
			monthYear = Tools.safeParseInt(day[0]) - 1940;
			month     = Tools.safeParseInt(day[1]) - 1;
			yearDay   = Tools.safeParseInt(day[2]) - 1;
			
			mDateTimePicker.setCurrentBirthDay(monthYear, month, yearDay);
		}
	}

}
