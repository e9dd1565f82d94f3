/*
 * Help dialog that explains one of two in-app currencies, chosen by a mode flag passed at
 * construction. onCreate sets the layout, binds the views, then fills in the title, body and
 * button according to the flag.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class SendHelpWarnDialog extends Dialog{
	
	private TextView tv_send_help_title, tv_title_content;
	private View.OnClickListener mOnClickListener;
	private Button bt_charge;
	private View base_line;
	private boolean mIsMoneyMode; //是否是现金模式

	/**
	 * Leaves the listener null and the flag false, so this form always shows the non-cash text
	 * with the charge button hidden.
	 */
	public SendHelpWarnDialog(Context context) {
		super(context, R.style.myDialogTheme);
	}

	public SendHelpWarnDialog(Context context, boolean isEditMode, View.OnClickListener listener) {
		super(context, R.style.myDialogTheme);
		mIsMoneyMode = isEditMode;
		mOnClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		setContentView(R.layout.youwo_send_help_dailog);

		// The attributes are written back unchanged, so the window keeps its theme-defined layout.
		dialogWindow.setAttributes(lp);

		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		bt_charge = (Button) findViewById(R.id.bt_send_charge);
		base_line = findViewById(R.id.base_send_line);
		tv_send_help_title = (TextView) findViewById(R.id.tv_send_help_title);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);

		bt_charge.setOnClickListener(mOnClickListener);
	}

	private void initData() {
		if(mIsMoneyMode) {
			tv_send_help_title.setText("什么是现金?");
			tv_title_content.setText("现金是发单者给接单者的报酬奖励，成功完成订单即可获得现金，打赏分为试金石奖励和现金两种。");
			bt_charge.setText("充值");
		} else {
			tv_send_help_title.setText("什么是试金石?");
			tv_title_content.setText("试金石是用来发单、兑换实物和虚拟奖品，软件内发行的虚拟流通货币，试金石可以通过限时活动和每日登陆获得.");
			// The separator line is hidden together with the button.
			bt_charge.setVisibility(View.GONE);
			base_line.setVisibility(View.GONE);
		}
	}

	public String getChargeType() {
		return "充值";
	};
}
