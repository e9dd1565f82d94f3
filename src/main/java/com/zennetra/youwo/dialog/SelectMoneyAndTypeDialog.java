/*
 * Picks an amount and a type on a MoneyPicker. Confirm goes to the caller's listener, which then
 * reads getMoneyAndType. Cancel just dismisses the dialog, and so does a touch outside it.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.views.MoneyPicker;

/**
 * 选择 数目和 类型的对话框
 */
public class SelectMoneyAndTypeDialog extends Dialog {
	
	private Button bt_confirm;
	private Button bt_cancel;
	private View.OnClickListener mOnClickListener;
	private MoneyPicker mMoneyPicker;
	
	public SelectMoneyAndTypeDialog(Context context,View.OnClickListener onClickListener) {
		super(context, R.style.MyDialogStyle);
		mOnClickListener = onClickListener;		
		// Set in the constructor so it applies from the first show.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_dialog_money_picker);
		
		mMoneyPicker =(MoneyPicker) findViewById(R.id.mp_my);
		bt_confirm =(Button) findViewById(R.id.bt_money_confirm);
		bt_cancel =(Button) findViewById(R.id.bt_money_cancel);
		bt_confirm.setOnClickListener(mOnClickListener);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectMoneyAndTypeDialog.this.dismiss();
				
			}
		});
		
		
	}
	
	public int[] getMoneyAndType(){
		// Delegates to the picker looked up in onCreate, so it must not be called before the
		// dialog has been created.
		return mMoneyPicker.getMoneyAndType();
	}
	

}
