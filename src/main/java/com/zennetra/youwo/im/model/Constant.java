/*
 * String keys shared by the chat code: identifiers for fixed list entries and names of message
 * extended attributes. Some of the attribute names are read by CommonUtils as boolean flags on an
 * EMMessage to choose how a message is summarised in a single line.
 */
package com.zennetra.youwo.im.model;

public class Constant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";

	public static final String CHAT_ROOM = "item_chatroom";

	// 自定义的属性名
	public static final String YWMESSAGE_ATTR_IS_TOPIC = "is_topic";

	/**
	 * Looked up with getBooleanAttribute defaulting to false, so a message without the attribute
	 * counts as not flagged; changing a value here changes which messages, including ones already
	 * stored, match the flag.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VISITOR = "is_visitor";
	public static final String MESSAGE_ATTR_IS_CARD = "is_card";
	public static final String MESSAGE_ATTR_IS_SHOW_URL = "is_show_url";
	public static final String MESSAGE_ATTR_IS_SHARE_URL = "is_share_url";

	/**
	 * CommonUtils checks the order post and order state flags, then share, pay and comment, in
	 * that order on command messages; the first one set wins.
	 */
	public static final String MESSAGE_ATTR_IS_ORDER_POST = "is_order_post";
	public static final String MESSAGE_ATTR_IS_ORDER_STATE = "is_order_state";
	public static final String MESSAGE_ATTR_IS_ORDER_SHARE = "is_order_share";
	
	public static final String MESSAGE_ATTR_IS_GIF = "is_gif";
	public static final String MESSAGE_ATTR_IS_GROUP_APPLY = "is_group_apply"; // 群申请的日志
	public static final String MESSAGE_ATTR_IS_AGREE_ENTER_GROUP = "is_agree_enter_group";
	public static final String MESSAGE_ATTR_IS_LUCKY_MONEY = "is_lucky_money"; // 红包
	public static final String MESSAGE_ATTR_IS_LUCKY_MONEY_RECEIVED = "is_lucky_money_received"; // 领取红包
	public static final String MESSAGE_ATTR_IS_GIFT_RECEIVED = "is_gift_received"; // 领取礼物
	public static final String MESSAGE_ATTR_IS_SEND_GIFT = "is_send_gift";// 赠送礼物
	public static final String MESSAGE_ATTR_IS_COMPLAINT_SYSTEM = "is_complaint_system";
	public static final String MESSAGE_ATTR_IS_PAY_NOTIFICATION = "is_pay_notification";
	public static final String MESSAGE_ATTR_IS_COMMENT_NOTIFICATION = "is_comment_notification";
	//转发聊天链接
	public static final String FORWARD_REMOTEURL = "forward_content";
	
}
