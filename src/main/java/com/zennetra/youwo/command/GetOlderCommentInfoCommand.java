/*
 * Sends the invitation id and comment status from a MyOlderCommentBean through the socket engine.
 * The server's UpdateArgue response is passed back whole as the success data, whatever its result.
 * A map keyed by the request bean is checked first, and on a hit its stored value is sent instead
 * of making a request.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.MyOlderCommentBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.ClientBaseInfoResp;
import domian.ClientRequestAccessTradeUpdateArgue;
import domian.TradeResponseAccessClientUpdateArgue;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

public class GetOlderCommentInfoCommand extends TACommand{
	 private NetEngine.BaseDataSocketRecvCallBack getBaseNewsDataCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
			
			@Override
			public void onTimeOut() {
				
			}
			
			@Override
			public void onSocketRecv(BaseData sockData) {
				TradeResponseAccessClientUpdateArgue res = 
						(TradeResponseAccessClientUpdateArgue) sockData;
				
				sendSuccessMessage(res);
			}
		};
	private HashMap<MyOlderCommentBean, ClientBaseInfoResp> datas = new HashMap<MyOlderCommentBean, ClientBaseInfoResp>();
	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		
		//获取取到邀约的id
		MyOlderCommentBean  myOlderCommentBean = (MyOlderCommentBean) request.getData();
		// The lookup relies on the bean's equals and hashCode.
		if(datas.containsKey(myOlderCommentBean)){
			sendSuccessMessage(datas.get(myOlderCommentBean));
		}else{	
			long olderId = myOlderCommentBean.OlderId;
			int oldercomment = myOlderCommentBean.OlderCommentStatu;
			// The status is cast to byte, so values outside -128..127 wrap; for example, 300
			// becomes 44.
			NetEngine.getInstance().send(ClientRequestAccessTradeUpdateArgue.getPck(olderId, (byte)oldercomment),
					TradeResponseAccessClientUpdateArgue.CMD_ID, 
					getBaseNewsDataCallBack, true);
		}
	}

}
