/*
 * Fetches the discussion data for a discussion page id and hands it back through the command's
 * success message. executeCommand first checks the in-memory datas map for that id and answers
 * from it on a hit. On a miss it sends a select-discuss request through NetEngine, and the shared
 * callback forwards the server's response as it arrives.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.ClientRequestAccessTradeSelectDiscuss;
import domian.TradeResponseAccessClientCreateDiscuss;
import domian.TradeResponseAccessClientSelectDiscuss;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

public class LookDetailOlderCommentCommand extends TACommand
{
	/**
	 * Cache keyed by discussion page id; a hit answers without any network request.
	 */
	private HashMap<Long,TradeResponseAccessClientCreateDiscuss> datas=
			new HashMap<Long,TradeResponseAccessClientCreateDiscuss>();
	@Override
	protected void executeCommand()
	{
		TARequest request=getRequest();
		// The request data must be a Long: unboxing throws on null, and the cast throws for any
		// other type.
		long discussPagid=(Long)request.getData();
		if(datas.containsKey(discussPagid))
		{
			sendSuccessMessage(datas.get(discussPagid));
		}
		else
		{
			// The reply is matched by TradeResponseAccessClientSelectDiscuss.CMD_ID, which is why
			// onSocketRecv below can cast to that type.
			NetEngine.getInstance().
			send(ClientRequestAccessTradeSelectDiscuss.getPck(discussPagid),
					TradeResponseAccessClientSelectDiscuss.CMD_ID,
					baseDataSocketRecvCallBack,true); 
		}
	}
	
	private NetEngine.BaseDataSocketRecvCallBack baseDataSocketRecvCallBack
	=new NetEngine.BaseDataSocketRecvCallBack()
	{

		@Override
		public void onTimeOut() {
			
		}

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientSelectDiscuss res=(TradeResponseAccessClientSelectDiscuss)data;
			sendSuccessMessage(res);
		}
	};
}
