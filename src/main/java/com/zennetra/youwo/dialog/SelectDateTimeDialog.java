/*
 * Shows a date-time picker dialog whose confirm and cancel buttons both go to the caller's
 * listener. The caller then reads the chosen value through getDateTime.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.view.DateTimePicker;

import java.util.Calendar;

public class SelectDateTimeDialog extends Dialog
{

	private DateTimePicker mDateTimePicker;
	private Button bt_confirm, bt_cancel;

	private View.OnClickListener mOnClickListener;

	public SelectDateTimeDialog(Context context, View.OnClickListener mOnClickListener)
	{
		super(context, R.style.MyDialogStyle);
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_date_picker);
		mDateTimePicker = (DateTimePicker) this.findViewById(R.id.datepicker);
		bt_confirm = (Button) this.findViewById(R.id.bt_select_time_confirm);
		bt_cancel = (Button) this.findViewById(R.id.bt_select_time_cancel);
		// The listener tells confirm from cancel by view id.
		bt_confirm.setOnClickListener(mOnClickListener);
		bt_cancel.setOnClickListener(mOnClickListener);

	}

	/**
	 * Valid only after onCreate has run, that is after the dialog has been shown, because the
	 * picker is looked up there.
	 */
	public Calendar getDateTime()
	{
		return mDateTimePicker.getDateTime();
	}

}
