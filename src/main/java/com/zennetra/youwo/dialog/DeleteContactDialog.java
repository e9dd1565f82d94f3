/*
 * Menu for one contact, offering delete, move to blacklist and move out of blacklist. Each entry
 * is tagged with the UserInfo so the caller's shared listener knows which user to act on. The
 * constructor looks the user up through UserInfoManager, with this dialog as the callback. A
 * placeholder holding only the uid is used until the callback supplies the nickname.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;

public class DeleteContactDialog extends Dialog implements UserInfoManager.GetUserInfoExCallBack {
	
	private UserInfo mUser;
	private View.OnClickListener mOnClickListener;
	private int uid;
	private TextView tvDelete;
	private TextView tvMoveToBlack;
	private TextView tvMoveOutBlack;//移除黑名单
	private TextView tvNickName;

	public DeleteContactDialog(Context context,
			View.OnClickListener onClickListener, int uid) {
		super(context, R.style.myDialogTheme);
		this.mOnClickListener = onClickListener;
		this.uid = uid;
		//初始化用户
		mUser = UserInfoManager.instance.getUserInfoById(uid, false, this);
		// A null result means the user is not available yet. The placeholder keeps mUser non-null
		// both for onCreate and for the callback, which writes into this same object.
		if (mUser == null) {
			mUser = new UserInfo();
			mUser.uid = uid;
		}
	}

	/** A user not yet cached: the name is shown once fetched. */
	@Override
	public void onGetUserInfo(UserInfo userInfo) {
		// The tags set in onCreate refer to this same mUser object, so they pick up the new
		// nickname too.
		mUser.nickname = userInfo.nickname;
		// The callback can arrive before onCreate, while tvNickName is still null. In that case
		// onCreate later shows the stored nickname.
		if (tvNickName != null) tvNickName.setText(mUser.nickname);
	}

	@Override
	public void onGetUserInfoError() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.delete_contact_pop);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		
		tvNickName = (TextView)findViewById(R.id.tv_nick_name);
		tvNickName.setText(mUser.nickname);
		
		tvDelete.setTag(mUser);
		tvDelete.setOnClickListener(mOnClickListener);
		
		tvMoveToBlack = (TextView) findViewById(R.id.tv_move_to_blacklist);
		tvMoveToBlack.setTag(mUser);
		tvMoveToBlack.setOnClickListener(mOnClickListener);
		
		tvMoveOutBlack = (TextView) findViewById(R.id.tv_move_out_blacklist);
		tvMoveOutBlack.setTag(mUser);
		tvMoveOutBlack.setOnClickListener(mOnClickListener);
		
	}
}
