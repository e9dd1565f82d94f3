/*
 * Tells the user they were picked to receive a red packet and shows the amount and a currency
 * icon, both read from the Bundle given to the constructor. The single button only dismisses the
 * dialog.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.SumUtils;

/**
 * 被选中为红包接受者时的warning 弹框
 */
public class RedRewardWarningDialog extends Dialog {

	/**钱样式的图片标签**/
	private SimpleDraweeView mIvMoneyIcon = null;
	/**钱数**/
	private TextView mTvMoneyNum = null;
	/** 我知道 **/
	private Button   iKnowClick = null;
	
	/**传递过来的数据**/
	private Bundle   mBundle ;
	
	public RedRewardWarningDialog(Context context,Bundle bundle) {
		super(context, R.style.myDialogTheme2);
		mBundle = bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiver_reward_tip_dialog);
		mIvMoneyIcon = (SimpleDraweeView) findViewById(R.id.iv_money_icon);
		mTvMoneyNum  = (TextView )findViewById(R.id.tv_money_num);
		iKnowClick  = (Button )findViewById(R.id.btn_i_know);
		iKnowClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		String moneny_num=null;
		// Bundle.getInt returns 0 for a missing key, so only money_type 2 selects diamonds;
		// anything else, including a missing type, shows the money icon.
		if(mBundle.getInt("money_type")==2){
			//钻
			  mIvMoneyIcon.setImageResource(R.drawable.red_money_diamond);
			  // Diamonds are shown as the raw integer count.
			  moneny_num= mBundle.getInt("money_num")+""; 
		}else{
			  mIvMoneyIcon.setImageResource(R.drawable.red_money_rmb);
			  // Other amounts are passed as a decimal string through SumUtils.calYuan before
			  // display.
			  moneny_num= SumUtils.calYuan(mBundle.getInt("money_num")+""); 
		}
		  mTvMoneyNum.setText(moneny_num);
	}
}
