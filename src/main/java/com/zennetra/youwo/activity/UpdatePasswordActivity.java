/*
 * Sets a new password for the account whose numeric username arrives through processData. The
 * input drops a typed character that is not a letter or digit, and Confirm checks the length,
 * hashes the password with MD5 and sends a modify-password request over the NetEngine socket. The
 * socket callback posts success, failure or timeout to mHandler; on success the username and
 * password are saved to the app config and the login screen opens two seconds later. isUpdate
 * blocks a second request while one is pending.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.custom.view.YWToast;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.MD5;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;

import domian.ClientModifyPasswordReq;
import domian.ClientModifyPasswordResp;

import java.util.regex.Pattern;

import procotol.BaseData;

import socket.NetEngine;

@ContentView(R.layout.youwo_activity_update_password)
public class UpdatePasswordActivity extends TAActivity {

	private String username;
	private String password;
	/**
	 * Set when a request is sent and cleared on failure or timeout; success leaves it set.
	 */
	private boolean isUpdate = false;

	@ViewInject(R.id.rl_password)
	private RelativeLayout rl_password;

	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		// Confirm parses username with Long.parseLong, so by then it must be a numeric string.
		Bundle bundle = (Bundle) response.getData();
		if (bundle != null) {
			username = bundle.getString("username");
		}
	}

	@Override
	public void setPendingTransition() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEditText();
	}

	private void initEditText() {
		et_password
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							rl_password
									.setBackgroundResource(R.drawable.youwo_edittext_focused);
						} else {

							rl_password
									.setBackgroundResource(R.drawable.youwo_edittext_normal);
						}

					}
				});

		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit restores the focused border, replacing the warning border Confirm may
				// have set.
				rl_password
						.setBackgroundResource(R.drawable.youwo_edittext_focused);
				String password = s.toString();
				// Only the last character is tested: typing "abc#" strips it to "abc", setText
				// fires this watcher again, and 'c' passes, so the cycle stops. The cursor is then
				// put back at the end so typing continues after the last character.
				if (password.length() >= 1) {
					String temp = password.substring(password.length() - 1);
					String reg = "[^a-zA-Z0-9]";
					Pattern pattern = Pattern.compile(reg);
					Boolean res = pattern.matcher(temp).matches();
					if (res) {
						password = password
								.substring(0, password.length() - 1);
						et_password.setText(password);
						et_password.setSelection(password.length());
					}
				}

			}
		});

	}

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPDATE_PASSWORD_SUCC:
				YWToast.MakeText(UpdatePasswordActivity.this,
						R.drawable.toast_succ_bg, "恭喜您，设置新密码成功！", false)
						.show();
				// The delay leaves the success toast visible before the login screen opens; the
				// saved username and entered password are there for the login screen to use.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						MyApplication.instance.getCurrentConfig().setString(R.string.username, username);
						MyApplication.instance.getCurrentConfig().setString(R.string.password, password);
						doActivity(R.string.LoginActivity);
					}
				}, 2000);
				break;

			case UPDATE_PASSWORD_FAIL:
				YWToast.MakeText(UpdatePasswordActivity.this,
						R.drawable.toast_warn_bg, "设置新密码失败，请重新再试！", false)
						.show();
				// Cleared so the user can try again.
				isUpdate = false;
				break;

			case UPDATE_PASSWORD_TIMEOUT:
				YWToast.MakeText(UpdatePasswordActivity.this,
						R.drawable.toast_warn_bg, "设置新密码超时，请重新再试！", false)
						.show();
				isUpdate = false;
				break;
			}

		}
	};

	private NetEngine.BaseDataSocketRecvCallBack updatePasswordCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		@Override
		public void onSocketRecv(BaseData data) {
			// The cast relies on NetEngine delivering the reply registered under
			// ClientModifyPasswordResp.CMD_ID in Confirm.
			ClientModifyPasswordResp resp = (ClientModifyPasswordResp) data;
			if (resp.result == 0) {
				// 设置新密码成功, 返回登陆页面
				mHandler.sendEmptyMessage(UPDATE_PASSWORD_SUCC);
			} else {
				// 设置新密码失败
				mHandler.sendEmptyMessage(UPDATE_PASSWORD_FAIL);
			}
		}

		@Override
		public void onTimeOut() {
			mHandler.sendEmptyMessage(UPDATE_PASSWORD_TIMEOUT);
		}
	};

	protected final static int UPDATE_PASSWORD_SUCC = 1;
	protected final static int UPDATE_PASSWORD_FAIL = 2;
	protected final static int UPDATE_PASSWORD_TIMEOUT = 3;

	@ViewInject(R.id.et_password)
	private EditText et_password;

	@ViewInject(R.id.bt_confirm)
	private Button bt_confirm;

	@OnClick(R.integer.update_password_back)
	private void backLast(View view) {
		justFinishCurrent();
	}

	@OnClick(R.id.bt_confirm)
	public void Confirm(View view) {
		KeyboardUtil.hideKeyboard(this, et_password);
		// Taps within 1500 ms of the previous one are ignored.
		if (ClickUtil.isFastDoubleClick(1500)) {
			return;
		}
		if (isUpdate) {
			YWToast.MakeText(UpdatePasswordActivity.this,
					R.drawable.toast_succ_bg, "设置新密码请求已经发送，请稍候...", false)
					.show();
		} else {
			password = et_password.getText().toString();
			// A five-character entry such as "abc12" gets the warning border and toast, and
			// nothing is sent.
			if (password.length() < 6) {
				rl_password
						.setBackgroundResource(R.drawable.youwo_edittext_warn);
				YWToast.MakeText(UpdatePasswordActivity.this,
						R.drawable.toast_warn_bg, "密码应设为6到15位数字或字母", false)
						.show();
			} else {
				isUpdate = true;
				// Only the MD5 digest is sent, packed with the numeric user id and the digest's
				// byte length.
				String MD5Password = MD5.getMessageDigest(password.getBytes());
				NetEngine.getInstance().send(
						ClientModifyPasswordReq
								.getPck(Long.parseLong(username),
										MD5Password.getBytes().length,
										MD5Password.getBytes()),
						ClientModifyPasswordResp.CMD_ID, updatePasswordCallBack, true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		justFinishCurrent();
	}

}
