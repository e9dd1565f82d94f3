/*
 * Reads an order id, a type byte and an ApplyedViewBean from the request Bundle, then sends an
 * apply-order packet through the NetEngine singleton. When the matching response arrives, the
 * outcome is reported. The bean is kept in a field so that the asynchronous callback can hand it
 * back on success.
 */
package com.zennetra.youwo.command;

import android.os.Bundle;

import com.zennetra.youwo.bean.ApplyedViewBean;
import com.ta.mvc.command.TACommand;

import domian.ClientRequestAccessTradeApplyOrder;
import domian.TradeResponseAccessClientApplyOrder;

import procotol.BaseData;

import socket.NetEngine;

public class AccessTradeApplyOrderCommand extends TACommand {
	private ApplyedViewBean applyedViewBean;

	@Override
	protected void executeCommand() {
		Bundle bundleData = (Bundle) getRequest().getData();
		long orderid = bundleData.getLong("orderid");
		byte type = bundleData.getByte("type");
		// Stored on the instance because onSocketRecv runs later and has no other path to this
		// bean.
		applyedViewBean = (ApplyedViewBean) bundleData.getSerializable("ApplyedViewBean");
		NetEngine.getInstance().send(
				ClientRequestAccessTradeApplyOrder.getPck(orderid, type),
				TradeResponseAccessClientApplyOrder.CMD_ID,
				getApplyOrderDataCallBack, true);
	}

	private NetEngine.BaseDataSocketRecvCallBack getApplyOrderDataCallBack = new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientApplyOrder res = (TradeResponseAccessClientApplyOrder) data;
			// Only a result of 0 counts as success. Any other code sends a failure message that
			// carries false.
			if (res.result == 0) {
				sendSuccessMessage(applyedViewBean);
			} else {
				sendFailureMessage(false);
			}
		}

		@Override
		public void onTimeOut() {
			
		}
	};
}
