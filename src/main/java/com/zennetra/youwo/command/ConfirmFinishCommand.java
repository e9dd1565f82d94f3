/*
 * Marks an order done from one of two sides. A requestType of 0 sends the creator's done packet,
 * and any other value sends the applicant's. Each branch registers its own callback against its
 * own response id. Both callbacks produce the same texts, so the message alone does not reveal
 * which branch ran.
 */
package com.zennetra.youwo.command;

import android.os.Bundle;

import com.ta.mvc.command.TACommand;

import domian.ClientRequestAccessTradeOrderDoneApplyer;
import domian.ClientRequestAccessTradeOrderDoneCreater;
import domian.TradeResponseAccessClientOrderDoneApplyer;
import domian.TradeResponseAccessClientOrderDoneCreater;

import procotol.BaseData;

import socket.NetEngine;

public class ConfirmFinishCommand extends TACommand {

	@Override
	protected void executeCommand() {
		Bundle bundle = (Bundle) getRequest().getData();
		long orderid = bundle.getLong("orderid");
		// Bundle.getInt yields 0 when the key is missing, which selects the creator branch.
		int requestType = bundle.getInt("requestType");
		// For example, a requestType of 1 or -1 both take the applicant path below.
		if (requestType == 0) {
			NetEngine.getInstance().send(
					ClientRequestAccessTradeOrderDoneCreater.getPck(orderid),
					TradeResponseAccessClientOrderDoneCreater.CMD_ID,
					startServerCallBack2, true);
		} else {
			NetEngine.getInstance().send(
					ClientRequestAccessTradeOrderDoneApplyer.getPck(orderid),
					TradeResponseAccessClientOrderDoneApplyer.CMD_ID,
					startServerCallBack1, true);
		}
	}

	/**
	 * Receives the applicant-side response and pairs with the else branch above.
	 */
	private NetEngine.BaseDataSocketRecvCallBack startServerCallBack1 = new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onTimeOut() {

		}

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientOrderDoneApplyer resp = (TradeResponseAccessClientOrderDoneApplyer) data;
			if (resp.result == 0) {
				sendSuccessMessage("确认完成成功");
			} else {
				sendFailureMessage("确认完成失败");
			}
		}
	};
	/**
	 * Receives the creator-side response and pairs with requestType 0.
	 */
	private NetEngine.BaseDataSocketRecvCallBack startServerCallBack2 = new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onTimeOut() {

		}

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientOrderDoneCreater resp = (TradeResponseAccessClientOrderDoneCreater) data;
			if (resp.result == 0) {
				sendSuccessMessage("确认完成成功");
			} else {
				sendFailureMessage("确认完成失败");
			}
		}
	};
}
