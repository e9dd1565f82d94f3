/*
 * Asks the server, through the socket engine, for the logged-in user's recent visitors and relays
 * the answer as this command's message. A result of -1 becomes a failure with a text, and any
 * other result becomes a success carrying the visitors array.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.application.MyApplication;
import com.ta.mvc.command.TACommand;

import domian.ClientRequestAccessTradeSelectVisitorsList;
import domian.TradeResponseAccessClientSelectVisitorsList;

import procotol.BaseData;

import socket.NetEngine;

public class GetNewlyVisitCommand extends TACommand{


	
	@Override
	protected void executeCommand() {
		super.executeCommand();
		
		//发送网络请求
		NetEngine.getInstance().send(ClientRequestAccessTradeSelectVisitorsList.getPck(MyApplication.instance.getHXUsername()), 
				TradeResponseAccessClientSelectVisitorsList.CMD_ID, callBack, true);
	}
	
	private NetEngine.BaseDataSocketRecvCallBack callBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		// A timeout sends no message.
		@Override
		public void onTimeOut() {
			
		}
		
		@Override
		public void onSocketRecv(BaseData sockData) {
			TradeResponseAccessClientSelectVisitorsList resp = (TradeResponseAccessClientSelectVisitorsList) sockData;
			if(resp.result == -1){
				sendFailureMessage("获取最近访客数据失败");
			}else{
				//发送Success消息
				sendSuccessMessage(resp.visitors);
			}
		}
		
	};
	
}
