/*
 * Asks the user to accept or reject another user's application and passes both button clicks to
 * the caller's listener. setOrderId must be called before the dialog is first shown, because
 * onCreate copies orderId into the button tags. The listener can then read applyId and orderStatus
 * back through the getters.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

/**
 * 同意或拒绝别人的报名申请
 */
public class PassApplyDialog extends Dialog {
	
	
	/**事件id,requestid**/
	private long orderId = 0;
	private long applyId = 0;
	private byte orderStatus = 0;
	
	
	private TextView tv_warning;

	/** 同意 **/
	private Button btn_yes = null;
	/** 不同意**/
	private Button btn_no  = null;
	
	private View.OnClickListener mOnClickListener;
	public PassApplyDialog(Context context,View.OnClickListener onClickListener) {
		super(context, R.style.myDialogTheme);
		mOnClickListener = onClickListener;
	}
	
	public void setOrderId(long orderId,long applyId,byte getOrderStatus)
	{
		this.orderId = orderId;
		this.applyId = applyId;
		this.orderStatus = getOrderStatus;
	}
	
	public long getApplyId()
	{
		return applyId;
	}
	public byte getOrderStatus(){
		return orderStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_pass_apply_dialog);

		tv_warning = (TextView) findViewById(R.id.tv_warning);
		

		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(mOnClickListener);
		// Both buttons carry the same orderId, boxed as a Long, so the listener tells them apart
		// by view id, not by tag.
		btn_yes.setTag(orderId);

		btn_no = (Button) findViewById(R.id.btn_no);
		btn_no.setOnClickListener(mOnClickListener);
		btn_no.setTag(orderId);

		// With orderId left at zero, the layout's own warning text stays.
		if(orderId!=0)
		tv_warning.setText(R.string.pass_enroll_msg);
	}
	
	
	
	
}
