/*
 * Shows a full-screen exchange confirmation popup with cancel and confirm buttons and turns those
 * clicks into calls on two caller-supplied callbacks. Cancel calls the close callback with true,
 * and confirm calls the exchange callback with the amount 1. Both setters must be called before a
 * button is pressed, because onClick uses the callbacks directly.
 */
package com.zennetra.youwo.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.T;

/**
 * @Description 兑换
 * 
 */
public class QuestExchangePopupWindow implements View.OnClickListener
{

	private View mBaseView;

	private ViewGroup mRootView;

	/**
	 * 动画类型
	 */
	private int mAnimType;

	private Context mContext;

	private Button bt_cancle;

	private Button bt_comfirm;

	/**
	 * Inflation and button wiring happen here, so showPop can be called right after construction.
	 */
	public QuestExchangePopupWindow(View baseView, int animRes, Context context)
	{
		mContext = context;
		mBaseView = baseView;
		mAnimType = animRes;

		mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.youwo_youwo_dialog_cash_mode, null);

		initComponent();

	}

	private void initComponent()
	{
		bt_cancle = (Button) mRootView.findViewById(R.id.bt_cancle);
		bt_comfirm = (Button) mRootView.findViewById(R.id.bt_comfirm);
		bt_cancle.setOnClickListener(this);
		bt_comfirm.setOnClickListener(this);
	}

	/**
	 * 
	 * @Title: showPop
	 * @Description:弹出Pop 带动画效果
	 * @return返回类型: PopupWindow
	 */
	public PopupWindow showPop()
	{
		PopupWindow popSupport = new PopupWindow(mRootView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popSupport.setBackgroundDrawable(new BitmapDrawable());

		// 动画效果
		popSupport.setAnimationStyle(mAnimType);
		popSupport.showAsDropDown(mBaseView, 0, 0);
		popSupport.setFocusable(true);
		popSupport.update();

		return popSupport;
	}

	public void clearAllStatus()
	{
		T.showShort(mContext, "我被触发啦!!");
	}

	/**
	 * The popup handles its own clicks but does not dismiss itself, so closing is left to the
	 * owner of the callbacks.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_cancle:
			exchanceCloseCallBack.onClick(true);
			break;
		case R.id.bt_comfirm:
			// This button always passes an amount of 1.
			exchanceCallBack.showExchanceMoney(1);
			break;
		}

	}

	private IExchanceCallBack exchanceCallBack;

	/**
	 * @param exchanceCallBack
	 */
	public void setExchanceCallBack(IExchanceCallBack exchanceCallBack)
	{
		this.exchanceCallBack = exchanceCallBack;
	}

	private IExchanceCloseCallBack exchanceCloseCallBack;

	/**
	 * @param exchanceCloseCallBack
	 */
	public void setExchanceCloseCallBack(
			IExchanceCloseCallBack exchanceCloseCallBack)
	{
		this.exchanceCloseCallBack = exchanceCloseCallBack;
	}

	/**
	 * Receives the amount chosen on confirm.
	 */
	public interface IExchanceCallBack
	{
		public abstract void showExchanceMoney(int exchanceMoney);
	}

	/**
	 * isCanle is true when the cancel button was pressed; this class passes no other value.
	 */
	public interface IExchanceCloseCallBack
	{
		public abstract void onClick(boolean isCanle);
	}
}
