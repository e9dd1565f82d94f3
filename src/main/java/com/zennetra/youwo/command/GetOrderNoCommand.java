/*
 * Asks the server for a payment order number built from the request's pay-order fields, and
 * reports the returned order id as text on success or a failure message otherwise.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;

import domian.ClientGeneratePayOrderReq;
import domian.ClientGeneratePayOrderResp;

import procotol.BaseData;

import socket.NetEngine;

public class GetOrderNoCommand extends TACommand {

	private ClientGeneratePayOrderReq req = null;
	@Override
	protected void executeCommand() {
		req = (ClientGeneratePayOrderReq) getRequest().getData();
		// With null data nothing is sent, so neither success nor failure follows.
		if(req != null){
			NetEngine.getInstance().send(ClientGeneratePayOrderReq.getPck(req.price, req.quantity, req.itemType, req.itemNameLen, req.itemName, req.channelId, req.payWay, req.paymentType, req.appVersionLen, req.appVersion), ClientGeneratePayOrderResp.CMD_ID, getOrderNoCallBack, true);
		}
	}

	NetEngine.BaseDataSocketRecvCallBack getOrderNoCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		@Override
		public void onSocketRecv(BaseData serverResp) {
			ClientGeneratePayOrderResp resp = (ClientGeneratePayOrderResp)serverResp;
			if(resp.result == 0){
				// Concatenating with "" turns the numeric order id into its decimal text.
				sendSuccessMessage(resp.payOrderId+"");
			}else{
				sendFailureMessage("获取订单号失败~~~");
			}
		}
		
		@Override
		public void onTimeOut() {
			
		}
	};
}
