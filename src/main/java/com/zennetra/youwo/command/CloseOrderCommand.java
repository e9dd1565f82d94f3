/*
 * Closes an order by id. It reads "orderid" from the Bundle, sends a close-down packet, and
 * reports a fixed success or failure text based on the response's result code.
 */
package com.zennetra.youwo.command;

import android.os.Bundle;

import com.ta.mvc.command.TACommand;

import domian.ClientRequestAccessTradeOrderClosedown;
import domian.TradeRsponseAccessClientOrderClosedown;

import procotol.BaseData;

import socket.NetEngine;

public class CloseOrderCommand extends TACommand {
	
	@Override
	protected void executeCommand() {
		// Bundle.getLong returns 0 when the key is absent, so a missing id is sent as order 0.
		long orderid = ((Bundle)getRequest().getData()).getLong("orderid");
		NetEngine.getInstance().send(ClientRequestAccessTradeOrderClosedown.getPck(orderid), TradeRsponseAccessClientOrderClosedown.CMD_ID,
				closeOrderCallBack, true);
	}
	
	private NetEngine.BaseDataSocketRecvCallBack closeOrderCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
			
		}
		
		@Override
		public void onSocketRecv(BaseData data) {
			TradeRsponseAccessClientOrderClosedown resp = (TradeRsponseAccessClientOrderClosedown)data;
			// Only result 0 means the order was closed.
			if (resp.result == 0) {
				sendSuccessMessage("关闭订单成功");
			} else {
				sendFailureMessage("关闭订单失败");
			}
		}
	};


}
