/*
 * Warns that the balance is too low to sign up and offers to recharge. The caller's listener
 * handles both the recharge and cancel buttons and tells them apart by view id.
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
 * 报名金额不足 ,提示用户 充值的dialog
 */
public class RechargeDialog extends Dialog{
	private int type = 0; //1是现金 ，2是砖石

	private Button bt_recharge;
	private Button bt_cancle;
	private TextView tv_warning;
	
	private View.OnClickListener onClickListener;
	public RechargeDialog(Context context,View.OnClickListener onClickListener, int type) {
		super(context, R.style.myDialogTheme);
		this.onClickListener = onClickListener;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_recharge_dialog);

		bt_recharge = (Button) findViewById(R.id.bt_recharge);
		bt_recharge.setOnClickListener(onClickListener);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		bt_cancle.setOnClickListener(onClickListener);
		tv_warning = (TextView) findViewById(R.id.tv_warning);
		// Type 1 shows the cash message and type 2 the diamond message; any other value keeps the
		// layout's default warning text.
		switch (type) {
		case 1: //1是现金 
			tv_warning.setText("您预存现金不足，请充值！");
			break;
		case 2: //砖石
			tv_warning.setText("您钻石不足，请充值！");
			break;
		}
	
	}
}
