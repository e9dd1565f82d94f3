/*
 * Posts a discussion text for an order. The bean supplies the order id and the comment string,
 * which is sent as a length followed by its bytes. A map keyed by the bean is checked first, and a
 * matching entry is returned directly. Otherwise the server's response object is forwarded whole.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.DetialOlderCommentBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.ClientRequestAccessTradeCreateDiscuss;
import domian.TradeResponseAccessClientCreateDiscuss;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

public class DetailOlderCommentCommand extends TACommand{
	
	private HashMap<DetialOlderCommentBean, TradeResponseAccessClientCreateDiscuss> datas = new HashMap<DetialOlderCommentBean, TradeResponseAccessClientCreateDiscuss>();

	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		DetialOlderCommentBean mDetialOlderCommentBean = (DetialOlderCommentBean)request.getData();
		// Matching depends on the equals and hashCode of DetialOlderCommentBean.
		if(datas.containsKey(mDetialOlderCommentBean)){
			sendSuccessMessage(datas.get(mDetialOlderCommentBean));
		}
		else{
			// The length is a byte count under the platform default charset, not a character
			// count. For example, two Chinese characters give 6 bytes in UTF-8.
			NetEngine.getInstance().send(ClientRequestAccessTradeCreateDiscuss.getPck(mDetialOlderCommentBean.OlderId, mDetialOlderCommentBean.OlderCommentStr.getBytes().length, mDetialOlderCommentBean.OlderCommentStr.getBytes()), TradeResponseAccessClientCreateDiscuss.CMD_ID,
					baseDataSocketRecvCallBack, true);
		}
	}
	private NetEngine.BaseDataSocketRecvCallBack baseDataSocketRecvCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
		}
		
		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientCreateDiscuss res = (TradeResponseAccessClientCreateDiscuss)data;
			// No result check is made here, so the caller reads the result field itself.
			sendSuccessMessage(res);
		}
	};
}
