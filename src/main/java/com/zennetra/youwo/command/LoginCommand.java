/*
 * Logs the user into the account server and then into the Easemob chat service. executeCommand
 * reads a LoginBean from the request, digests the password with MD5.getMessageDigest and sends it
 * through ProtocolLogin, whose callback routes to loginSuccess or loginFail. On success it stores
 * credentials and a login record, sends LOGIN_SUCC to the caller's Handler, fetches follow lists,
 * fills the static user fields and, unless status is 1, runs logonIM. Those static fields are
 * process-wide and are overwritten by each successful login. Failures reach the caller as a
 * LOGIN_FIAL Message whose obj is the error text.
 */
package com.zennetra.youwo.command;

import android.os.Message;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.bean.UserDetailBean;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.LoginRecordManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolLogin;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.T;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LoginCommand extends TACommand {
	/**
	 * Message.what codes sent to the caller's Handler; WXLoginCommand also sends LOGIN_FIAL.
	 */
	public final static int LOGIN_SUCC = 242;
	public final static int LOGIN_FIAL = 243;
	/**
	 * Payload of the current execution, read again later by the asynchronous callbacks.
	 */
	private LoginBean loginBean;
	/** The signed-in user as the older screens and commands read it; filled at login. */
	public static UserBaseInfo loginUserBaseInfo = new UserBaseInfo();
	public static UserDetailBean userDetailBean = new UserDetailBean();
	/**
	 * Decimal string form of the logged-in uid, set in loginSuccess; it stays empty until the
	 * first success.
	 */
	public static String uid = "";
	public static boolean isHxlogin;
	public static OSSBucket youwoBucket = new OSSBucket("youwo");
	/** Orders whose evaluation is still due. */
	public static List<Long> dueOrderList = new ArrayList<Long>();

	@Override
	protected void executeCommand() {

		// One-time guard: while the config flag is false, cached chat conversations are deleted,
		// the chat user is logged out and its stored credentials are cleared. The flag is then set
		// true, so later logins skip this step.
		boolean versionTag = MyApplication.instance.getCurrentConfig()
				.getBoolean(MyApplication.versionTag, false);
		if (!versionTag) {
			EMChatManager.getInstance().deleteAllConversation();
			EMChatManager.getInstance().logout();
			EMChat.getInstance().setUserName(null);
			EMChat.getInstance().setPassword(null);
			MyApplication.instance.getCurrentConfig().setBoolean(
					MyApplication.versionTag, true);
		}

		final TARequest request = getRequest();
		loginBean = (LoginBean) request.getData();
		// With null request data nothing is sent, and the caller's Handler never receives a
		// message.
		if (loginBean != null) {
			String username = loginBean.username;
			String password = loginBean.password;
			String MD5Password = "";
			// The password is digested only when present, so an empty password leaves MD5Password
			// as "" rather than a digest of no bytes.
			if (!TextUtils.isEmpty(password)) {
				MD5Password = MD5.getMessageDigest(password.getBytes());
			}
			// If either field is empty, both values are replaced by the saved USER_NAME and MD5Key
			// config entries. A request with a username but no password therefore logs in with the
			// saved account, not the typed one; WXLoginCommand saves these entries before it
			// re-runs this command.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				username = MyApplication.instance.getCurrentConfig().getString(
						R.string.USER_NAME, "");
				MD5Password = MyApplication.instance.getCurrentConfig()
						.getString(R.string.MD5Key, "");
			}
			ProtocolLogin.Send(username, MD5Password,
					new PhpHttpBuild.PHPCallBack() {

						@SuppressWarnings("unchecked")
						@Override
						public <T> void onSuccess(T classvalue) {
							Login mLogin = (Login) classvalue;
							loginSuccess(mLogin);

						}
						
						@Override
						public void onFailure(int errocode, String msg) {
							loginFail(msg);
						}

						
					});
		}

	}

	/**
	 * A null response or missing userInfo is treated as failure and handled by the else branch.
	 */
	private void loginSuccess(Login mLogin) {
		if (mLogin!=null&&mLogin.userInfo != null) {
			MobclickAgent.onEvent(MyApplication.instance, "Login_Succ");
			MyApplication.instance.getCurrentConfig().setInt(R.string.FirstLogin, 0);
			if(!TextUtils.isEmpty(mLogin.userInfo.phone)){
				LoginRecordManager.instance.addLoginRecord(mLogin.userInfo.uid,mLogin.userInfo.phone);
			}
			// The credentials are stored exactly as the caller supplied them, and only when a
			// password was given, so a login from saved config leaves them unchanged.
			if(loginBean!=null&&!TextUtils.isEmpty(loginBean.password)){
				MyApplication.instance.getCurrentConfig().setString(R.string.Phone, loginBean.username);
				MyApplication.instance.getCurrentConfig().setString(R.string.PassWord, loginBean.password);
			}
			// The Handler gets LOGIN_SUCC before the user manager and the static fields below are
			// updated.
			if (loginBean != null && loginBean.handel != null) {
				loginBean.handel.sendEmptyMessage(LOGIN_SUCC);
			}
			FollowerManager.instance.getFollowingFromNet(mLogin.userInfo.uid);
			FollowerManager.instance.getFollowerFromNet(mLogin.userInfo.uid);
			// Status 1 calls setBlock here and also skips the chat login at the end of this
			// method.
			if(mLogin.userInfo.status == 1){
				UserInfoManager.instance.setBlock();
			}
			
			UserInfoManager.instance.setMyUserInfo(mLogin.userInfo);
			uid = String.valueOf(mLogin.userInfo.uid);
			loginUserBaseInfo.uid = mLogin.userInfo.uid;
			// The sex value is narrowed to a byte. The nickname is kept as bytes in the platform
			// default charset with its byte count, so "abc" gives length 3, and a null nickname
			// gives an empty array and length 0.
			loginUserBaseInfo.gender = (byte) mLogin.userInfo.sex;
			loginUserBaseInfo.nickName = mLogin.userInfo.nickname == null ? new byte[0] : mLogin.userInfo.nickname.getBytes();
			loginUserBaseInfo.nickNameLen = loginUserBaseInfo.nickName.length;
			userDetailBean.setUid(mLogin.userInfo.uid);
			if(mLogin.userInfo.status != 1){
				logonIM();
			}
			
		} else {
			// Reports the failure to the Handler, passes the same text to T.showLong, then calls
			// logout.
			loginFail("登录异常，请重新登录");
			T.showLong(MyApplication.instance, "登录异常，请重新登录");
			MyApplication.instance.logout(null);
		}
		
	}

	/**
	 * Records the failure event, then posts LOGIN_FIAL with msg as obj. Without a Handler, only
	 * the analytics event happens.
	 */
	private void loginFail(String msg) {
		MobclickAgent.onEvent(MyApplication.instance, "Login_Fail");
		Message message = Message.obtain();
		message.what = LOGIN_FIAL;
		message.obj = msg;
		if (loginBean != null && loginBean.handel != null) {
			loginBean.handel.sendMessage(message);
		}
	}


	private void logonIM() {
		MobclickAgent.onEvent(MyApplication.instance, "Login_IM_Start");
		// The uid comes from the user info that loginSuccess has just stored. Concatenating it
		// with "" never gives an empty string, so the guard below depends on the password.
		final String currentUsername = ""
				+ UserInfoManager.instance.getMyUserInfo().uid;
		final String currentPassword = UserInfoManager.instance.getMyUserInfo().password;
		if (TextUtils.isEmpty(currentUsername)
				|| TextUtils.isEmpty(currentPassword)) {
			MyApplication.instance.logout(null);
			return;
		}
		// The chat password is the one held by UserInfoManager, not the one typed by the user.
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// This block loads groups and conversations, dispatches
						// LoadHxChatDataCommand and keeps the credentials in MyApplication. Any
						// exception in it returns early, skipping the nickname update and the
						// success event.
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();
							doCommand(R.string.LoadHxChatDataCommand, new TARequest(), null);
							MyApplication.instance.setUserName(currentUsername);
							MyApplication.instance.setPassword(currentPassword);

						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						 boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
								 UserInfoManager.instance.getMyUserInfo().nickname);
						 // A failed nickname update is only logged and does not stop the success
						 // event.
						 if (!updatenick) {
							 TALogger.e("Login", "update current user nick fail");
						 }
						MobclickAgent
								.onEvent(MyApplication.instance, "Login_IM_Succ");
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// Both branches record the same Login_IM_Fail event; code -1005 also
						// writes an error log line.
						if (code == -1005) {
							MobclickAgent.onEvent(MyApplication.instance,
									"Login_IM_Fail");
							TALogger.e("Login", "被封号");
						} else {
							MobclickAgent.onEvent(MyApplication.instance,
									"Login_IM_Fail");
						}
					}
				});
	}
}
