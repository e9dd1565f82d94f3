/*
 * Fetches the chat-room list for the current chat user from the server and turns each room into a
 * TopicBean. executeCommand only sends the request over the shared NetEngine; the answer arrives
 * later in getTopicCallBack, which replies with the list through sendSuccessMessage or with a
 * fixed text through sendFailureMessage.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.TopicBean;
import com.ta.mvc.command.TACommand;

import domian.ChatRoomInfo;
import domian.ClientRequestAccessTradeGetChatRoomInfoList;
import domian.TradeResponseAccessClientGetChatRoomInfoList;

import java.util.ArrayList;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

public class GetTopicsCommand extends TACommand {

	@Override
	protected void executeCommand() {
		getTopicFromServer();
	}

	private void getTopicFromServer() {
		NetEngine.getInstance().send(
				ClientRequestAccessTradeGetChatRoomInfoList.getPck(MyApplication.instance.getHXUsername()),
				TradeResponseAccessClientGetChatRoomInfoList.CMD_ID, getTopicCallBack, true);
	}
	
	NetEngine.BaseDataSocketRecvCallBack getTopicCallBack = new NetEngine.BaseDataSocketRecvCallBack() {

		// A timeout sends neither a success nor a failure message to the caller.
		@Override
		public void onTimeOut() {

		}

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientGetChatRoomInfoList resp = (TradeResponseAccessClientGetChatRoomInfoList) data;
			// A result of 0 is treated as success; any other value reports failure.
			if (resp.result == 0) {
				List<TopicBean> allTopic = new ArrayList<TopicBean>();
				for (ChatRoomInfo room : resp.chatRoomInfoList) {
					String groupId =  new String(room.roomid._value);
					String name = new String(room.name._value);
					// The room's index value is passed as the topic's size argument.
					int size = room.index;
					// The numeric icon id becomes the path string by concatenation, e.g. 12 gives
					// "12".
					String path = room.iconid + "";
					TopicBean topic = new TopicBean(groupId, name, size, path);
					allTopic.add(topic);
				}
				sendSuccessMessage(allTopic);
			} else {
				sendFailureMessage("没有话题数据");
			}

		}
	};

}
