/*
 * Confirmation dialog for cancelling an order. It inflates its layout and hands the caller's
 * listener to the yes button, so the caller decides what confirming does, including whether the
 * dialog is dismissed. No other control in the layout is wired here.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;

/**
 * 取消订单     提示对话框
 */

public class CancelOrderDialog extends Dialog{
	
	private Button btn_yes = null;
	private View.OnClickListener mOnClickListener;
	
	public CancelOrderDialog(Context context,View.OnClickListener onClickListener) {
		super(context, R.style.myDialogTheme);
		this.mOnClickListener = onClickListener;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.order_detail_cancel_order_dialog);
          btn_yes = (Button) findViewById(R.id.btn_cancel_yes);
          btn_yes.setOnClickListener(this.mOnClickListener);
    }
}
