/*
 * Lets the user spend cash balance on diamonds: the framework hands processData a Bundle that sets
 * the balance fields, initData writes the balance into the field hint and the label, and confirm
 * checks the typed amount before sendCommand posts an exchange request. The confirm button is
 * disabled while a request is in flight and re-enabled by the success or failure callback, so
 * further taps cannot send a second request meanwhile. On success a wallet-refresh broadcast goes
 * out and the screen closes.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.ExchangeResBean;
import com.zennetra.youwo.command.LoginCommand;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.hx.chat.utils.SumUtils;

import domian.Macro;

/** 
 * 钻石购买
 */
@ContentView(R.layout.purchase_diamond_act)
public class PurchaseDiamondActivity extends TAActivity {
	@ViewInject(R.id.et_charge_money)
	private EditText et_charge_money;
	@ViewInject(R.id.tv_show_balance)
	private TextView tv_show_balance;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	/**
	 * Balance in the smallest unit: SumUtils.calYuan turns it into yuan for the label, while
	 * confirm compares the typed diamond count directly against this raw value.
	 */
	private int mCashMoney;
	private int mTouchStone;
	/**
	 * Multiplier from diamond count to the cost sent in the request; at 1, buying 250 diamonds
	 * sends a cost of 250.
	 */
	private final static int RMB_DIAMOND_RATE=1;
	private TAActivity mAct;
	private WDProgressDialog progressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the keyboard together with the screen so the amount can be typed straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mAct = this;
		 initData();
	}

	private void initData() {
		et_charge_money.setHint("可以购买钻石"+mCashMoney);
		tv_show_balance.setText("余额："+SumUtils.calYuan(mCashMoney+"")+"元，"+ " 购买钻石比例为 1:100");
	}

	@Override
	public void processData(TAResponse response) {
		Bundle bundle = (Bundle) response.getData();
		if (bundle != null) {
			// Bundle.getInt yields 0 for a missing key, so an absent value leaves that field at
			// zero.
			mCashMoney = bundle.getInt("cash_money");
			mTouchStone = bundle.getInt("touch_stone");
		}
	}
	/** 
	 * 返回
	 */ 
	@OnClick({R.id.back})
	public void backClick(View view){
		justFinishCurrent();
		
	}
	/** 
	 * 确定
	 */ 
	@OnClick(R.id.btn_confirm)
	public void confirm(View v){
		String strDiamond =et_charge_money.getText().toString();
		if(strDiamond==null||strDiamond.trim().equals("")){
			Toast.makeText(PurchaseDiamondActivity.this, "请输入要充值的钻石数目！",Toast.LENGTH_SHORT).show();
		}else {
			int diamond=Integer.parseInt(strDiamond);
			// Amounts below 100 are rejected first; with a balance of 300, typing 250 passes both
			// checks, while typing 400 fails the balance check below.
			if(diamond>=100){
				// 判断余额是否充足
				if(diamond>mCashMoney){
					Toast.makeText(PurchaseDiamondActivity.this, "余额不足，请先充值！",Toast.LENGTH_SHORT).show();
				}else {
					TARequest request=new TARequest();
					// The item type marks the exchange as diamonds, and the same count serves as
					// the quantity and, through the rate, as the cost.
					ExchangeResBean bean=new ExchangeResBean(LoginCommand.loginUserBaseInfo.uid, (byte) Macro.ITEM_TYPE_TOUCH_STONE, diamond, diamond*RMB_DIAMOND_RATE);
					request.setData(bean);
					sendCommand(request);
					// The button stays locked until one of the callbacks answers.
					btn_confirm.setText("购买中...");
					btn_confirm.setEnabled(false);
				}
			}else {
				Toast.makeText(PurchaseDiamondActivity.this, "输入的数值不小于100",Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void sendCommand(TARequest request) {
		doCommand(R.string.ExchangeMoneyCommand,
				request, new TAIResponseListener() {
					@Override
					public void onSuccess(TAResponse response) {
						// 更新钱袋里面的钻石
						Intent intent = new Intent();
						// Receivers registered for this action reload the wallet.
						intent.setAction("com.youwo.refresh.my.wallet");
						sendBroadcast(intent);
						// The screen is closed before the button is reset; the toast takes mAct
						// because this code runs inside an anonymous listener.
						back();
						btn_confirm.setEnabled(true);
						btn_confirm.setText("确定");
						Toast.makeText(mAct, "购买成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onRuning(TAResponse response) {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(TAResponse response) {
						// Restores the button so the user can try again.
						btn_confirm.setEnabled(true);
						btn_confirm.setText("确定");
						Toast.makeText(mAct, "钻石购买失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	public void onBackPressed() {
		justFinishCurrent();
	}

}
