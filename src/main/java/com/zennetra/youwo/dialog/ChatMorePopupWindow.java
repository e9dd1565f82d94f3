/*
 * Builds a drop-down menu for a chat screen and shows it under an anchor view. The constructor
 * inflates the menu once and picks which buttons are visible from two flags. showPop then wraps
 * that root view in a new focusable PopupWindow on each call. All four buttons share one
 * caller-supplied listener, which must tell them apart by view id.
 */
package com.zennetra.youwo.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

public class ChatMorePopupWindow{
	/* * 显示的基点View */
	private View mBaseView;
	/* * 显示的方式 */
	private int mAnimType;
	/* * 根布局 */
	private View mRootView;
	/* * 查看资料 按钮 */
	private Button btn_look_user_info;
	/*查看群信息*/
	private Button btn_look_group_info;
	/* * 清空聊天记录 按钮 */
	private Button btn_clear_chat_record;
	/*解散群*/
	private Button btn_dismiss_group;
	
	public ChatMorePopupWindow(View baseView, int animType,final View.OnClickListener onClickListener,boolean isGroup,boolean isMyGroup) {
		// 得到基点View
		this.mBaseView = baseView;
		// 得到动画显示的方式
		this.mAnimType = animType;
		// 加载根布局
		mRootView = LayoutInflater.from(MyApplication.instance).inflate(R.layout.youwo_chat_more_pop, null);
		btn_look_user_info = (Button) mRootView.findViewById(R.id.btn_look_user_info);
		btn_look_group_info = (Button) mRootView.findViewById(R.id.btn_look_group_info);
		btn_clear_chat_record = (Button) mRootView.findViewById(R.id.btn_clear_chat_record);
		btn_dismiss_group = (Button) mRootView.findViewById(R.id.btn_dismiss_group);
		btn_look_user_info.setOnClickListener(onClickListener);
		btn_clear_chat_record.setOnClickListener(onClickListener);
		btn_look_group_info.setOnClickListener(onClickListener);
		btn_dismiss_group.setOnClickListener(onClickListener);
		
		// For a group chat, the group button is relabelled "退出群聊" (leave the group chat) and the
		// user-info button is hidden. If the current user's own group is flagged, that button is
		// hidden too and the disband button is shown instead. For a one-to-one chat, the layout's
		// default visibility is kept.
		if(isGroup){
			btn_look_group_info.setVisibility(View.VISIBLE);
			btn_look_group_info.setText("退出群聊");
			btn_look_user_info.setVisibility(View.GONE);
			if(isMyGroup){
				btn_look_group_info.setVisibility(View.GONE);
				btn_dismiss_group.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * 显示窗体！
	 */
	public PopupWindow showPop(){
		
		// The result stays null only when there is no root view. The returned window is the
		// caller's only handle for dismissing it later.
		PopupWindow popup = null;
		if (mRootView != null) {
			popup = new PopupWindow(mRootView, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,true);
			// A non-null background lets the popup close on an outside touch or the back key on
			// older Android versions.
			popup.setBackgroundDrawable(new BitmapDrawable());
			//设置动画
			popup.setAnimationStyle(mAnimType);
			popup.showAsDropDown(mBaseView,0,0);
			popup.setFocusable(true);	
			popup.update();
		}
		return popup;	
	}
}
