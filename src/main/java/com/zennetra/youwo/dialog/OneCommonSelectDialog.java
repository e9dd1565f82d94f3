/*
 * Shows a single cyclic wheel of strings with a title and confirm and cancel buttons, and reports
 * the chosen index to a caller-supplied OnSelectListener. The constructors fix the data list and
 * the starting index. The chained setters store the title, the confirm text and the listeners, and
 * onCreate reads them only once, so they must be called before the dialog is first shown. While
 * the wheel turns, onChanged keeps mCurrentItem up to date, and confirm hands that index to the
 * listener.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 仅限带两个按钮 和一个滚轮
 * 
 */
public class OneCommonSelectDialog extends Dialog implements
		OnWheelChangedListener {
	// 取消按钮
	private Button mBtnConcel;
	// 确定按钮
	private Button mBtnConfirm;
	private String mTitleText = "";
	private List<String> mData = null;
	private WheelView mWvOne;
	/**
	 * Index of the selected entry; it starts from the constructor and is overwritten by onChanged
	 * on every wheel move.
	 */
	private int mCurrentItem = 0;
	private TextView mTitle;
	private OnSelectListener mConfirmlistener;
	private OnSelectListener mCanCellistener;
	private String mConcelText;
	private String mConfrimText;

	public OneCommonSelectDialog(Context context, int selectedItem, List<String> data) {
		super(context, R.style.MyAlertDialog);
		this.mData = data;
		mCurrentItem=selectedItem;
	}

	public OneCommonSelectDialog(Context context, String selectedItem, List<String> data) {
		super(context, R.style.MyAlertDialog);
		this.mData = data;
		// Looks the string up in the list and falls back to the first entry when it is absent:
		// with data [a, b, c], "b" gives 1 and "z" gives 0.
		mCurrentItem = mData.indexOf(selectedItem)!=-1?mData.indexOf(selectedItem):0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_select_common_dialog);
		mTitle = (TextView) findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(mTitleText))
			mTitle.setText(mTitleText);
		/** 确定按钮 **/
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		if (!TextUtils.isEmpty(mConfrimText))
			mBtnConfirm.setText(mConfrimText);
		mWvOne = (WheelView) findViewById(R.id.wv_one);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a listener set, the dialog stays open unless the listener dismisses it;
				// onClick runs before onSelectItem receives the current index.
				if (mConfirmlistener != null) {
					mConfirmlistener.onClick(OneCommonSelectDialog.this);
					mConfirmlistener.onSelectItem(mCurrentItem);
				} else { // 默认情况 下 点击 确定取消 就是关闭
					OneCommonSelectDialog.this.dismiss();
				}
			}
		});
		/** 取消按钮 **/
		mBtnConcel = (Button) findViewById(R.id.btn_cancel);
		if (!TextUtils.isEmpty(mConcelText))
			mBtnConcel.setText(mConcelText);
		mBtnConcel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same rule as confirm: a cancel listener replaces the default dismiss.
				if (mCanCellistener != null) {
					mCanCellistener.onClick(OneCommonSelectDialog.this);
				} else { // 默认情况 点击取消 就是关闭
					OneCommonSelectDialog.this.dismiss();
				}
			}
		});
		mWvOne.addChangingListener(this);
		mWvOne.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mData));
		// Restores the starting index, then shows five rows at once and wraps from the last entry
		// back to the first.
		mWvOne.setCurrentItem(mCurrentItem);
		mWvOne.setVisibleItems(5);
		mWvOne.setCyclic(true);
	}

	public OneCommonSelectDialog setTitleText(String text) {
		this.mTitleText = text;
		return this;
	}

	public OneCommonSelectDialog addOnConfirmListener(OnSelectListener confirmListener) {
		this.mConfirmlistener = confirmListener;
		return this;
	}


	public OneCommonSelectDialog addOnCancelLitsener(OnSelectListener onCancelListener) {
		this.mCanCellistener = onCancelListener;
		return this;
	}

	public OneCommonSelectDialog setConfirmText(String text) {
		this.mConfrimText = text;
		return this;
	}

	/**
	 * Callback pair used by both buttons; onSelectItem is only called from the confirm path.
	 */
	public interface OnSelectListener {
		public void onClick(OneCommonSelectDialog dialog);
		public void onSelectItem(int postion);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Tracks the wheel so confirm reports the latest position without asking the wheel.
		mCurrentItem = newValue;
	}

}
