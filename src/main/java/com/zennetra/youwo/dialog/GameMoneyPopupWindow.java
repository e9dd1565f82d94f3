/*
 * A full-screen popup for buying game currency with the app's other balance. The four preset
 * buttons and the free-text field both set chargeGameMoney and refresh the needed-amount label
 * through SumUtils, with at most one preset highlighted. Confirm compares the shown balance with
 * that label and, if it is enough, sends an exchange command through MyApplication; failures are
 * shown as a short message. The input and confirm rows stay hidden until the exchange button is
 * tapped, and clearAllStatus() hides them again.
 */
package com.zennetra.youwo.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.ExchangeResBean;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.utils.SumUtils;
import com.zennetra.youwo.utils.T;

import domian.Macro;

import java.util.ArrayList;
import java.util.List;

public class GameMoneyPopupWindow implements View.OnClickListener
{
	private ViewGroup mRootView ;
	private View mBaseView ;
	private int mAnimType ;
	private Button btn_confirm ,btn_exchange ,btn_num100 ,btn_num500 ,btn_num1000 ,btn_num2000 ;
	private EditText et_input_else_num ;
	private LinearLayout ll_input_money ,ll_confirm ;
	/**
	 * Preset buttons in index order 0 to 3. showBtnNumbg highlights the one matching its index,
	 * and any other index, such as 5, un-highlights all four.
	 */
	private List<Button> btnNums = null ;
	private Context mContext = null ;
	private TextView tv_game_money_balance ,tv_youwo_money_balance,tv_need_youwo_money_num;
	/**
	 * The chosen amount, kept as text; "0" means nothing is chosen and makes confirm do nothing.
	 */
	private String chargeGameMoney = "0" ;
	
	public GameMoneyPopupWindow(View baseView , int animType ,Context context)
	{
		mRootView = (ViewGroup) LayoutInflater.from(context).inflate( R.layout.youwo_game_money_main_pop, null);
		mBaseView = baseView ;
		mAnimType = animType ;
		mContext = context ;
		initComponent() ;
	}
	
	
	private void initComponent()
	{
		 btnNums = new ArrayList<Button>() ;
		 ll_input_money = (LinearLayout)mRootView.findViewById(R.id.ll_input_money) ;
		 ll_confirm = (LinearLayout)mRootView.findViewById(R.id.ll_bottom) ;
		 
		 btn_confirm = (Button)mRootView.findViewById(R.id.btn_confirm) ;
		 btn_exchange = (Button)mRootView.findViewById(R.id.btn_exchange) ;
		 btn_num100 = (Button)mRootView.findViewById(R.id.btn_num100) ;
		 btn_num500 = (Button)mRootView.findViewById(R.id.btn_num500) ;
		 btn_num1000 = (Button)mRootView.findViewById(R.id.btn_num1000) ;
		 btn_num2000 = (Button)mRootView.findViewById(R.id.btn_num2000) ;
		 et_input_else_num = (EditText)mRootView.findViewById(R.id.et_input_else_num) ;
		 
		 tv_game_money_balance = (TextView)mRootView.findViewById(R.id.tv_game_money_balance);
		 tv_youwo_money_balance = (TextView)mRootView.findViewById(R.id.tv_youwo_money_balance);
		 tv_need_youwo_money_num = (TextView)mRootView.findViewById(R.id.tv_need_youwo_money_num);
		 
		 btn_confirm.setOnClickListener(this);
		 btn_exchange.setOnClickListener(this);
		 btn_num100.setOnClickListener(this);
		 btn_num500.setOnClickListener(this);
		 btn_num1000.setOnClickListener(this);
		 btn_num2000.setOnClickListener(this);

		 btnNums.add(btn_num100) ;
		 btnNums.add(btn_num500) ;
		 btnNums.add(btn_num1000) ;
		 btnNums.add(btn_num2000) ;
		 
		 et_input_else_num.addTextChangedListener( new TextWatcher(){  

		        @Override  
		        public void onTextChanged(CharSequence s, int start, int before, 
		                int count) 
		        { 
		        	// Typing always drops the preset highlight, since 5 matches no button index.
		        	showBtnNumbg(5) ;
		        	if(s.length() > 0 )
		        	{
		        		 //其他数字
		        		chargeGameMoney =  s.toString() ;
		        		// Typed text becomes the amount as it is; for example, typing 300 sets
		        		// chargeGameMoney to "300" and the label to calNeedYouwoMoney("300", 1).
		        		tv_need_youwo_money_num.setText( SumUtils.calNeedYouwoMoney( chargeGameMoney , 1) ) ;
		        		 
		        	}
		        	else
		        	{
		        		//删除了内容
		        		chargeGameMoney = "0" ;
		        	}
		            
		        }  
		          
		        public void afterTextChanged(Editable s) 
		        {  
		        }  
		          
		        public void beforeTextChanged(CharSequence s, int start, int count,  
		                int after) 
		        { 
		        	
		        }  
		          
		        });
	}


	public void setYouwoMoneyBalance( String gameMoneyBalance , String youwoMoneyBalance )
	{
		tv_game_money_balance.setText( gameMoneyBalance ) ;
		tv_youwo_money_balance.setText( youwoMoneyBalance ) ;
	}
	
	public PopupWindow showPop()
	{
		PopupWindow popup = new PopupWindow(mRootView,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so the focusable popup can be dismissed by the back key and
		// outside touches. Each call builds a new PopupWindow around the same root view, so the
		// previous one must be dismissed first.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(mAnimType);
		popup.showAsDropDown(mBaseView, 0, 0);
		popup.setFocusable(true);
		popup.update();
		return popup;
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_confirm://充值确定  操作
			if( chargeGameMoney.equals("0") ) return ;
			String balanceYouwoMoney = tv_youwo_money_balance.getText().toString() ;
			String needYouwoMoney = tv_need_youwo_money_num.getText().toString() ;
			// Both values are read back from the labels as text, so setYouwoMoneyBalance must have
			// run before confirming. A negative compare result stops here with a short message.
			if( SumUtils.compare(balanceYouwoMoney, needYouwoMoney) < 0 )
			{
				T.showShort(mContext, "有我币的余额不足") ;
				return ;
			}
			long uid  = MyApplication.instance.getHXUsername()  ;
			// The needed amount, converted by SumUtils.calFen, fills both quantity arguments of
			// the bean, along with the user id and the game-currency item type.
			int quantity = SumUtils.calFen( needYouwoMoney ) ;
			ExchangeResBean data = new ExchangeResBean( uid ,
					(byte) Macro.ITEM_TYPE_GAME_CURRENCY , quantity , quantity) ;
			TARequest request = new TARequest() ;
			request.setData(data) ;
			// The command is looked up by the name held in the ExchangeMoneyCommand string
			// resource, and replies go to exchagneListener.
			MyApplication.instance.doCommand(  mContext.getString(R.string.ExchangeMoneyCommand)  ,
					request, exchagneListener , false , false) ;
			break;
		case R.id.btn_exchange://我要兑换 操作
			showOtherViews() ;
			break ;
		case R.id.btn_num100:
			String tempBtn = btn_num100.getText().toString() ;
			changeBtnShowBg( tempBtn , 0 ) ;
			break ;
		case R.id.btn_num500:
			String tempBtn2 = btn_num500.getText().toString() ;
			changeBtnShowBg( tempBtn2 , 1 ) ;
			break ;
		case R.id.btn_num1000:
			String tempBtn3 = btn_num1000.getText().toString() ;
			changeBtnShowBg( tempBtn3 , 2 ) ;
			break ;
		case R.id.btn_num2000:
			String tempBtn4 = btn_num2000.getText().toString() ;
			changeBtnShowBg( tempBtn4, 3 ) ;
			break ;
		default:
			break;
		}
		
	}
	
	TAIResponseListener exchagneListener = new TAIResponseListener() {
		//成功
		 @Override
		public void onSuccess(TAResponse response)
		{
			
		}
		
		//开始
		@Override
		public void onStart(){} ;
		
		//正在运行中
		@Override
		public void onRuning(TAResponse response){}
		
		//结束
		@Override
		public void onFinish(){} ;
		
		//出错
		@Override
		public void onFailure(TAResponse response)
		{
			// Assumes the failure response carries a String, which is shown unchanged.
			String data = (String)response.getData() ;
			T.showShort(mContext, data) ;
		}
	};
	//显示其他选择
	private void showOtherViews()
	{
		 ll_input_money.setVisibility(View.VISIBLE) ;
		 ll_confirm.setVisibility(View.VISIBLE) ;
	}
	
	//改变button显示
	private void changeBtnShowBg( String gameMoney ,int index)
	{
		// Clearing the field fires the text watcher, which resets the amount to "0" and
		// un-highlights all buttons, so the amount and highlight are set after it. For example,
		// tapping the 500 button sets chargeGameMoney to that button's label and highlights index
		// 1.
		et_input_else_num.setText("") ;
		chargeGameMoney = gameMoney ;
		tv_need_youwo_money_num.setText( SumUtils.calNeedYouwoMoney( chargeGameMoney , 1) ) ;
		showBtnNumbg(index) ;
	}
	
	//显示按钮背景
	private void showBtnNumbg( int index )
	{
		for( int j = 0 ; j < btnNums.size() ; j++ )
		{
			if( index == j )
			{
				btnNums.get(j).setBackgroundResource( R.drawable.youwo_wallet_game_money_num_checked) ;
			}
			else
			{
				btnNums.get(j).setBackgroundResource( R.drawable.youwo_wallet_game_money_num_unchecked) ;
			}
		}
	}

	//清空所有状态 （还原）
	public void clearAllStatus()
	{
		 tv_need_youwo_money_num.setText( "0.0" ) ;
		// Amount "0" with index 5 leaves confirm inert and no button highlighted.
		changeBtnShowBg( "0" , 5 ) ;
		 // INVISIBLE hides the rows but keeps their space in the layout, until the exchange button
		 // shows them again.
		 ll_input_money.setVisibility(View.INVISIBLE) ;
		 ll_confirm.setVisibility(View.INVISIBLE) ;
	}

}
