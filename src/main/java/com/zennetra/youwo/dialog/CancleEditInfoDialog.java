/*
 * A two-button dialog whose cancel-edit and continue-edit buttons both call the listener passed to
 * the constructor, so that listener has to switch on the clicked view's id.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;

public class CancleEditInfoDialog extends Dialog
{
	private Button btn_cancle_edit = null ;
	private Button btn_continue_edits = null ;
	private View.OnClickListener mOnClickListener ;
	
	public CancleEditInfoDialog(Context context , View.OnClickListener onClickListener)
	{
		super(context, R.style.myDialogTheme);
		mOnClickListener = onClickListener ;
	}

	public void setCallPhoneNumber( long phoneNum )
	{
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The buttons exist only after this content view is set, which happens when the dialog is
		// first shown.
		this.setContentView(R.layout.youwo_cancle_edit_info_dialog);
		
		btn_cancle_edit = (Button)findViewById(R.id.btn_cancle_edit);
		btn_cancle_edit.setOnClickListener(mOnClickListener) ;
		
		btn_continue_edits = (Button)findViewById(R.id.btn_continue_edits);
		btn_continue_edits.setOnClickListener(mOnClickListener) ;
	}
	
	

}
