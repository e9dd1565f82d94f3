/*
 * A dialog with cancel and call buttons that both report to the single listener given at
 * construction, which tells them apart by view id; it can also display a phone number.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class CallPhoneDialog extends Dialog
{
	private Button btn_cancle = null ;
	private Button btn_call_phone = null ;
	private View.OnClickListener mOnClickListener ;
	private TextView tv_warning ;
	private long callPhoneNumber = 0;
	
	public CallPhoneDialog(Context context , View.OnClickListener onClickListener)
	{
		super(context, R.style.myDialogTheme);
		mOnClickListener = onClickListener ;
	}

	public void setCallPhoneNumber( long phoneNum )
	{
		callPhoneNumber = phoneNum ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.youwo_callphone_dialog);
		tv_warning = (TextView)findViewById(R.id.tv_warning) ;
		
		btn_cancle = (Button)findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(mOnClickListener) ;
		
		btn_call_phone = (Button)findViewById(R.id.btn_call_phone);
		btn_call_phone.setOnClickListener(mOnClickListener) ;
		
		// The number must be set before the dialog is first shown, because onCreate reads it only
		// once; 0 leaves the layout's own text in place.
		if( callPhoneNumber != 0 )
		{
			tv_warning.setText( callPhoneNumber + "") ;
		}
	}
}
