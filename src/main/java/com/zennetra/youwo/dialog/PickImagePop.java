/*
 * Builds a full-screen popup offering camera, local photo and cancel, with all three wired to the
 * caller's single listener. The root view is inflated once in the constructor. Each showPop call
 * wraps it in a new PopupWindow below the given anchor view and returns that window so the caller
 * can dismiss it.
 */
package com.zennetra.youwo.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

/**
 * @ClassName: PickImagePop
 * @Description: 拍照或选择本地图片Pop
 */
public class PickImagePop
{
	private View mRootView;

	private View mBaseView;

	private View.OnClickListener mClick;

	public PickImagePop(View.OnClickListener click, View baseView)
	{
		mClick = click;
		mBaseView = baseView;
		mRootView = LayoutInflater.from(MyApplication.instance).inflate(
				R.layout.item_popupwindows, null);
		// The listener tells the three items apart by view id.
		mRootView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(mClick);
		mRootView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(mClick);
		mRootView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(mClick);
	}

	/**
	 * 
	 * @Title: showPop
	 * @Description:弹出Pop
	 * @return返回类型: PopupWindow
	 */
	public PopupWindow showPop()
	{
		PopupWindow popSupport = new PopupWindow(mRootView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that touches outside the popup can dismiss it, together
		// with setOutsideTouchable below.
		popSupport.setBackgroundDrawable(new BitmapDrawable());
		// 无动画
		popSupport.setAnimationStyle(0);
		popSupport.showAsDropDown(mBaseView, 0, 0);
		popSupport.setFocusable(true);
		popSupport.setOutsideTouchable(true);
		popSupport.update();
		return popSupport;
	}
}
