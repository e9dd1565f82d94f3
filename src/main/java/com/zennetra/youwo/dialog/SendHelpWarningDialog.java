/*
 * Warns the user when a help request is sent, with a title from the caller and one of two bottom
 * layouts chosen by a numeric warning type. Views are bound by xUtils injection, and every active
 * control routes its clicks to the caller's listener. The layout is picked once in onCreate, so
 * calling setWaringType after creation changes only what getWarningType returns, not what is
 * shown.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 发送求助时的提示dialog
 */
public class SendHelpWarningDialog extends Dialog {
	private View.OnClickListener onClickListener;
	@ViewInject(R.id.tv_send_help_warning_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.tv_input)
	private TextView tv_input;
	@ViewInject(R.id.tv_recharge)
	private TextView tv_recharge;
	@ViewInject(R.id.tv_warning)
	private TextView tv_warning;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	private int mWarningType;
	private String mWarningTitle;

	public SendHelpWarningDialog(Context context,
			View.OnClickListener onClickListener, int warningType,
			String warningTitle) {
		super(context, R.style.myDialogTheme);
		this.onClickListener = onClickListener;
		mWarningType = warningType;
		mWarningTitle = warningTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.youwo_sendhelp_dialog,
				null);
		setContentView(view);
		// Fills the @ViewInject fields from the inflated view; this must come after inflating and
		// before any field is used below.
		ViewUtils.inject(this, view);
		tv_warning.setText(mWarningTitle);
		// Types 65280 to 65282 show the input action and 65283 to 65285 the purchase pair; any
		// other type keeps the layout's default visibility and leaves every control without a
		// listener.
		if (mWarningType == 65280) {
			showInputView();// 展示输入视图
		} else if (mWarningType == 65281) {
			showInputView();// 展示输入视图
		} else if (mWarningType == 65282) {
			showInputView();// 展示输入视图
		} else if (mWarningType == 65283) {
			showPurchaseView();// 展示购买提示视图
		} else if (mWarningType == 65284) {
			showPurchaseView();// 展示购买提示视图
		} else if (mWarningType == 65285) {
			showPurchaseView();// 展示购买提示视图
		}
	}

	private void showInputView() {
		ll_bottom.setVisibility(View.GONE);
		tv_input.setVisibility(View.VISIBLE);
		tv_input.setOnClickListener(onClickListener);
		// The tag carries the warning type, so the listener knows which input case was tapped.
		tv_input.setTag(mWarningType);
	}

	/**
	 * 购买视图
	 */
	private void showPurchaseView() {
		ll_bottom.setVisibility(View.VISIBLE);
		tv_input.setVisibility(View.GONE);
		tv_recharge.setOnClickListener(onClickListener);
		// Cancel also goes to the caller, so the dialog is not dismissed here.
		tv_cancel.setOnClickListener(onClickListener);
	}

	@Override
	public void show() {
		super.show();
	}
	public void setWaringType(int warningType){
		mWarningType =warningType;
	}
	public int getWarningType(){
		return mWarningType;
	}
}
