/*
 * Sends the order id and applicant id from a ChooseOrCancel request as a select-applicant packet.
 * The response's result code is turned into a fixed success or failure text.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.ChooseOrCancel;
import com.ta.mvc.command.TACommand;

import domian.ClientRequestAccessTradeSelectApplyer;
import domian.TradeResponseAccessClientSelectApplyer;

import procotol.BaseData;

import socket.NetEngine;

public class ChooseOrCancelReceiverCommand extends TACommand{

	@Override
	protected void executeCommand() {
		// The base implementation runs first, before the request data is read.
		super.executeCommand();
		ChooseOrCancel bundle = (ChooseOrCancel)getRequest().getData();
		long orderId = bundle.orderId;
		long applyId = bundle.applyId;
		NetEngine.getInstance().send(
				ClientRequestAccessTradeSelectApplyer.getPck(orderId, applyId), TradeResponseAccessClientSelectApplyer.CMD_ID,
				cocCallBack, true);
	}
	
	NetEngine.BaseDataSocketRecvCallBack cocCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
			
		}
		
		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientSelectApplyer resp = (TradeResponseAccessClientSelectApplyer)data;
			// Any nonzero result is reported as failure.
			if (resp.result == 0) {
				sendSuccessMessage("通过成功");
			} else {
				sendFailureMessage("通过失败");
			}
		}
	};

}
