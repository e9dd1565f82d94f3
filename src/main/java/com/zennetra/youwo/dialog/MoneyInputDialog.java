/*
 * Dialog that asks for a reward amount in diamonds (type 2) or cash (any other type) and passes
 * the validated whole number to an InputDialogCallback. The constructor stores the balance, the
 * type and the callback. onCreate runs on first show and uses them to set the hint, a character
 * limit and the minimum-reward line, then wires the two buttons. Confirm parses the text and
 * checks it against the minimums in SendHelpActivity. An amount below the minimum gets a toast and
 * a warning colour on the hint line. Otherwise the dialog calls the callback, hides the keyboard
 * and closes.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.SendHelpActivity;
import com.zennetra.youwo.listeners.InputDialogCallback;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MoneyInputDialog extends Dialog {
	@ViewInject(R.id.tv_input_cancel)
	private TextView tv_input_cancel;
	@ViewInject(R.id.tv_input_confirm)
	private TextView tv_input_confirm;
	@ViewInject(R.id.et_input_amount)
	private EditText et_input_amount;
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
    private InputMethodManager inputMethodManager;
	private Context mContext;
	/**
	 * Balance shown in the field hint. It is read only in onCreate, so setAmount must be called
	 * before the first show to have any effect.
	 */
	private int mAmount;
	/**
	 * 2，钻石；其他，现金
	 */
	private int mMoneyType;
	private InputDialogCallback mInputCallback;
	
	public MoneyInputDialog(Context context,InputDialogCallback callback,int amount,int moneyType){
		super(context,R.style.myDialogTheme);
		mContext = context ;
		mInputCallback = callback ;
		mAmount = amount ;
		mMoneyType = moneyType ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.getLayoutInflater().inflate(R.layout.money_input_dialog, null);
		setContentView(view);
		// Binds the @ViewInject fields from the inflated view, and every view access below depends
		// on this running first.
		ViewUtils.inject(this, view);
		
		inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(mMoneyType == 2){
			et_input_amount.setHint("可悬赏钻石余额: "+mAmount);
			// The length filter caps the text at 5 characters for diamonds against 4 for cash. If
			// only digits are typed, this bounds the amount at 99999 or 9999.
			InputFilter[] filters = {new InputFilter.LengthFilter(5)}; 
		    et_input_amount.setFilters(filters); 
		    tv_hint.setText("至少悬赏"+PhpParamsManager.instance.getLeastDiamond()+"钻石");
		}else{
			et_input_amount.setHint("可悬赏现金余额: "+mAmount);
			InputFilter[] filters = {new InputFilter.LengthFilter(4)}; 
		    et_input_amount.setFilters(filters); 
		    tv_hint.setText("至少悬赏"+PhpParamsManager.instance.getLeastRMB()+"元");
		}
		
		tv_input_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String moneyAmount = et_input_amount.getText().toString();
				int moneyNum ;
				// mMoneyType is read again at click time, so calling setMoneyType after the first
				// show changes this check but not the hint or filter set in onCreate.
				if(mMoneyType == 2){
					
					// Empty text counts as 0 and is tested against the minimum like any other
					// amount.
					if(moneyAmount != null && moneyAmount.equals("")){
						moneyNum = 0 ;
					}else{
						moneyNum = Tools.safeParseInt(moneyAmount) ;
					}
					if(moneyNum < SendHelpActivity.LOWEST_DIAMOND_COUNT){
						Toast.makeText(mContext,"悬赏钻石不能少于"+SendHelpActivity.LOWEST_DIAMOND_COUNT, Toast.LENGTH_SHORT).show();
						setTextWarningColor();
						return ;
					}
				}else{
					if(moneyAmount != null && moneyAmount.equals("")){
						moneyNum = 0 ;
					}else{
						moneyNum = Tools.safeParseInt(moneyAmount) ;
					}
					if(moneyNum < SendHelpActivity.LOWEST_CASH_COUNT){
						Toast.makeText(mContext,"悬赏现金不能少于"+SendHelpActivity.LOWEST_CASH_COUNT+"元", Toast.LENGTH_SHORT).show();
						setTextWarningColor();
						return ;
					}
				}
				// The callback gets the amount before the keyboard is hidden and the dialog
				// closes. A rejected amount returns earlier and leaves the dialog open for another
				// try.
				mInputCallback.getInputData(moneyNum);
				if(inputMethodManager.isActive()){
					inputMethodManager.hideSoftInputFromWindow(et_input_amount.getWindowToken(), 0); 
				}
				dismiss();
			}
		});
		
		tv_input_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_input_confirm.setTag(et_input_amount);
	}
	
	private void setTextWarningColor(){
		tv_hint.setTextColor(mContext.getResources().getColor(R.color.send_help_money_insufficient));
	}
	
	public void setAmount(int amount){
		mAmount = amount ;
	}
	
	public void setMoneyType(int moneyType){
		mMoneyType = moneyType ;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
	}
}
