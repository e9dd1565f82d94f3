/*
 * Shows a content-sized popup with two buttons for acting on a picture in a message, using the
 * animation style and click listener the caller passes in. The view is inflated once. showPop
 * places a new PopupWindow just under the anchor and returns it for later dismissal.
 */
package com.zennetra.youwo.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

/**
 * @描述：消息中的图片操作pop
 * */
public class PicturePopupWindow {
	private Button btn_0;
	private Button btn_1;

	private View mRootView;

	private View mBaseView;

	private int mAnimType;

	public PicturePopupWindow(View baseView, int animRes,View.OnClickListener clickListener) {
		mBaseView = baseView;
		// animRes is a style resource that is handed straight to setAnimationStyle.
		mAnimType = animRes;
		mRootView = LayoutInflater.from(MyApplication.instance).inflate(
				R.layout.youwo_popupwindow_picture, null);
		btn_0 = (Button) mRootView.findViewById(R.id.btn_0);
		btn_1 = (Button) mRootView.findViewById(R.id.btn_1);
		
		// Both buttons share one listener, which tells them apart by view id.
		btn_0.setOnClickListener(clickListener);
		btn_1.setOnClickListener(clickListener);
	}

	/**
	 * 
	 * @Title: showPop
	 * @Description:弹出Pop 带动画效果
	 * @return返回类型: PopupWindow
	 */
	public PopupWindow showPop() {

		PopupWindow popSupport = new PopupWindow(mRootView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popSupport.setBackgroundDrawable(new BitmapDrawable());

		// 动画效果
		popSupport.setAnimationStyle(mAnimType);
		// A y offset of -30 pixels pulls the popup 30 pixels up, so it overlaps the anchor's
		// bottom edge.
		popSupport.showAsDropDown(mBaseView, 0, -30);

		popSupport.setFocusable(true);

		popSupport.update();
		return popSupport;
	}

}
