/*
 * Confirms or cancels an order. The request object is both the map lookup key and the source of
 * the order id and the confirm/cancel byte. When the map holds a matching key, the stored value is
 * returned without network traffic. Otherwise a packet is sent, and the raw response is passed on.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.ClientConfirmOrCancelOrderReq;
import domian.ClientConfirmOrCancelOrderResp;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

public class ClientComfirmOrderCommand extends TACommand {

	
	private HashMap<ClientConfirmOrCancelOrderReq, ClientConfirmOrCancelOrderReq> datas = new HashMap<ClientConfirmOrCancelOrderReq, ClientConfirmOrCancelOrderReq>();
	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		ClientConfirmOrCancelOrderReq cccor = (ClientConfirmOrCancelOrderReq) request.getData();
		// Matching relies on the equals and hashCode of ClientConfirmOrCancelOrderReq.
		if(datas.containsKey(cccor)){
			sendSuccessMessage(datas.get(cccor));
		}
		else{
			long orderidL = cccor.orderid;
			byte byteCC = cccor.confirmOrCancel;
			NetEngine.getInstance().send(
					ClientConfirmOrCancelOrderReq.getPck(orderidL,byteCC),
					ClientConfirmOrCancelOrderResp.CMD_ID,
					getBaseListCallBack, true);
		}
	}
	  private NetEngine.BaseDataSocketRecvCallBack getBaseListCallBack = new NetEngine.BaseDataSocketRecvCallBack() {

			@Override
			public void onSocketRecv(BaseData data) {
				ClientConfirmOrCancelOrderResp res = (ClientConfirmOrCancelOrderResp) data;
				// The result code is not checked here. The caller receives the whole response and
				// must inspect it.
				sendSuccessMessage(res);
			}

			@Override
			public void onTimeOut() {
				
			}
		};
}
