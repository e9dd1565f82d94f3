/*
 * Turns an incoming EaseMob command message into a CMDBean record and, depending on its action
 * string, applies side effects across the app's managers. FromEMMessage reads the action from the
 * CmdMessageBody and copies action-specific attributes into the bean. It may also refresh order or
 * user data, update follower lists, join applications or red-point badges. For actions that should
 * appear as conversation entries, it rewrites the sender, tags the message with a boolean
 * attribute and hands it to saveAndNewMessage, which stores it and refreshes open screens and the
 * notifier. Two static fields carry state between calls: the last accepted visitor bean and the
 * order-post check flag.
 */
package com.zennetra.youwo.manager;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.JoinApplyInfo;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.controller.HXSDKHelper;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.SPUtil;
import com.zennetra.youwo.utils.Tools;

import java.io.Serializable;

public class CMDBean implements Serializable {
	/**
	 * Used by CMDManager as the ordering column; not assigned in this class.
	 */
	private int id;
	private String action;
	private Long orderId;
	private int acceptUid;
	private String time;
	private int fromUid;
	/**
	 * Starts false; CMDManager.isRead sets it, and CMDManager's unread counts are based on it.
	 */
	public Boolean isRead = false;
	/**
	 * Receive time in milliseconds; read by the visitor throttle below and by CMDManager's startup
	 * purge.
	 */
	public long systemTime;

	/**
	 * Always returns a new bean with systemTime set to now; the body is cast to CmdMessageBody, so
	 * a message with another body type throws. An action matched by no branch yields a bean with
	 * only action and systemTime set, and nothing is saved.
	 */
	public static CMDBean FromEMMessage(EMMessage mMessage) {
		CMDBean returnCMDBean = new CMDBean();
		returnCMDBean.systemTime =System.currentTimeMillis();
		CmdMessageBody cmdMsgBody = (CmdMessageBody) mMessage.getBody();
		returnCMDBean.action = cmdMsgBody.action;

		// Order-state actions: orderId and fromUid arrive as string attributes and are parsed
		// through the Tools helpers.
		if (returnCMDBean.action.equals("cmd_order_signup")
				|| returnCMDBean.action.equals("cmd_order_select")
				|| returnCMDBean.action.equals("cmd_order_complete")
				|| returnCMDBean.action.equals("cmd_order_appraise")) {
			returnCMDBean.orderId = Tools.safeParseLong(mMessage
					.getStringAttribute("orderId", ""));
			returnCMDBean.fromUid = Tools.safeParseInt(mMessage
					.getStringAttribute("fromUid", ""));
			returnCMDBean.time = mMessage.getStringAttribute("time", "");
			// First look-up passes false; the second call with true forces a reload unless the
			// order is cached, belongs to the current user and the action is cmd_order_select.
			// Example: a select on the user's own cached order skips the reload, while a signup on
			// that same order reloads it.
			OrderInfo returnOrderInfo = OrderInfoManager.instance
					.getOrderInfoByOrderId(returnCMDBean.orderId, false);
			if (returnOrderInfo != null) {
				if (returnOrderInfo.uid != UserInfoManager.instance
						.getMyUserInfo().uid
						|| !returnCMDBean.action.equals("cmd_order_select")) {
					OrderInfoManager.instance.getOrderInfoByOrderId(
							returnCMDBean.orderId, true);// 没有的话或者需要刷新的话刷新
				}

			} else {
				OrderInfoManager.instance.getOrderInfoByOrderId(
						returnCMDBean.orderId, true);
			}
			// Signup notices are saved under the fixed sender id "5"; the other order actions
			// under the uid that triggered them.
			if (returnCMDBean.action.equals("cmd_order_signup")) {
				mMessage.setFrom("5");
			} else {
				mMessage.setFrom("" + returnCMDBean.fromUid);
			}

			// The flag is stored with the message, so it must be set before saveAndNewMessage is
			// called.
			mMessage.setAttribute("is_order_state", true);
			saveAndNewMessage(mMessage);

		} else if (returnCMDBean.action.equals("cmd_order_cancel")
				|| returnCMDBean.action.equals("cmd_order_shutdown")) {
			returnCMDBean.orderId = Tools.safeParseLong(mMessage
					.getStringAttribute("orderId", ""));
			returnCMDBean.fromUid = Tools.safeParseInt(mMessage
					.getStringAttribute("fromUid", ""));
			returnCMDBean.time = mMessage.getStringAttribute("time", "");

			// Cancel and shutdown only force an order reload; no message is stored or shown.
			OrderInfoManager.instance.getOrderInfoByOrderId(
					returnCMDBean.orderId, true);
		} else if (returnCMDBean.action.equals("cmd_order_comment")) {
			mMessage.setFrom("3");
			mMessage.setAttribute("is_comment_notification", true);
			saveAndNewMessage(mMessage);
		} else if (returnCMDBean.action.equals("cmd_order_post")) {
			returnCMDBean.orderId = Tools.safeParseLong(mMessage
					.getStringAttribute("orderId", ""));
			// Only a sender of exactly "admin" is remapped; any other sender id is kept as it is.
			if(mMessage.getFrom().equals("admin"))
				mMessage.setFrom("1");
			mMessage.setAttribute("is_order_post", true);
			
			// isCheck is re-read from preferences on each post, but it is forced to true while
			// isNoFrist reads false, so on a fresh install every order post is saved and shown.
			isCheck = SPUtil.getBoolean(MyApplication.instance, "isCheck");
			boolean isNoFrist = SPUtil.getBoolean(MyApplication.instance, "isNoFrist"); // 者区分的是初次安装
			if (!isNoFrist) {
				isCheck = true;
			}
    		if(isCheck){
    			saveAndNewMessage(mMessage);
    		}
			
		} else if (returnCMDBean.action.equals("cmd_user_visit")) {// 谁谁谁 看了你!
			// Visits are handled only when the sender id is all digits; otherwise the bean returns
			// with fromUid left at 0 and nothing is saved.
			if (TextUtils.isDigitsOnly(mMessage.getFrom())) {
				returnCMDBean.fromUid = Tools.safeParseInt(mMessage.getFrom());
				// Throttles visitor notices across all senders at once. A notice is saved only if
				// none was accepted before or the last accepted one is at least 600000 ms (10
				// minutes) old. Example: visits at 0 s and 300 s give one notice, and a visit at
				// 600 s gives a second.
				if (visitoldCmdBean == null
						|| System.currentTimeMillis() - visitoldCmdBean.systemTime >= 600000) {
					visitoldCmdBean = returnCMDBean; 

					mMessage.setFrom(returnCMDBean.fromUid + "");
					mMessage.setAttribute("is_visitor", true);
					saveAndNewMessage(mMessage);

					// Adds a visitor red point keyed by the visitor's uid, only for visits that
					// pass the throttle.
					MyRedPoint myRedPoint = new MyRedPoint();
					myRedPoint.type = MyRedPoint.RedPointType.VISITOR.ordinal();
					myRedPoint.redPointId = returnCMDBean.fromUid;
					MyRedPointManager.instance.add(myRedPoint);
				}
			}
		} else if (returnCMDBean.action.equals("cmd_shareurl")) {
			
			saveAndNewMessage(mMessage);
		}
		else if (returnCMDBean.action.equals("cmd_system_nitification")) {
			// The url attribute is kept in content; the message is shown under sender id "2" with
			// a flag to display its url.
			returnCMDBean.content = mMessage.getStringAttribute("url", "");
			mMessage.setFrom("2");
			mMessage.setAttribute("is_show_url", true);
			saveAndNewMessage(mMessage);
		} else if (returnCMDBean.action.equals("cmd_consumer_notice")) {
			//给用户推的消息（余额发生变化时推送的消息，以便客户端做小红点）
			UserInfoManager.instance.refreshMyUserInfo();
			returnCMDBean.orderId=Tools.safeParseLong(mMessage.getStringAttribute("orderId", ""));
			// money may come as a string or as an int attribute. If parsing the string gives 0,
			// the int attribute is read instead, with a default of 0.
			returnCMDBean.money = Tools.safeParseInt(mMessage.getStringAttribute("money", ""));
			if (returnCMDBean.money==0) {
				returnCMDBean.money = mMessage.getIntAttribute("money", 0);
			}
			returnCMDBean.moneyType=Tools.safeParseInt(mMessage.getStringAttribute("moneyType", ""));
			returnCMDBean.time = mMessage.getStringAttribute("time", "");
			returnCMDBean.content = mMessage.getStringAttribute("desc", "");
			mMessage.setFrom("6");
			mMessage.setAttribute("is_pay_notification", true);
			Log.v("1--------->>>>",mMessage.getMsgId());
			saveAndNewMessage(mMessage);
		}  else if (returnCMDBean.action.equals("cmd_send_group_apply")) {
			// Group applications become JoinApplyInfo entries rather than chat messages;
			// afterwards only the notifier's vibration and tone are triggered.
			returnCMDBean.fromUid=mMessage.getIntAttribute("fromUid", 0);
			returnCMDBean.reason=mMessage.getStringAttribute("reason", "");
			returnCMDBean.groupId=mMessage.getStringAttribute("groupId", "");
			
			JoinApplyInfo msg= new JoinApplyInfo();
			msg.fromUID=""+returnCMDBean.fromUid;
			msg.time=System.currentTimeMillis();
			msg.groupId=returnCMDBean.groupId;
			msg.reason=returnCMDBean.reason;
			msg.status=JoinApplyInfo.ApplyStatus.BEAPPLYED.ordinal();
			// Overwrites the local time set above with the message's own timestamp.
			msg.time=mMessage.getMsgTime();
			JoinApplyInfoManager.instance.addApply(msg);

			HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(mMessage);
		} else if (returnCMDBean.action.equals("cmd_lucky_money_received")) {
			int sendUid = mMessage.getIntAttribute("sendUid", 0);
			int acceptUid = mMessage.getIntAttribute("acceptUid", 0);

			// Saved only when the current user is the sender or the receiver; getMyUserInfo is
			// dereferenced here, so a logged-in user is required.
			if (sendUid == UserInfoManager.instance.getMyUserInfo().uid|| acceptUid == UserInfoManager.instance.getMyUserInfo().uid) {
				mMessage.setAttribute("is_lucky_money_received", true);
				saveAndNewMessage(mMessage);
			}
		} else if (returnCMDBean.action.equals("cmd_agree_group_enter")) {//同意进群
			mMessage.setAttribute("is_agree_enter_group", true);
			saveAndNewMessage(mMessage);
		} else if (returnCMDBean.action.equals("cmd_every_day_task")) {
			
			// Task and achievement actions fill bean fields and add a red point; no chat message
			// is saved for them.
			returnCMDBean.taskId=Tools.safeParseLong(mMessage.getStringAttribute("id", ""));
			returnCMDBean.desc = mMessage.getStringAttribute("desc", "");
			returnCMDBean.money= Tools.safeParseInt(mMessage.getStringAttribute("money", ""));
			returnCMDBean.moneyType = Tools.safeParseInt(mMessage.getStringAttribute("moneyType", ""));
			
			MyRedPoint mTastPoint = new MyRedPoint();
			mTastPoint.type = MyRedPoint.RedPointType.TASK.ordinal();
			mTastPoint.redPointId = Tools.safeParseLong(mMessage.getStringAttribute("id", ""));
			MyRedPointManager.instance.add(mTastPoint);
			
		} else if (returnCMDBean.action.equals("cmd_achievement_task")) {
			returnCMDBean.achievementId=Tools.safeParseInt(mMessage.getStringAttribute("id", ""));
			returnCMDBean.desc = mMessage.getStringAttribute("desc", "");
			// Achievement rewards reuse money to hold the diamond amount.
			returnCMDBean.money= Tools.safeParseInt(mMessage.getStringAttribute("diamond", ""));
			returnCMDBean.charm = Tools.safeParseInt(mMessage.getStringAttribute("charm", ""));
			returnCMDBean.icon = Tools.safeParseInt(mMessage.getStringAttribute("icon", ""));
			
			MyRedPoint achievementPoint = new MyRedPoint();
			achievementPoint.type = MyRedPoint.RedPointType.ACHIEVEMENT.ordinal();
			achievementPoint.redPointId = Tools.safeParseInt(mMessage.getStringAttribute("id", ""));
			MyRedPointManager.instance.add(achievementPoint);
		}else if (returnCMDBean.action.equals("cmd_is_be_black")) {
			String fromUid=mMessage.getFrom();
			// The user is looked up with refresh off; the isBeBlack flag is set to 1 or 0 from the
			// message, then written back with AddUserInfo, only when a user came back.
			UserInfo userInfo= UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(fromUid),false);
			if(userInfo!=null){
				if (mMessage.getBooleanAttribute("isBeBlack", false)) {
					userInfo.isBeBlack=1;
				}else{
					userInfo.isBeBlack=0;
				}
				UserInfoManager.instance.AddUserInfo(userInfo, true);
			}
			
		}else if (returnCMDBean.action.equals("is_lucky_money_received")) {
			int sendUid = mMessage.getIntAttribute("sendUid", 0);
			int acceptUid = mMessage.getIntAttribute("acceptUid", 0);

			if (sendUid == UserInfoManager.instance.getMyUserInfo().uid|| acceptUid == UserInfoManager.instance.getMyUserInfo().uid) {
				mMessage.setAttribute("is_lucky_money_received", true);
				saveAndNewMessage(mMessage);
			}
		}else if (returnCMDBean.action.equals("cmd_add_usercare")) {
			// Follower changes take the uid attribute, update FollowerManager and save no message.
			FollowerManager.instance.addFans(Tools.safeParseInt(mMessage.getStringAttribute("uid", "")));
		}else if (returnCMDBean.action.equals("cmd_cancel_usercare")) {
			FollowerManager.instance.removeFans(Tools.safeParseInt(mMessage.getStringAttribute("uid", "")));
		}else if (returnCMDBean.action.equals("cmd_cancel_myfancare")) {
			FollowerManager.instance.removeCares(Tools.safeParseInt(mMessage.getStringAttribute("uid", "")));
		} else if (returnCMDBean.action.equals("cmd_add_userpraise")) {
		}  else if (returnCMDBean.action.equals("cmd_reserce_notice")) {//预约提醒
			int createUid=Tools.safeParseInt(mMessage.getStringAttribute("createUid", ""));
			
			// If the current user created the reservation, the notice shows under the booker's
			// fromUid; otherwise under the creator's uid.
			if(createUid==UserInfoManager.instance.getMyUserInfo().uid){
				mMessage.setFrom(mMessage.getStringAttribute("fromUid", ""));//预约人
			}else{
				mMessage.setFrom(mMessage.getStringAttribute("createUid", ""));// 发布人
			}
			
			saveAndNewMessage(mMessage);
		}
		
		return returnCMDBean;
	}
	
	/**
	 * Marks the message as received, saves it through EMChatManager, refreshes MainActivity and
	 * ChatActivity when their static instances are set, then passes it to the notifier. Callers
	 * must set the sender and flags first, because the message is stored as it stands.
	 */
	private static void saveAndNewMessage(EMMessage mMessage) {
		mMessage.direct = EMMessage.Direct.RECEIVE;
		EMChatManager.getInstance().saveMessage(mMessage);// 这样只保存了该条消息，session表没有刷新
		if (MainActivity.intance != null) {
			MainActivity.intance.refreshUI();
		}
		if (ChatActivity.activityInstance != null) {
			ChatActivity.activityInstance.refreshUI();
		}
		HXSDKHelper.getInstance().getNotifier().onNewMsg(mMessage);
	}

	/**
	 * Last visitor bean that passed the throttle; held only in memory and shared by all senders.
	 */
	private static CMDBean visitoldCmdBean;
	
	/**
	 * Re-read from preferences each time cmd_order_post arrives.
	 */
	private static boolean isCheck=false;
	
	public String getAction() {
		return action;
	}

	public Long getOrderId() {
		return orderId;
	}

	public int getFromUid() {
		return fromUid;
	}
	
	private String groupId;
	private String reason;
	private long redBounsId;
	private int sendUid;
	public long taskId;
	public int icon;
	public String desc;
	public int money;
	public int moneyType;
	
	public int achievementId;
	
	public int charm;
	private String address;
	private String content;
	private Boolean isReply;
	public Boolean getIsReply() {
		return isReply;
	}

	public String getTime() {
		return time;
	}
}
