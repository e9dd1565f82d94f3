/*
 * Shows the action menu for one chat message: the sender's nickname from the message's "nickname"
 * attribute, plus copy, forward, delete and mention entries. All four entries share the caller's
 * click listener and carry the message's list position as their tag. The listener can therefore
 * tell the entries apart by view id and find the message from that tag.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShowTextMsgDialog extends Dialog {

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_copy)
	private TextView tv_copy;
	@ViewInject(R.id.tv_forward)
	private TextView tv_forward;
	@ViewInject(R.id.tv_delete)
	private TextView tv_delete;
	@ViewInject(R.id.tv_at_he)
	private TextView tv_at_he;

	private View.OnClickListener mOnClickListener;
	private int mPosition = 0;
	private EMMessage mEmMessage;

	public ShowTextMsgDialog(Context context, int position,
			View.OnClickListener onClickListener, EMMessage emMessage) {
		super(context, R.style.myDialogTheme);
		this.mOnClickListener = onClickListener;
		this.mPosition = position;
		this.mEmMessage = emMessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater()
				.inflate(R.layout.youwo_text_msg_dialog, null);
		setContentView(view);
		ViewUtils.inject(this, view);

		// If the attribute lookup throws, the stack trace is printed and the nickname view keeps
		// its layout text.
		try {
			String nickname = mEmMessage.getStringAttribute("nickname");
			tv_nickname.setText(nickname);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		// For image messages only the copy entry's label changes; its click still goes to the same
		// shared listener.
		if(mEmMessage.getType() == EMMessage.Type.IMAGE){
			tv_copy.setText("保存到手机");
		}

		tv_copy.setOnClickListener(mOnClickListener);
		tv_copy.setTag(mPosition);
		tv_forward.setOnClickListener(mOnClickListener);
		tv_forward.setTag(mPosition);
		tv_delete.setOnClickListener(mOnClickListener);
		tv_delete.setTag(mPosition);
		tv_at_he.setOnClickListener(mOnClickListener);
		tv_at_he.setTag(mPosition);
	}

}
