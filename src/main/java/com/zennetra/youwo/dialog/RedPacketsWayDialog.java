/*
 * Builds a screen-wide sheet anchored at the bottom, with two share targets sent to one click
 * listener. Use is two-step: the constructor only reads the display, and builder() inflates the
 * layout and creates the Dialog. builder() must therefore run before show, setCancelable or
 * setCanceledOnTouchOutside, all of which use the dialog field. The setters return this so that
 * calls can be chained.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennetra.youwo.R;

public class RedPacketsWayDialog
{
	private Context context;

	private Dialog dialog;

	private Display display;

	private LinearLayout ll_weixin;
	private LinearLayout ll_friend_circle;
	private View.OnClickListener mOnClickListener;

	@SuppressWarnings("deprecation")
	public RedPacketsWayDialog(Context context,View.OnClickListener mOnClickListener)
	{
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Calling builder() again inflates a fresh view and replaces the dialog.
	 */
	public RedPacketsWayDialog builder()
	{
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.red_packets_way, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());
		ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
		ll_friend_circle = (LinearLayout) view
				.findViewById(R.id.ll_friend_circle);
		ll_weixin.setOnClickListener(mOnClickListener);
		ll_friend_circle.setOnClickListener(mOnClickListener);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		// Gravity pins the window to the bottom-left. With x and y set to 0 below, it sits flush
		// in that corner, and the minimum width set above makes it span the screen.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;
	}

	public void show()
	{
		dialog.show();
	}

	public RedPacketsWayDialog setCancelable(boolean cancel)
	{
		dialog.setCancelable(cancel);
		return this;
	}

	public RedPacketsWayDialog setCanceledOnTouchOutside(boolean cancel)
	{
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

}
