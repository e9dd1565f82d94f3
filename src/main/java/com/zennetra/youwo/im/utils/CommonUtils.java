/*
 * Static helpers for the chat UI: checking the network and external storage, choosing which screen
 * opens for a conversation id, building the one-line summary shown for a message, and reading the
 * top activity's class name. getMessageIntent and getMessageDigest both branch on data from a
 * conversation or its EMMessage: fixed numeric ids route to system notification screens, while
 * message type plus boolean attributes from Constant pick the summary text. Sender names come from
 * UserInfoManager's lookup and fall back to the numeric uid. No state is kept between calls.
 */
package com.zennetra.youwo.im.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.CommentNotificationActivity;
import com.zennetra.youwo.activity.ConsumeNotificationActivity;
import com.zennetra.youwo.activity.GroupApplyListActivity;
import com.zennetra.youwo.activity.OrderPushNotificationActivity;
import com.zennetra.youwo.activity.SayHelloActivity;
import com.zennetra.youwo.activity.SignUpActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.model.Constant;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

public class CommonUtils {
	private static final String TAG = "CommonUtils";

	/**
	 * check the net work
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context or no active network both give false; otherwise the active network's
		// availability decides.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * check is have sd card
	 * 
	 * @return
	 */
	public static boolean isExitsSdcard() {
		// True only when the external storage state is exactly MEDIA_MOUNTED; read-only or absent
		// storage gives false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;

	}

	/**
	 * Returns a configured Intent without starting it. chatUid must not be null, since equals is
	 * called on it. Ids matching one of the fixed system entries open a dedicated screen; any
	 * other id opens ChatActivity.
	 */
	public static  Intent getMessageIntent(final Context context,String chatUid,EMMessage.ChatType chatType) {
		Intent intent = null;
		if (chatUid.equals("7")) {// 聊天大厅
			intent = new Intent(context, SquareHtmlActivity.class);
			intent.putExtra("url", PhpParamsManager.instance
					.getRecommendGroupsUrl());
		} else if (chatUid.equals("8")) {// 群申请通知
			intent = new Intent(context, GroupApplyListActivity.class);
		} else if (chatUid.equals("3")) {// 评论
			intent = new Intent(context, CommentNotificationActivity.class);
		} else if (chatUid.equals("4")) {// 系统打招呼
			intent = new Intent(context, SayHelloActivity.class);
		} else if (chatUid.equals("5")) {// 系统报名
			intent = new Intent(context, SignUpActivity.class);
			intent.putExtra("signUpId", chatUid);
		} else if (chatUid.equals("1")) {// 订单推送
			intent = new Intent(context, OrderPushNotificationActivity.class);
			intent.putExtra("orderPushId", chatUid);
		} else if (chatUid.equals("6")) {// 消费通知
			intent = new Intent(context, ConsumeNotificationActivity.class);
			intent.putExtra("comsumeId", chatUid);
		} else {
			// Defaults to 1, so a chatType that is none of the three known types, null included,
			// still opens ChatActivity as type 1 but with neither a chatUid nor a groupId extra.
			int mChatType = 1;
			intent = new Intent(context, ChatActivity.class);
			  
			if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
				mChatType = 0;
				// Single chats pass the peer as an int under chatUid, while group and room chats
				// pass the id string under groupId; for example chatUid "1024" with Chat yields
				// chatType 0 and chatUid 1024.
				intent.putExtra("chatUid", Tools.safeParseInt(chatUid));
			} else {
				if (chatType == EMMessage.ChatType.GroupChat) { // 群聊信息
					mChatType = 1;
					intent.putExtra("groupId", chatUid);
				} else if (chatType == EMMessage.ChatType.ChatRoom) {
					mChatType = 2;
					intent.putExtra("groupId", chatUid);
				}
			}
			intent.putExtra("chatType", mChatType);
		}

		return intent;
	}
	 
	/**
	 * 获取消息摘要
	 * 
	 * @param context
	 * @return
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		// Starts empty, so a branch that sets nothing yields an empty summary.
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// Received locations fill the location_recv format with the sender's nickname, or the
			// raw sender id when the user isn't known, and return at once; sent ones use the plain
			// prefix.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getString(context, R.string.location_recv);
				UserInfo userInfo = UserInfoManager.instance
						.getUserInfoById(Tools.safeParseInt(message.getFrom()),
								false);
				if (UserInfoManager.ifExist(userInfo)) {
					digest = String.format(digest, userInfo.nickname);
				} else {
					digest = String.format(digest, message.getFrom());
				}
				return digest;
			} else {
				digest = getString(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			 
			digest = getString(context, R.string.picture);
			break;
		case VOICE: // 语音消息
			digest = getString(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getString(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Text messages flagged as voice calls get the voice_call string prefixed to their
			// body text.
			if (!message.getBooleanAttribute(
					Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getString(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getString(context, R.string.file);
			break;
		case CMD:
			// The attribute flags are tested in order and the first true one wins, so a message
			// flagged both as order post and as share is shown only as an order post.
			if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_ORDER_POST, false)) { //订单推送
				digest = "[订单推送] " + message.getStringAttribute("desc", "");
			} else if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_ORDER_STATE, false)) { //订单状态
				int uid = Tools.safeParseInt(message.getStringAttribute("fromUid", "0"));
				UserInfo userInfo = UserInfoManager.instance
						.getUserInfoById(uid, false);
				CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
				// The sign-up wording is the default, which also covers a null body or an
				// unrecognised action.
				String text = " 报名了你的订单";
				if (cmdMessageBody!=null) {
					if (cmdMessageBody.action.equals("cmd_order_signup")) {
						text = " 报名了你的订单";
					} else if (cmdMessageBody.action.equals("cmd_order_select")) {
						text = " 通过了你";
					} else if (cmdMessageBody.action.equals("cmd_order_complete")) {
						text = " 完成了你的订单";
					} else if (cmdMessageBody.action.equals("cmd_order_appraise")) {
						text = " 支付了你的订单";
					}
				}
				// Falls back to the numeric uid; a missing fromUid parses to 0, giving "0"
				// followed by the action text.
				if (userInfo != null) {
					digest = userInfo.nickname + text;
				} else {
					digest = uid + text;
				}
			} else if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_SHARE_URL, false)) { //分享
				String title = message.getStringAttribute("title", "");
				digest = "[连接] " + title;
			} else if (message.getBooleanAttribute
					(Constant.MESSAGE_ATTR_IS_PAY_NOTIFICATION,false)) { //订单消费通知
				digest = message.getStringAttribute("desc","");
				// Only a desc with exactly one comma is cut to its second part: "a,b" gives "b",
				// while "a,b,c" or "ab" is shown whole.
				String[] temp = digest.split(",");
				if (temp.length == 2) {
					digest = temp[1];
				}
			}  else if (message.getBooleanAttribute
					(Constant.MESSAGE_ATTR_IS_COMMENT_NOTIFICATION,false)) { //评论
				String content = message.getStringAttribute("content","");
				int fromUid = Tools.safeParseInt
						(message.getStringAttribute("fromUid","0"));
				boolean isReply = message.getBooleanAttribute("isReply",false);
				UserInfo userinfo = UserInfoManager.instance.getUserInfoById
						(fromUid,false);
				String userName = fromUid + "";
				if (userinfo!=null) {
					userName = userinfo.nickname;
				}
				// Builds "name回复: content" for replies and "name: content" otherwise, with the uid
				// standing in for an unknown user.
				digest = userName;
				if (isReply) {
					digest += "回复: ";
				} else {
					digest+= ": ";
				}
				digest+= content;
			}
			else{
				// With no flag set the body is cast to CmdMessageBody and its action must be
				// non-null; only cmd_reserce_notice gets the appointment string, every other
				// action the generic system label.
				String action = ((CmdMessageBody) message.getBody()).action;
				if(action.equals("cmd_reserce_notice"))
				{
					digest = getString(context, R.string.appoint_notification);
				}else
				{
					digest = "系统消息";
				}
							
			}
			 
			break;
		default:
			// Message types not handled above are logged and give an empty summary.
			EMLog.e(TAG, "error, unknow type");
			return "";
		}
 
		return digest;
	}
 

	/**
	 * Resolves a string resource through the context's resources, so context must be non-null.
	 */
	static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 获取到顶部实例的名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getTopActivity(Context context) {
		// Asks for just the most recent task and returns its top activity's class name, or an
		// empty string when the list is null or empty.
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

		return (runningTaskInfos != null && !runningTaskInfos.isEmpty()) ? (runningTaskInfos.get(0)).topActivity
				.getClassName()
				: "";
	}
}
