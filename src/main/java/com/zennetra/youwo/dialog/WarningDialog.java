/*
 * Asks for a yes/no confirmation and hands both buttons to the caller's click listener, each
 * tagged with the order id boxed as a Long. setOrderId must be called before the dialog is created
 * for the tags and the message to use that id. A nonzero order id switches the text to the order
 * warning string. The apply id and order status are only stored, for the listener to read back
 * through the getters.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class WarningDialog extends Dialog {

	private View.OnClickListener mOnClickListener;
	private long orderId = 0;
	private long applyId = 0;
	private byte orderStatus = 0;

	private TextView tv_warning;
	private Button btn_yes = null, btn_no = null;

	public WarningDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.myDialogTheme);
		this.mOnClickListener = onClickListener;
	}

	public void setOrderId(long orderId, long applyId, byte getOrderStatus) {
		this.orderId = orderId;
		this.applyId = applyId;
		this.orderStatus = getOrderStatus;
	}
	
	public long getApplyId(){
		return applyId; 
	}
	
	public byte getOrderStatus(){
		return orderStatus; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_warning_dialog);
		tv_warning = (TextView) findViewById(R.id.tv_warning);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(mOnClickListener);
		btn_yes.setTag(orderId);
		btn_no = (Button) findViewById(R.id.btn_no);
		btn_no.setOnClickListener(mOnClickListener);
		btn_no.setTag(orderId);

		// With the default id of 0, the layout's own warning text is kept.
		if (orderId != 0) {
			tv_warning.setText(R.string.order_waning_msg);
		}
	}

}
