/*
 * Lets a user prove ownership of an 11-digit phone number with a 4-digit code, then opens the
 * password update screen. GetVcCode asks the server to send a code and starts a worker thread that
 * ticks a 60-second countdown into mHandler. Confirm sends the phone number and the code for
 * checking. Both network replies arrive on NetEngine callbacks, which post message codes to
 * mHandler, and mHandler shows the toasts, sets the button state and navigates. gettingCodeStatus
 * is shared between the reply callback, the countdown thread and mHandler, and isFind blocks a
 * second check while one is pending.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.custom.view.YWToast;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import domian.ClientRetrieveCodeReq;
import domian.ClientRetrieveCodeResp;
import domian.ClientValidateRetrieveCodeReq;
import domian.ClientValidateRetrieveCodeResp;
import domian.Macro;

import procotol.BaseData;

import socket.NetEngine;

@ContentView(R.layout.youwo_activity_find_password)
public class FindPasswordActivity extends TAActivity {
	
	/**
	 * Message codes for mHandler; GET_CODE carries the remaining seconds as an Integer in obj.
	 */
	private final static int GET_CODE = 1; // 获取验证码
	private final static int CODE_CORRECT = 2; // 验证码验证正确
	private final static int CODE_ERROR = 3; // 验证码验证错误
	private final static int GET_CODE_CORRECT = 4; // 验证码获取成功
	private final static int GET_CODE_ERROR = 5; // 验证码获取失败
	private final static int CODE_TIMEOUT = 6;

	@ViewInject(R.id.rl_username)
	private RelativeLayout rl_username;
	@ViewInject(R.id.rl_vccode)
	private RelativeLayout rl_vccode;
	@ViewInject(R.id.et_username)
	private EditText et_username; // 用户名
	@ViewInject(R.id.et_vccode)
	private EditText et_vccode; // 验证码
	@ViewInject(R.id.bt_getcode)
	private Button bt_getcode; // 获取验证码
	@ViewInject(R.id.bt_confirm)
	private Button bt_confirm; // 确定
	
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	
	private String usernameStr;
	private String codeStr;
	/**
	 * Set when a check request goes out and cleared on a wrong code or a timeout. It stays set
	 * after success, so later Confirm taps only repeat the waiting toast.
	 */
	private boolean isFind = false;
	
	//验证码获取状态
	private byte gettingCodeStatus = 0;
    
	@Override
	public void setPendingTransition() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}	
	
	// Handler
	public Handler mHandler = new Handler() {
		// Runs on the main thread, so the countdown thread and the socket callbacks touch views
		// only through messages posted here.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 点击“发送验证码”
			case GET_CODE:
				// For example, 37 shows "37s再获取", while 0 restores the label and enables the
				// button again.
				int time = (Integer)msg.obj;
				if(time == 0){
					bt_getcode.setText("获取验证码");
					bt_getcode.setEnabled(true);
					// A status still at 0 here means neither success nor failure was recorded.
					// After a timeout the countdown thread resets -2 to 0, so a timeout also
					// reaches this toast; setting -1 afterwards records the failure.
					if(gettingCodeStatus == 0){
						synchronized (FindPasswordActivity.class) {
							gettingCodeStatus = -1;
						}
						YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_warn_bg, "获取验证码失败，请重新获取！", false).show();
					}
				} else {
					bt_getcode.setText(time + "s再获取");
				}
				break;
			case GET_CODE_CORRECT:
				YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_succ_bg, "验证码已发送，注意查收！", false).show();
				synchronized (FindPasswordActivity.class) {
					// Status 1 lets the countdown run its full 60 seconds and end without a toast.
					gettingCodeStatus = 1;
				}
				break;
			case GET_CODE_ERROR:
				YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_warn_bg, "该手机号尚未注册，请核对！", false).show();
				synchronized (FindPasswordActivity.class) {
					// Status -1 makes the countdown thread stop at its next tick, so the button is
					// enabled again within about a second.
					gettingCodeStatus = -1;
				}
				break;
			case CODE_ERROR:
				YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_warn_bg, "验证码错误，请重新输入！", false).show();
				isFind = false;
				break;
			case CODE_CORRECT:
				// Stores the phone number as the username and clears the stored password, then
				// opens the update screen with the number in a Bundle.
				MyApplication.instance.getCurrentConfig().setString(R.string.username, usernameStr);
				MyApplication.instance.getCurrentConfig().setString(R.string.password, "");
				Bundle bundle = new Bundle();
				bundle.putString("username", usernameStr);
				doActivity(R.string.UpdatePasswordActivity, bundle);
				break;
			case CODE_TIMEOUT:
				YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_warn_bg, "操作超时，请重新操作！", false).show();
				isFind = false;
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//实例化登陆事件的警告属性
		initEditText();
	}
	
	/**
	 * Swaps each field's background to show focus; a warn background set by validation is replaced
	 * at the next focus change.
	 */
	private void initEditText() {
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override	
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_username.setBackgroundResource(R.drawable.youwo_edittext_focused);
				} else {
					rl_username.setBackgroundResource(R.drawable.youwo_edittext_normal);
				}
			}
		});
		et_vccode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_vccode.setBackgroundResource(R.drawable.youwo_edittext_focused);
				} else {
					rl_vccode.setBackgroundResource(R.drawable.youwo_edittext_normal);
				}
			}
		});
	}
	/**
	 * 获取验证码按钮点击事件
	 * @param v
	 */
	@OnClick(R.id.bt_getcode)
	public void GetVcCode(View v) {
		// A tap within 1500 ms of the previous one is ignored.
		if (ClickUtil.isFastDoubleClick(1500))
			return;
		if(!NetEngine.getInstance().isConnected()){
			YWToast.MakeText(this, R.drawable.toast_warn_bg, "没有网络,请检查网络配置！", false).show();
			return;
		}
		usernameStr = et_username.getText().toString();
		// Only the length is checked, so a 10-character input is rejected here.
		if (usernameStr.length() != 11) {
			rl_username.setBackgroundResource(R.drawable.youwo_edittext_warn);
			YWToast.MakeText(this, R.drawable.toast_warn_bg, "输入的手机号码有误，请查证", false).show();
			return;
		}
		// The reply or the timeout comes back on indentfycodeCallBack.
		NetEngine.getInstance().send(ClientRetrieveCodeReq.getPck(Long.parseLong(usernameStr)), ClientRetrieveCodeResp.CMD_ID, indentfycodeCallBack, true);
		// Status values: 0 waiting for the reply, 1 code sent, -1 failed, -2 timed out. It is
		// reset before the countdown starts so that an earlier outcome cannot end this one.
		gettingCodeStatus = 0;
		bt_getcode.setEnabled(false);
		// The thread posts 59 after the first second, so the label counts down from 60 without a
		// gap.
		bt_getcode.setText("60s再获取");
		new Thread() {
			public void run() {
				// After each one-second sleep the thread posts the remaining seconds. Status -1 or
				// -2 forces i to 0, which makes that tick the last. For example, a timeout after 3
				// s sets -2, the next tick resets it to 0 and posts 0, and mHandler then shows the
				// failure toast.
				for(int i=59; i>=0; i--) {
					try {
						Thread.sleep(1000);
						// The lock on the class object is the one that mHandler and the timeout
						// callback also take.
						synchronized (FindPasswordActivity.class) {
							if(gettingCodeStatus == -2){
								i=0;
								//将正在获取的状态改变
								gettingCodeStatus =0;
							}
							if(gettingCodeStatus == -1){ //获取失败
								i = 0;
							}
						}
						Message msg = Message.obtain();
						msg.what = GET_CODE;
						msg.obj = i;
						mHandler.sendMessage(msg);
						if(i<=0) break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}//end of for
			}
		}.start();	
	}
	
	/**
	 * 点击“确定”按钮
	 * @param v
	 */
	@OnClick(R.id.bt_confirm)
	public void Confirm(View v) {
		// The keyboard is hidden before the double-tap check, so even an ignored tap closes it.
		KeyboardUtil.hideKeyboard(this, et_vccode);
		if (ClickUtil.isFastDoubleClick(1500))
			return;
		if(isFind){
			YWToast.MakeText(this, R.drawable.toast_succ_bg, "找回密码请求已经发送，请稍候...", false).show();
			return;
		}
		usernameStr = et_username.getText().toString();
		codeStr = et_vccode.getText().toString();
		// isFind is set before sending, so a second tap during the wait gets the waiting toast
		// instead of sending another request.
		if (checkRigth()) {
			isFind = true;
			int vcCode = Integer.parseInt(codeStr);
			NetEngine.getInstance().send(ClientValidateRetrieveCodeReq.getPck(Long.parseLong(usernameStr), vcCode), ClientValidateRetrieveCodeResp.CMD_ID, retrievecodeCallBack, true);
		}
	}
	
	// 检查输入信息是否完整、正确的带warn属性
	private boolean checkRigth() {
		// check records which inputs failed: 1 for the phone only, 2 for the code only, 4 for
		// both. An 11-digit phone with code "123" gives 2.
		int check = 0;
		if (usernameStr.length() != 11) {
			rl_username.setBackgroundResource(R.drawable.youwo_edittext_warn);
			check = 1;
		}
		if (codeStr.length() != 4) {
			rl_vccode.setBackgroundResource(R.drawable.youwo_edittext_warn);
			if (check == 0) {
				check = 2;
			} else {
				check = 4;
			}
		}
		if (check > 0) {
			switch (check) {
			case 1:
				YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_warn_bg, "输入的手机号码有误，请查证", false).show();
				break;
			case 2:
				YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_warn_bg, "验证码应为4位数字，请查证", false).show();
				break;
			case 4:
				YWToast.MakeText(FindPasswordActivity.this, R.drawable.toast_warn_bg, "请完善信息！", false).show();
				break;
			}
			return false;
		} else {
			return true;
		}
	}
	
	// 返回上一个页面
	@OnClick(R.id.tv_back)
	private void backLast(View v) {
		justFinishCurrent();
	}
	
	/**
	 * 返回键回应
	 */
	@Override
	public void onBackPressed() {
		// The back key and the back label both close this screen through justFinishCurrent.
		justFinishCurrent();
	}
	
	private NetEngine.BaseDataSocketRecvCallBack indentfycodeCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		@Override
		public void onSocketRecv(BaseData data) {
			ClientRetrieveCodeResp resp = (ClientRetrieveCodeResp) data;
			Message msg = Message.obtain();
			// Result 0 maps to GET_CODE_CORRECT and the not-registered code maps to
			// GET_CODE_ERROR. Any other result leaves what at 0, which matches no case in
			// mHandler, so the status stays 0 and the failure toast appears when the countdown
			// ends.
			if (resp.result == 0) { // 成功
				msg.what = GET_CODE_CORRECT;
			} else if (resp.result == Macro.ERR_USER_NOT_REGISTER) { // 用户未注册
				msg.what = GET_CODE_ERROR;
			}
			mHandler.sendMessage(msg);
		}

		@Override
		public void onTimeOut() {
			// Only records the timeout; the countdown thread acts on it at its next tick.
			synchronized (FindPasswordActivity.class) {
				//设置状态为网络超时
				gettingCodeStatus =-2;
			}
		}
	};
	
	private NetEngine.BaseDataSocketRecvCallBack retrievecodeCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		@Override
		public void onSocketRecv(BaseData data) {
			ClientValidateRetrieveCodeResp resp = (ClientValidateRetrieveCodeResp) data;
			System.out.println("验证"+resp.result);
			Message msg = Message.obtain();
			// Any non-zero result is reported as a wrong code, which also clears isFind.
			if (resp.result == 0) { // 成功
				msg.what = CODE_CORRECT;
			} else { // 失败
				msg.what = CODE_ERROR;
			}
			mHandler.sendMessage(msg);
			
		}

		@Override
		public void onTimeOut() {
			// The handler shows the timeout toast and clears isFind so that Confirm can send
			// again.
			mHandler.sendEmptyMessage(CODE_TIMEOUT);
		}
	};

}
