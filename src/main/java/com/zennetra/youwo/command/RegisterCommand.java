/*
 * Registers a new account from the RegisterBean carried by the request. It digests the password,
 * turns the verification code and the install channel into ints with Tools.safeParseInt, and
 * serializes the interests to JSON. It then sends these with the profile fields through
 * ProtocolRegisterNew. The caller's Handler gets REGISTER_SUCC with the Login response or
 * REGISTER_FAIL with the error text.
 */
package com.zennetra.youwo.command;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.bean.RegisterBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolRegisterNew;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.utils.ChannelUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.Tools;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

public class RegisterCommand extends TACommand {
	public final static int REGISTER_SUCC = 226;
	public final static int REGISTER_FAIL = 227;
	private RegisterBean registerBean;

	@Override
	protected void executeCommand() {
		final TARequest request=getRequest();
		registerBean=(RegisterBean)request.getData();
		// registerBean and its password must be non-null, or a NullPointerException is thrown here
		// or one line down. The handler must be non-null for either callback to post its message.
		String username = registerBean.username;
		String password = registerBean.password;
		String MD5Password = MD5.getMessageDigest(password.getBytes());
		String verifyCode = registerBean.verifyCode;
		// The channel name from ChannelUtil is sent as an int, so it passes through safeParseInt
		// like the verification code.
		String pub = ChannelUtil.getChannel(MyApplication.instance);
		ProtocolRegisterNew.Send(username, MD5Password,
				Tools.safeParseInt(verifyCode),
				Tools.safeParseInt(pub),
				registerBean.nickName,registerBean.birthday,registerBean.address,
				JSON.toJSON(registerBean.interest),registerBean.latitude,
				registerBean.longitude,registerBean.gender,registerBean.icon,registerBean.college,
				new PhpHttpBuild.PHPCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public <T> void onSuccess(T classvalue) {
						Login register = (Login) classvalue;
						Message msg = Message.obtain();
						msg.what = REGISTER_SUCC;
						msg.obj = register;
						registerBean.handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errocode, String msg1) {
						Message msg = Message.obtain();
						msg.what = REGISTER_FAIL;
						msg.obj = msg1;
						registerBean.handler.sendMessage(msg);
					}

					
				});
	}

}
