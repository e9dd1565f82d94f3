/*
 * Shows a full-screen popup where the user picks a quantity, either from four preset buttons or by
 * typing one, sees the youwo money it costs, and sends an exchange request. The constructor
 * inflates the layout and wires every view. showPop displays it with staggered animations.
 * btn_exchange reveals the input and confirm sections, and btn_confirm checks the balance before
 * calling MyApplication.doCommand. The selected quantity is shared between handlers as the string
 * chargeTouchStone. setHandler must be called before showPop or any btn_exchange click, because
 * both post delayed work on mHandler and a null handler throws.
 */
package com.zennetra.youwo.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.zennetra.youwo.utils.Tools;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.animations.Effectstype;
import com.lorletec.ywtx.hx.chat.utils.SumUtils;
import com.zennetra.youwo.utils.T;

import domian.Macro;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click and touch listener for its own buttons and text field; top-level clicks on
 * the top strip and blank space go to the caller's listener instead.
 */
public class TouchStonePopupWindow implements View.OnClickListener, View.OnTouchListener {

	private Context mContext;
	private int mAnimType;

	private View mBaseView;
	private ViewGroup mRootView;

	private LinearLayout ll_confirm, ll_input_money, ll_touchstone_blank_space, ll_youwo_money, ll_touch_stone_top;
	private View view_top_touch_south;

	private View rl_youwo_game_money;

	private Button btn_confirm, btn_exchange;
	private Button btn_num100, btn_num500, btn_num1000, btn_num2000;

	private TextView tv_game_money_balance, tv_youwo_money_balance;
	private TextView tv_need_youwo_money_num;

	private EditText et_input_else_num;

	private List<Button> btnNums = null;

	private View.OnClickListener mCLickClickListener;

	private Handler mHandler;

	/**
	 * Selected quantity as a decimal string, where "0" means nothing chosen and makes confirm
	 * refuse; written by the preset buttons, the text watcher, onTouch and clearAllStatus.
	 */
	private String chargeTouchStone = "0";

	/**
	 * view is the anchor passed to showAsDropDown and animClass the popup animation style;
	 * initComponent must run before the caller's listener is attached because it assigns the views
	 * that receive it.
	 */
	public TouchStonePopupWindow(View view, int animClass, Context context, View.OnClickListener onClickListener) {
		mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.youwo_touch_stone_main_pop, null);
		this.mBaseView = view;
		this.mAnimType = animClass;
		this.mContext = context;
		initComponent();
		this.mCLickClickListener = onClickListener;
		this.view_top_touch_south.setOnClickListener(mCLickClickListener);
		this.ll_touchstone_blank_space.setOnClickListener(mCLickClickListener);
	}

	private void initComponent() {
		rl_youwo_game_money = mRootView.findViewById(R.id.rl_youwo_game_money);
		ll_touch_stone_top = (LinearLayout) mRootView.findViewById(R.id.ll_touch_stone_top);
		view_top_touch_south = mRootView.findViewById(R.id.view_top_touch_south);
		ll_touchstone_blank_space = (LinearLayout) mRootView.findViewById(R.id.ll_touchstone_blank_space);
		btnNums = new ArrayList<Button>();
		ll_input_money = (LinearLayout) mRootView.findViewById(R.id.ll_input_money);
		ll_youwo_money = (LinearLayout) mRootView.findViewById(R.id.ll_youwo_money);
		ll_confirm = (LinearLayout) mRootView.findViewById(R.id.ll_bottom);
		btn_confirm = (Button) mRootView.findViewById(R.id.btn_confirm);
		btn_exchange = (Button) mRootView.findViewById(R.id.btn_exchange);
		// Confirm starts with the unpressed background until a preset is chosen or the field is
		// edited.
		btn_confirm.setBackgroundResource(R.drawable.withdraw_cash_unpress);
		btn_confirm.setClickable(false);
		btn_num100 = (Button) mRootView.findViewById(R.id.btn_num100);
		btn_num500 = (Button) mRootView.findViewById(R.id.btn_num500);
		btn_num1000 = (Button) mRootView.findViewById(R.id.btn_num1000);
		btn_num2000 = (Button) mRootView.findViewById(R.id.btn_num2000);
		et_input_else_num = (EditText) mRootView.findViewById(R.id.et_input_else_num);
		tv_game_money_balance = (TextView) mRootView.findViewById(R.id.tv_game_money_balance);
		tv_youwo_money_balance = (TextView) mRootView.findViewById(R.id.tv_youwo_money_balance);
		tv_need_youwo_money_num = (TextView) mRootView.findViewById(R.id.tv_need_youwo_money_num);
		btn_confirm.setOnClickListener(this);
		btn_exchange.setOnClickListener(this);
		btn_num100.setOnClickListener(this);
		btn_num500.setOnClickListener(this);
		btn_num1000.setOnClickListener(this);
		btn_num2000.setOnClickListener(this);
		et_input_else_num.setOnClickListener(this);
		et_input_else_num.setOnTouchListener(this);

		// List order fixes the positions 0 to 3 passed to changeBtnShowBg; position 5, used
		// elsewhere, matches no button, so all four show unchecked.
		btnNums.add(btn_num100);
		btnNums.add(btn_num500);
		btnNums.add(btn_num1000);
		btnNums.add(btn_num2000);

		et_input_else_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing drops any preset highlight; non-empty text becomes the quantity and the
				// cost label is recomputed, while empty text resets the quantity to "0" but leaves
				// the cost label as it was.
				showBtnNumbg(5);
				if(s.length()>0){ // 输入框不为空
					chargeTouchStone = s.toString();
					tv_need_youwo_money_num.setText(SumUtils.calNeedYouwoMoney(chargeTouchStone, 2));
				}else{
					chargeTouchStone = "0";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Paired with afterTextChanged, so after any edit, even one that empties the
				// field, confirm ends up pressed.
				btn_confirm.setBackgroundResource(R.drawable.withdraw_cash_unpress);
			}

			@Override
			public void afterTextChanged(Editable s) {
				btn_confirm.setBackgroundResource(R.drawable.withdraw_cash_press);
			}
		});

		// Touching the youwo money area hides the keyboard; returning false lets the touch
		// continue to other handlers.
		ll_youwo_money.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideKeyboard(mContext, et_input_else_num);
				return false;
			}
		});

	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;

	}

	public void setYouwoMoneyBalance(String gameMoney, String youwoMoney) {
		tv_game_money_balance.setText(gameMoney);
		tv_youwo_money_balance.setText(youwoMoney);
	}

	// 显示弹出动画
	public PopupWindow showPop() {
		// Popup fills its parent and is focusable so the text field can take keyboard input; a
		// non-null background drawable is set as PopupWindow needs for outside touches.
		PopupWindow popupWindow = new PopupWindow(mRootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(mAnimType);
		popupWindow.showAsDropDown(mBaseView, 0, 0);

		popupWindow.setFocusable(true);
		popupWindow.update();
		// Top part fades in over 600 ms, and the balance panel appears 100 ms later with its own
		// 250 ms animation.
		com.lorletec.ywtx.hx.chat.utils.Tools.starEStAnimation(Effectstype.Fadein, 600, ll_touch_stone_top);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				rl_youwo_game_money.setVisibility(View.VISIBLE);
				com.lorletec.ywtx.hx.chat.utils.Tools.starEStAnimation(Effectstype.TouchMoneyAnimation, 250, rl_youwo_game_money);
			}
		}, 100);

		return popupWindow;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (!chargeTouchStone.equals("0")) { // 兑换金额不为0

				String balanceYouwoMoney = tv_youwo_money_balance.getText().toString(); // 余额
				String needYouwoMoney = tv_need_youwo_money_num.getText().toString(); // 需要兑换金额
				// Both operands are read from the on-screen labels, so the check uses whatever
				// setYouwoMoneyBalance and the last cost calculation displayed; a negative result
				// means the balance is below the cost.
				int result = SumUtils.compare(balanceYouwoMoney, needYouwoMoney);
				if (result < 0) { // 兑换余额不足
					T.showShort(mContext, "有我币的余额不足");
					return;
				}
				long uid = MyApplication.instance.getHXUsername();
				// Cost string converted with SumUtils.calFen for the request's amount field.
				int youwo = SumUtils.calFen(needYouwoMoney);

				// For example, choosing the 500 button leaves "500" here, giving quantity 500.
				int quantity = Integer.parseInt(chargeTouchStone);

				// Request carries the user id, the item type from Macro as a byte, quantity and
				// cost; the result arrives in exchagneListener.
				ExchangeResBean exchangeResBean = new ExchangeResBean(uid, (byte) Macro.ITEM_TYPE_TOUCH_STONE, quantity, youwo);
				TARequest request = new TARequest();
				request.setData(exchangeResBean);
				MyApplication.instance.doCommand(mContext.getString(R.string.ExchangeMoneyCommand), request, exchagneListener, false, false);
			} else {
				T.showShort(mContext, "请输入兑换的金额,兑换的金额不能为0");
			}
			break;

		case R.id.btn_exchange:
			// Reveals the input section; btn_exchange stays disabled until clearAllStatus.
			showOtherViews();
			break;
		case R.id.btn_num100:
			// Preset quantity comes from the button's label, so the layout text decides the
			// amount.
			String gameMoney100 = btn_num100.getText().toString();
			changeBtnShowBg(gameMoney100, 0);
			break;
		case R.id.btn_num500:
			String gameMoney500 = btn_num500.getText().toString();
			changeBtnShowBg(gameMoney500, 1);
			break;
		case R.id.btn_num1000:
			String gameMoney1000 = btn_num1000.getText().toString();
			changeBtnShowBg(gameMoney1000, 2);
			break;
		case R.id.btn_num2000:
			String gameMoney2000 = btn_num2000.getText().toString();
			changeBtnShowBg(gameMoney2000, 3);
			break;
		}

	}

	private void changeBtnShowBg(String gameMoney, int position) {
		// Clearing the field fires the text watcher, which sets the quantity to "0"; assigning
		// gameMoney afterwards keeps the preset, and swapping the two lines would erase it.
		et_input_else_num.setText("");
		chargeTouchStone = gameMoney;
		tv_need_youwo_money_num.setText(SumUtils.calNeedYouwoMoney(chargeTouchStone, 2));
		showBtnNumbg(position);
	}

	/**
	 * Only the button at position is checked and only then do confirm and the field change
	 * background; an out-of-range position such as 5 leaves all four unchecked.
	 */
	private void showBtnNumbg(int position) {
		for (int i = 0; i < btnNums.size(); i++) {
			if (position == i) {
				btnNums.get(i).setBackgroundResource(R.drawable.youwo_wallet_touch_stone_num_checked);
				btn_confirm.setBackgroundResource(R.drawable.withdraw_cash_press);
				et_input_else_num.setBackgroundResource(R.drawable.youwo_wallet_input_money);
			} else {
				btnNums.get(i).setBackgroundResource(R.drawable.youwo_wallet_game_money_num_unchecked);
			}
		}
	}

	/**
	 * 显示其他view以进行兑换
	 */
	private void showOtherViews() {
		// Blank spacer is removed while the input panel slides in; the confirm bar follows 100 ms
		// later.
		ll_input_money.setVisibility(View.VISIBLE);
		ll_touchstone_blank_space.setVisibility(View.GONE);
		com.lorletec.ywtx.hx.chat.utils.Tools.starEStAnimation(Effectstype.SlideFromBottom, 300, ll_input_money);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ll_confirm.setVisibility(View.VISIBLE);
				com.lorletec.ywtx.hx.chat.utils.Tools.starEStAnimation(Effectstype.SlideFromBottom, 300, ll_confirm);
			}
		}, 100);
		btn_exchange.setEnabled(false);
		btn_exchange.setClickable(false);
	}

	/**
	 * Only failures are handled, showing the response data, cast to String, as a toast; success
	 * leaves the popup unchanged here.
	 */
	TAIResponseListener exchagneListener = new TAIResponseListener() {

		@Override
		public void onSuccess(TAResponse response) {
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
			String msg = (String) response.getData();
			T.showShort(mContext, msg);
		}
	};

	public void clearAllStatus() {
		// INVISIBLE keeps the panels' layout space while restoring the state before btn_exchange
		// was pressed.
		ll_input_money.setVisibility(View.INVISIBLE);
		ll_confirm.setVisibility(View.INVISIBLE);
		// Empties the field, sets the quantity to "0", recomputes the cost for "0" and unchecks
		// all presets.
		changeBtnShowBg("0", 5);
		btn_exchange.setEnabled(true);
		btn_exchange.setClickable(true);
		btn_confirm.setBackgroundResource(R.drawable.withdraw_cash_unpress);
		et_input_else_num.setBackgroundResource(R.drawable.youwo_wallet_input_money);
		ll_touchstone_blank_space.setVisibility(View.VISIBLE);
	}

	/**
	 * Getters expose inner views so the caller can animate or hide them.
	 */
	public synchronized LinearLayout getLl_input_money() {
		return ll_input_money;
	}

	public synchronized LinearLayout getLl_confirm() {
		return ll_confirm;
	}

	public synchronized View getRl_youwo_game_money() {
		return rl_youwo_game_money;
	}

	public synchronized LinearLayout getLl_touch_stone_top() {
		return ll_touch_stone_top;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String exchange_youwo_num = et_input_else_num.getText().toString().trim();
		if (TextUtils.isEmpty(exchange_youwo_num)) {

			tv_need_youwo_money_num.setText("0");
			chargeTouchStone = "0";
		}
		et_input_else_num.setBackgroundResource(R.drawable.youwo_wallet_touch_stone_else_num_input_bg);
		btn_num100.setBackgroundResource(R.drawable.youwo_wallet_game_money_num_unchecked);
		btn_num500.setBackgroundResource(R.drawable.youwo_wallet_game_money_num_unchecked);
		btn_num1000.setBackgroundResource(R.drawable.youwo_wallet_game_money_num_unchecked);
		btn_num2000.setBackgroundResource(R.drawable.youwo_wallet_game_money_num_unchecked);
		return false;
	}

}
