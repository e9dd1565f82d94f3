/*
 * Dialog that hosts a residence picker and gives both of its buttons to one caller-supplied
 * listener, which must tell them apart by view id.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.view.ResidencePicker;

public class SelectResidenceDialog extends Dialog {

	private ResidencePicker mResidencePicker;
	private Button bt_confirm, bt_cancel;
	private View.OnClickListener mOnClickListener;

	public SelectResidenceDialog(Context context,
			View.OnClickListener onClickListener) {
		super(context, R.style.MyDialogStyle);
		mOnClickListener = onClickListener;
	}

	/**
	 * Views are bound here, when the dialog is first created, so getresidence returns the picker's
	 * values only after the dialog has been shown; before that the picker field is null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_residence_picker);
		mResidencePicker = (ResidencePicker) findViewById(R.id.residencePicker);
		bt_confirm = (Button) findViewById(R.id.bt_select_residence_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_select_residence_cancel);
		bt_confirm.setOnClickListener(mOnClickListener);
		bt_cancel.setOnClickListener(mOnClickListener);
	}

	public String[] getresidence() {
		String[] residence = mResidencePicker.getResidence();
		return residence;
	}
}
