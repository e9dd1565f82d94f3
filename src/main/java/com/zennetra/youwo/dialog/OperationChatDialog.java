/*
 * Shows a small menu for a chat message with a delete action, a toggle between speaker and
 * receiver playback, and the other user's nickname. Both actions go to the caller's single click
 * listener. The delete view carries the message position as its tag, so the listener knows which
 * message to act on. The nickname is fetched asynchronously from UserInfoManager and delivered
 * through mHandler, which writes it into tv_nickname.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;

/**
 * 点击对方头像 弹出的dialog
 */

public class OperationChatDialog extends Dialog {
	private int mPosition = 0;// 当前包含消息的位置
	private int mUserName = 0;// 环聊对方用户名
	private String mNickname;// 环聊对方昵称
	private TextView tv_nickname;// 环聊对方昵称
	private TextView tv_playing_mode;// 播放模式
	private TextView tv_delete;// 删除按钮

	private View.OnClickListener mOnClickListener;

	public OperationChatDialog(Context context, View.OnClickListener onClickListener,
			int position, int type, int userName) {
		super(context, R.style.myDialogTheme);
		mOnClickListener = onClickListener;
		mPosition = position;
		mUserName = userName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_chat_operation_dialog);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_playing_mode = (TextView) findViewById(R.id.tv_playing_mode);
		tv_nickname.setText(mNickname);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		// The position is boxed as an Integer, so the listener reads it back with a cast to
		// Integer.
		tv_delete.setTag(Integer.valueOf(mPosition));
		tv_delete.setOnClickListener(mOnClickListener);
		tv_playing_mode.setOnClickListener(mOnClickListener);

		// The label offers the opposite of the current mode: when the speaker is in use, the
		// option shown switches to the receiver.
		if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
			tv_playing_mode.setText(R.string.use_receiver_mode);
		} else {
			tv_playing_mode.setText(R.string.use_speaker_mode);
		}

		UserInfoManager.instance.getUserInfoById(mUserName, false,
				new UserInfoManager.GetUserInfoExCallBack() {
					@Override
					public void onGetUserInfo(UserInfo userInfo) {
						// The result is posted as a message instead of touching the view here, so
						// the TextView update runs on the handler's thread.
						Message userAccount = Message.obtain(mHandler,
								GET_USERACCOUNT_SUCCESS, userInfo);
						userAccount.sendToTarget();
					}
					@Override
					public void onGetUserInfoError() {
					}
				});
	}

	private final int GET_USERACCOUNT_SUCCESS = 17;

	/**
	 * Created during construction, so its messages run on the looper of the thread that built the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USERACCOUNT_SUCCESS:
				UserInfo obj = (UserInfo) msg.obj;
				// A null user leaves whatever nickname text onCreate set.
				if (obj != null) {
					String nickName = new String(obj.nickname);
					tv_nickname.setText(nickName);
				}
				break;

			default:
				break;
			}
		}
	};
}
