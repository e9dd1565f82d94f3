/*
 * Performs an exchange request. The ExchangeResBean's uid, item type, quantity and coin quantity
 * go into one packet, and the reply's result code picks a fixed success or failure text. A null
 * request fails at once without contacting the server.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.ExchangeResBean;
import com.ta.mvc.command.TACommand;

import domian.ClientExchangeStoneOrCurrencyReq;
import domian.ClientExchangeStoneOrCurrencyResp;

import procotol.BaseData;

import socket.NetEngine;

public class ExchangeMoneyCommand extends TACommand {

	/**
	 * Set on each execution and read only while the packet is being built.
	 */
	private ExchangeResBean exchangeBean;
	
	@Override
	protected void executeCommand() {
		exchangeBean = (ExchangeResBean)getRequest().getData();
		if (exchangeBean != null) {
			// The last argument is false here, while the other commands pass true. Its effect is
			// decided inside NetEngine.send.
			NetEngine.getInstance().send(ClientExchangeStoneOrCurrencyReq.getPck(exchangeBean.getUid(), exchangeBean.getItemType(), exchangeBean.getQuantity(), exchangeBean.getYouWoCoinQuantity()), ClientExchangeStoneOrCurrencyResp.CMD_ID, callBack, false);
		} else {
			sendFailureMessage("没有请求参数");
		}
	}
	
	private NetEngine.BaseDataSocketRecvCallBack callBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
			
		}
		
		@Override
		public void onSocketRecv(BaseData data) {
			ClientExchangeStoneOrCurrencyResp resp = (ClientExchangeStoneOrCurrencyResp)data;
			if (resp.result == 0) {
				sendSuccessMessage("兑换成功");
			} else {
				sendFailureMessage("兑换失败");
			}
		}
	};

}
