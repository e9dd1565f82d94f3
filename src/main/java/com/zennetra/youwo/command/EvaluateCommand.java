/*
 * Submits a score for an order. It reads "orderid" and "score" from the Bundle, sends them in one
 * packet, and reports a fixed success or failure text based on the result code.
 */
package com.zennetra.youwo.command;

import android.os.Bundle;

import com.ta.mvc.command.TACommand;

import domian.ClientRequestAccessTradeUpdateArgue;
import domian.TradeResponseAccessClientUpdateArgue;

import procotol.BaseData;

import socket.NetEngine;

/**
 * 评价功能
 *
 */
public class EvaluateCommand extends TACommand {
 

	@Override
	protected void executeCommand() {
		Bundle bundle = (Bundle)getRequest().getData();
		long orderid = bundle.getLong("orderid");
		// Bundle.getInt gives 0 for a missing score, so an absent value is sent as score 0. No
		// range is checked before sending.
		int score = bundle.getInt("score");
		NetEngine.getInstance().send(
				ClientRequestAccessTradeUpdateArgue.getPck(orderid,score), TradeResponseAccessClientUpdateArgue.CMD_ID,
				evaluateCallBack, true);
	}
	private NetEngine.BaseDataSocketRecvCallBack evaluateCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
			
		}
		
		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientUpdateArgue resp = (TradeResponseAccessClientUpdateArgue)data;
			// Only result 0 counts as a recorded evaluation.
			if (resp.result == 0) {
				sendSuccessMessage("评价成功");
			} else {
				sendFailureMessage("评价失败");
			}
		}
	};
	 
}
