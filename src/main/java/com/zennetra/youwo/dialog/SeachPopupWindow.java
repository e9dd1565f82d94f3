/*
 * Shows a full-screen search popup with a text field and a button handled by the caller's
 * listener. A text watcher copies the field's text into the button's tag on every change, so the
 * listener can read the query from the clicked view's tag.
 */
package com.zennetra.youwo.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

public class SeachPopupWindow {
	private Button btn_search;
	private EditText et_search;

	/**
	 * Inflated during field initialisation, which runs before the constructor body, so the lookups
	 * below find their views.
	 */
	private View mRootView = LayoutInflater.from(MyApplication.instance)
			.inflate(R.layout.youwo_search_main, null);

	private View mBaseView;

	public SeachPopupWindow(View baseView, View.OnClickListener onClickListener) {
		mBaseView = baseView;
		btn_search = (Button) mRootView.findViewById(R.id.btn_search);
		et_search = (EditText) mRootView.findViewById(R.id.et_search);

		btn_search.setOnClickListener(onClickListener);
		// The hint and button label set here override whatever the layout defines.
		et_search.setHint("昵称");
		btn_search.setText("确定");
		et_search.addTextChangedListener(new TextWatcher() {
			// Until the first edit the tag is unset, so the listener reads null. After the field
			// is cleared it reads "".
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 把当前输入的文字存到按钮的tag里
				btn_search.setTag(s + "");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Each call creates a new PopupWindow around the same root view.
	 */
	public PopupWindow showPop() {
		PopupWindow popSupport = new PopupWindow(mRootView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popSupport.setBackgroundDrawable(new BitmapDrawable());

		// 无动画
		popSupport.setAnimationStyle(0);
		popSupport.showAsDropDown(mBaseView, 0, 0);
		popSupport.setFocusable(true);

		popSupport.update();

		return popSupport;
	}

}
