/*
 * Fetches applicant details for an array of uids through the socket engine. It reports success
 * only when the reply has one entry per requested uid. The uid array is kept in a field so the
 * callback can compare counts. A nonzero result or a count mismatch gives failure code
 * GET_APPLYER_INFO_LIST_FIAL.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;

import domian.ApplyerUserInfo;
import domian.ClientBaseInfoResp;
import domian.ClientRequestAccessTradeSelectApplyerUserInfoList;
import domian.TradeResponseAccessClientSelectApplyerUserInfoList;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

/**
 * @Description 获取报名详细信息
 *
 */
public class GetOrderApplyCommand extends TACommand{
     protected static final int GET_APPLYER_INFO_LIST_FIAL = 0;
     private HashMap<long[], ClientBaseInfoResp> datas = new HashMap<long[], ClientBaseInfoResp>();
	@Override
	protected void executeCommand() {
		  super.executeCommand();

		   tempUids = (long[]) getRequest().getData();
		   // A HashMap compares arrays by identity, so only the very same array instance matches a
		   // stored key.
		   if(datas.containsKey(tempUids)){
			   sendSuccessMessage(datas.get(tempUids));
		   }else{
			   NetEngine.getInstance().send(ClientRequestAccessTradeSelectApplyerUserInfoList.getPck(tempUids.length, tempUids),
			   		TradeResponseAccessClientSelectApplyerUserInfoList.CMD_ID,
			   		getApplyerInfoListCallBack, true);
		   }
	}
 
	private long[] tempUids;
	
	private NetEngine.BaseDataSocketRecvCallBack getApplyerInfoListCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {}
		
		@Override
		public void onSocketRecv(BaseData recvData) {
			TradeResponseAccessClientSelectApplyerUserInfoList resp = (TradeResponseAccessClientSelectApplyerUserInfoList) recvData;
			if(0 != resp.result) {
				sendFailureMessage(GET_APPLYER_INFO_LIST_FIAL);				
				return;
			}
			applyerUserInfoList=resp.applyerUserInfoList;
			// Compares with the uids from the latest executeCommand; for example, three uids with
			// two entries back is a failure.
			if(applyerUserInfoList.length==tempUids.length){
				 sendSuccessMessage(applyerUserInfoList);
			}else{
				sendFailureMessage(GET_APPLYER_INFO_LIST_FIAL);	
			}
		
		}
	};
	 private ApplyerUserInfo[] applyerUserInfoList;
	
}
