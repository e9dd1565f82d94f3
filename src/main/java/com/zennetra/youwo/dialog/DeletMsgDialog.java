/*
 * Menu for one conversation. It shows the nickname and offers delete plus either a chat-top or a
 * cancel-chat-top entry, chosen by isTop. The username is set as the tag of the delete and
 * chat-top entries, so the caller's shared listener can find the conversation through
 * view.getTag(). The listener must also tell the entries apart by view id.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class DeletMsgDialog extends Dialog {

	private String mNickname;
	private String mUsername;
	private View.OnClickListener mOnClickListener;
	private TextView tv_nickname;
	private boolean mIsTop;
	private LinearLayout ll_chat_top;
	private LinearLayout ll_cancel_chat_top;
	private TextView tv_chat_top;
	private TextView tv_cancel_chat_top;

	public DeletMsgDialog(Context context,
			View.OnClickListener onClickListener, String nickname, String username,boolean isTop) {
		super(context, R.style.myDialogTheme);
		this.mOnClickListener = onClickListener;
		this.mNickname = nickname;
		this.mUsername = username;
		this.mIsTop = isTop;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.delete_msg_dialog);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nickname.setText(mNickname);
		findViewById(R.id.tv_delete).setTag(mUsername);
		findViewById(R.id.tv_chat_top).setTag(mUsername);
		findViewById(R.id.tv_delete).setOnClickListener(mOnClickListener);
		
		tv_chat_top = (TextView) findViewById(R.id.tv_chat_top);
		tv_cancel_chat_top = (TextView) findViewById(R.id.tv_cancel_chat_top);
		
		ll_chat_top = (LinearLayout) findViewById(R.id.ll_chat_top);
		ll_cancel_chat_top = (LinearLayout) findViewById(R.id.ll_cancel_chat_top);
		// When mIsTop is true, only the chat-top row is shown; otherwise, only the cancel-chat-top
		// row is. Only the visible row's text gets the listener, so the hidden row never reaches
		// the caller.
		if(mIsTop){
			ll_chat_top.setVisibility(View.VISIBLE);
			ll_cancel_chat_top.setVisibility(View.GONE);
			tv_chat_top.setOnClickListener(mOnClickListener);
		}else{
			ll_chat_top.setVisibility(View.GONE);
			ll_cancel_chat_top.setVisibility(View.VISIBLE);
			tv_cancel_chat_top.setOnClickListener(mOnClickListener);
		}
	}
}
