/*
 * A dialog that collects complaint text, with yes and no buttons wired to the caller's listener;
 * the caller reads the text through getComplain().
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennetra.youwo.R;

public class ComplainDialog extends Dialog
{
	private Button btn_yes = null ;
	private Button btn_no = null ;
	private View.OnClickListener mOnClickListener ;
	private EditText et_complain = null ;
	
	public ComplainDialog(Context context , View.OnClickListener onClickListener)
	{
		super(context, R.style.myDialogTheme);
		mOnClickListener = onClickListener ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.youwo_complaint_dialog);
		
		btn_yes = (Button)findViewById(R.id.btn_complain_yes);
		btn_yes.setOnClickListener(mOnClickListener) ;
		btn_no = (Button)findViewById(R.id.btn_complain_no);
		et_complain = (EditText)findViewById(R.id.et_complain) ;
		btn_no.setOnClickListener(mOnClickListener) ;
	}
	
	/**
	 * Valid only after the dialog has been created, since et_complain is looked up in onCreate and
	 * is null before that. Returns an empty string when nothing was typed.
	 */
	public String getComplain()
	{
		String complain = et_complain.getText().toString() ;
		return complain ;
	}

}
