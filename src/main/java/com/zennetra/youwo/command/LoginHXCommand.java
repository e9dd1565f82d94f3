/*
 * Logs in to the Easemob chat service with the credentials from a LoginHXBean, then loads groups,
 * conversations and contacts, and reports the outcome through the command's messages.
 * MainActivity.isHxLogin is cleared before the attempt and set only in the success callback, so it
 * reads true only after a completed login. With an empty username or password, the command does
 * nothing and sends no message.
 */
package com.zennetra.youwo.command;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.LoginHXBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import java.util.Hashtable;
import java.util.List;

public class LoginHXCommand extends TACommand {
	private LoginHXBean loginHXBean;
	private final String TAG = "LoginHXCommand" + "----";

	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		loginHXBean = (LoginHXBean) request.getData();
		String hxUsername = loginHXBean.getHxUsername();
		String hxPassword = loginHXBean.getHxPassword();
		// Both values must be non-empty; otherwise no login is tried and the caller gets no reply.
		if (!TextUtils.isEmpty(hxUsername) && !TextUtils.isEmpty(hxPassword)) {
			loginHxChat(hxUsername, hxPassword);
		}

	}

	private void loginHxChat(String hxUsername, String hxPassword) {
		// Cleared first so the flag reads false while a login is in flight or after it fails.
		MainActivity.isHxLogin = false;
		Log.d(TAG, "环信登陆登陆时间==" + System.currentTimeMillis());
		EMChatManager.getInstance().login(hxUsername + "", hxPassword,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						Log.d(TAG, "环信登陆成功==" + System.currentTimeMillis());
						MainActivity.isHxLogin = true;
						// Errors while loading chat data are only printed and do not stop the
						// success message.
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();// 加载会话列表
							// 会话列表
							Hashtable<String, EMConversation> conversations = EMChatManager
									.getInstance().getAllConversations();
							// The conversation count is only logged.
							Log.v("===", conversations.entrySet().size() + "");

							List<String> usernames = EMContactManager.getInstance()
									.getContactUserNames();
							MyApplication.instance.setContactList(usernames);

							EMGroupManager.getInstance().getGroupsFromServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
						sendSuccessMessage("环信登陆成功");
					}

					@Override
					public void onError(int code, String error) {
						Log.d(TAG, "环信登陆失败==" + System.currentTimeMillis());
						// The failure text is the error followed by the code, e.g. "timeout" and
						// 301 give "timeout301".
						sendFailureMessage(error + code);
					}

					@Override
					public void onProgress(int progress, String status) {
						// Login progress is passed to the caller as a running message carrying the
						// status text.
						sendRuntingMessage(status);
					}

				});
	}

}
