/*
 * Takes a BuyParamBean and sends a make-deal packet built from its fields. The server's result
 * code is then mapped to a fixed success or failure text.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.BuyParamBean;
import com.ta.mvc.command.TACommand;

import domian.ClientMakeDealRequest;
import domian.ClientMakeDealResponse;

import procotol.BaseData;

import socket.NetEngine;

public class BuyGoodsCommand extends TACommand {

	@Override
	protected void executeCommand() {
		BuyParamBean buy = (BuyParamBean) getRequest().getData();
		// The order id string is encoded with the platform default charset, and its byte length
		// goes before the bytes. For example, "A12" sends length 3 and then three bytes.
		NetEngine.getInstance().send(ClientMakeDealRequest.getPck(
				buy.getUid(), buy.getSjs(), buy.getUb(), buy.getFlag(),
				buy.getOrderId().getBytes().length, buy.getOrderId()
						.getBytes()), ClientMakeDealResponse.CMD_ID, callBack, true);
	}

	private NetEngine.BaseDataSocketRecvCallBack callBack = new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onTimeOut() {
			
		}

		@Override
		public void onSocketRecv(BaseData data) {
			ClientMakeDealResponse resp = (ClientMakeDealResponse)data;
			// Only result 0 is treated as a completed deduction.
			if (resp.result == 0) {
				sendSuccessMessage("扣款成功");
			} else {
				sendFailureMessage("扣款失败");
			}
		}
	};
}
