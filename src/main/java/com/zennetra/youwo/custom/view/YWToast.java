/*
 * Shows a toast-style bar by adding an inflated view straight to the WindowManager as a
 * top-aligned, full-width window, with the background resource and text fixed at construction.
 * MakeText creates an instance and records the finish listener. show() adds the view and starts a
 * Timer whose task posts to mHandler after 1500 or 2500 ms; the handler then removes the view and
 * notifies the listener. cancel() does the same removal early and stops the timer, and mIsShow
 * keeps the view from being added or removed twice.
 */
package com.zennetra.youwo.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.interfaces.ILoadFinishedListener;
import com.lorletec.ywtx.hx.chat.utils.SizeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class YWToast {

	public static final boolean LENGTH_SHORT = false;
	public static final boolean LENGTH_LONG	 = true;
	
	private WindowManager mWdm;
	private WindowManager.LayoutParams mParams;
	private View mToastView;
	private boolean mIsShow;
	private boolean mShowTime;
	private Context context;
	/**
	 * Static, so it is shared by every instance: each MakeText call replaces the listener for any
	 * toast still on screen, and passing null clears it.
	 */
	private static ILoadFinishedListener mFinishListener = null;
	private Timer mTimer;
	/**
	 * Built with the constructing thread's Looper, so the message from the Timer thread is handled
	 * there. An instance must therefore be created on a thread that has a Looper, usually the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			YWToast.this.mWdm.removeView(YWToast.this.mToastView);
			YWToast.this.mWdm = null;
			mIsShow = false;
			if(mFinishListener != null){
				mFinishListener.onFinish();
			}else{
				mFinishListener = null;
			}
		}
	};
	
	@SuppressLint("ShowToast")
	private YWToast(Context c, int resid, String text, boolean showTime) {
		this.context = c;
		this.mShowTime = showTime;
		this.mIsShow = false;
		mWdm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		mToastView = LayoutInflater.from(c).inflate(R.layout.youwo_custom_toast, null);
		LinearLayout ll = (LinearLayout)mToastView.findViewById(R.id.ll_toast);
		TextView tv = (TextView)mToastView.findViewById(R.id.toast_message);
		ll.setBackgroundResource(resid);
		tv.setText(text);
		mTimer = new Timer();
		setParams();
	}
	
	private void setParams() {//设置Toast参数
		mParams = new WindowManager.LayoutParams();  
		mParams.height = SizeUtils.dip2px(context, 50);
		mParams.width = WindowManager.LayoutParams.FILL_PARENT;  
		mParams.format = PixelFormat.TRANSLUCENT; 
		mParams.windowAnimations = R.style.anim_view;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;       
		// Not focusable or touchable, so the bar never takes input and touches reach the window
		// underneath.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |  
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; 
		mParams.gravity = Gravity.TOP;
	}
	
	/**
	 * 当Toast为显示状态时，返回true。否则返回false。
	 * @return
	 */
	public boolean getIsShow(){
		return this.mIsShow;
	}
	/**
	 * 该方法是YWToast构造方法
	 * @param c 传入的上下文
	 * @param text 传入的文字
	 * @param showTime 传入的显示时间，YWToast提供长短两种吐司模式<br>
	 * 长模式，调用YWToast.LENGTH_LONG，持续时间为<b>2500</b>毫秒<br>
	 * 短模式，调用YWToast.LENGTH_SHORT，持续时长为<b>1500</b>毫秒
	 */
	public static YWToast MakeText(Context c, int resid,  String text, boolean showTime, ILoadFinishedListener finishListener){
		YWToast result = new YWToast(c, resid, text, showTime);
		mFinishListener = finishListener;
		return result;
	}
	
	public static YWToast MakeText(Context c, int resid, String text, boolean showTime) {
		return MakeText(c,resid, text, showTime, null);
	}
	/**
	 * Show方法，所有YWToast的样式都以此方法来操作触发
	 */
	public void show() {
		// A second show() while visible is ignored and does not restart the timer.
		if (!mIsShow) { 
			mIsShow = true;
			// Hiding drops the window manager, so it is fetched again for each show.
			mWdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mWdm.addView(mToastView, mParams);
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, mShowTime ? 2500 : 1500);
		}
	}

	/**
	 * Cancel方法
	 */
	public void cancel() {
		if (mIsShow) {
			mWdm.removeView(mToastView);
			mWdm = null;
			mTimer.cancel();
			if(mFinishListener != null){
				mFinishListener.onFinish();
			}else{
				mFinishListener = null;
			}
		}
		mIsShow = false;
	}
}
