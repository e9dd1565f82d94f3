/*
 * Offers three actions for a phone number: place a call, copy the number to the clipboard, or just
 * close. The constructor stores the number and the context. onCreate binds the views and routes
 * every tap to the single onClick switch. Each branch of that switch ends by dismissing the
 * dialog.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.utils.T;

public class CallAndSelectDialog extends Dialog implements View.OnClickListener{

	private String mNumber = "";
	private String mOrderId = "0";
	private String mCreateId = "0";
	private Context mContext;
	private TextView tv_phonenumber;
	private TextView tv_call;
	private TextView tv_copy_phonenumber;
	private TextView tv_look_order_detail;
	
	public CallAndSelectDialog(Context context,String number,String orderId,String createId) {
		super(context, R.style.myDialogTheme);
		mNumber = number;
		mOrderId = orderId;
		mCreateId = createId;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_call_and_select);
		tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		tv_phonenumber.setText(mNumber);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_copy_phonenumber = (TextView) findViewById(R.id.tv_copy_phonenumber);
		tv_look_order_detail = (TextView) findViewById(R.id.tv_look_order_detail);
		tv_call.setOnClickListener(this);
		tv_copy_phonenumber.setOnClickListener(this);
		tv_look_order_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three option views share this listener, so the view id decides the action.
		switch (v.getId()) {
		case R.id.tv_call:
			//呼叫
			Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri
					.parse("tel:" + mNumber));
			// NEW_TASK is needed because the call is started from the application object rather
			// than an activity. ACTION_CALL dials at once instead of opening the dialer, which
			// requires the CALL_PHONE permission.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.instance.startActivity(intent);
			dismiss();
			break;
		case R.id.tv_copy_phonenumber:
			//复制到剪切版
		    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		    T.showShort(MyApplication.instance, "复制号码成功");
		    // Appending "" turns a null number into the text "null" rather than passing null to
		    // the clipboard.
		    cmb.setText(mNumber + "");
		    dismiss();
			break;
		case R.id.tv_look_order_detail:
			//查看详情
			dismiss();
			break;
		}
	}

}
