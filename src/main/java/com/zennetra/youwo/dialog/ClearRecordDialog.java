/*
 * A yes/no dialog with a mode fixed at construction. When isEdit is true it shows a text field for
 * a group name; otherwise it shows a fixed warning text. Both buttons use the caller's listener,
 * which can read the typed name through getInputGroupName once the dialog has been created.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class ClearRecordDialog extends Dialog {

	private Button btn_yes = null;
	private Button btn_no = null;
	private View.OnClickListener mOnClickListener;
	private EditText et_input;
	private TextView tv_warning;
	private boolean mIsEdit = false;

	public ClearRecordDialog(Context context,
			View.OnClickListener onClickListener, boolean isEdit) {
		super(context, R.style.myDialogTheme2);
		this.mOnClickListener = onClickListener;
		this.mIsEdit = isEdit;
	}

	/**
	 * Works only after onCreate has run, because et_input is bound there; before that, this throws
	 * a NullPointerException.
	 */
	public String getInputGroupName() {
		return et_input.getText().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.youwo_delet_record_dialog);
		tv_warning = (TextView) findViewById(R.id.tv_warning);
		et_input = (EditText) findViewById(R.id.et_input);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(mOnClickListener);
		btn_no = (Button) findViewById(R.id.btn_no);
		btn_no.setOnClickListener(mOnClickListener);
		// Exactly one of the input field and the warning text is visible.
		if (mIsEdit) {
			et_input.setVisibility(View.VISIBLE);
			tv_warning.setVisibility(View.GONE);
		} else {
			et_input.setVisibility(View.GONE);
			tv_warning.setVisibility(View.VISIBLE);
		}
	}
}
