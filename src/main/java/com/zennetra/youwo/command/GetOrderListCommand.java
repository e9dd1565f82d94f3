/*
 * Turns the order records passed as request data into display beans, then fills in each order
 * creator's details from two lookups that run at the same time. executeCommand copies the order
 * fields into tradeBasicInfoList and posts a running update. It then sends a socket request for
 * the creators' levels and runs the user-base-info command with the same creator uids. Each reply
 * fills its own fields on the shared beans and calls checkStep, and success is sent only after
 * both have reported, in whichever order they arrive. A failure from either lookup sends a failure
 * message instead.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.TradeBasicInfoBean;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import domian.ClientRequestAccessTradeSelectUserInfoList;
import domian.OrderBasicInfoToClient;
import domian.TradeResponseAccessClientSelectUserInfoList;
import domian.UserInfoSimp;

import procotol.BaseData;

import socket.NetEngine;

public class GetOrderListCommand extends TACommand{

	/**
	 * These fields are shared by executeCommand and both callbacks; length is fixed from the
	 * request array and bounds every loop over the beans.
	 */
	private OrderBasicInfoToClient[] orderBasicInfos;
	private TradeBasicInfoBean[] tradeBasicInfoList;
	/**
	 * Counts completed lookups. It is reset to 0 on each run, so a reused command waits again for
	 * two fresh replies.
	 */
	private int step;
	private int length;

	@Override
	protected void executeCommand() {
		step = 0;
		orderBasicInfos = (OrderBasicInfoToClient[]) getRequest().getData();
		length = orderBasicInfos.length;
		// Both lookups get one entry per order in order position, so a creator who owns several
		// orders is sent once for each of them.
		long[] tempUids = new long[length];
		UserAccountReq[] userAccountReqs = new UserAccountReq[length];
		tradeBasicInfoList = new TradeBasicInfoBean[length];
		for (int i = 0; i < length; i++) {
			tempUids[i] = orderBasicInfos[i].createrUid;
			userAccountReqs[i] = new UserAccountReq(orderBasicInfos[i].createrUid, false);
			tradeBasicInfoList[i] = new TradeBasicInfoBean();
			tradeBasicInfoList[i].applyStatus = orderBasicInfos[i].applyStata;
			tradeBasicInfoList[i].createrUid = orderBasicInfos[i].createrUid;
			tradeBasicInfoList[i].discussNum = orderBasicInfos[i].discussNum;
			tradeBasicInfoList[i].gISInfo = orderBasicInfos[i].gISInfo;
			tradeBasicInfoList[i].gratuity = orderBasicInfos[i].gratuity;
			tradeBasicInfoList[i].orderid = orderBasicInfos[i].orderid;
			tradeBasicInfoList[i].overTime = orderBasicInfos[i].overTime;
			tradeBasicInfoList[i].payType = orderBasicInfos[i].payType;
			tradeBasicInfoList[i].posID = orderBasicInfos[i].posID;
			tradeBasicInfoList[i].posInfo = new String(orderBasicInfos[i].posInfo);
			tradeBasicInfoList[i].status = orderBasicInfos[i].status;
			tradeBasicInfoList[i].topic = new String(orderBasicInfos[i].topic);
			tradeBasicInfoList[i].tryMoney = orderBasicInfos[i].tryMoney;
			tradeBasicInfoList[i].type = orderBasicInfos[i].type;
		}
		
		// Posts the beans before any user details arrive, so the caller can show the orders while
		// the creator fields are still unset.
		sendRuntingMessage(tradeBasicInfoList);
		
		TARequest baseUserInfoRequest = new TARequest();
		baseUserInfoRequest.setData(userAccountReqs);
		// The reply carrying TradeResponseAccessClientSelectUserInfoList.CMD_ID is routed to
		// getTradeSelectUserInfosCallBack.
		NetEngine.getInstance().send(ClientRequestAccessTradeSelectUserInfoList.getPck(tempUids.length,tempUids), TradeResponseAccessClientSelectUserInfoList.CMD_ID, getTradeSelectUserInfosCallBack, true);
		// The nested command's result comes back to getBaseInfoListCallBack, which relies on the
		// replies being in the same order as userAccountReqs.
		doCommand(R.string.GetUserBaseInfoCommand, baseUserInfoRequest, getBaseInfoListCallBack);
	}
	
	private NetEngine.BaseDataSocketRecvCallBack getTradeSelectUserInfosCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onSocketRecv(BaseData serverResp) {
			TradeResponseAccessClientSelectUserInfoList response = (TradeResponseAccessClientSelectUserInfoList) serverResp;
			// Only a zero result fills the levels and counts as a step. Any other result sends
			// failure, and step never reaches 2 for this run.
			if(response.result == 0){
				UserInfoSimp[] tempSimp = response.userInfoList;
				// Matches by uid rather than by position. For example, with creators 7, 9, 7 and a
				// reply for users 7 and 9, orders 0 and 2 both get user 7's levels. An order whose
				// uid is missing from the reply keeps its default level values.
				for (int i = 0; i < length; i++) {
					for (int j = 0; j < response.userInfoList.length; j++) {
						if(orderBasicInfos[i].createrUid == tempSimp[j].uid){
							tradeBasicInfoList[i].level = tempSimp[j].level;
							tradeBasicInfoList[i].sincerity_level = tempSimp[j].sincerity_value;
							tradeBasicInfoList[i].sincerityGoldLevel = tempSimp[j].get_integrity_level();
						}
					}
				}
				checkStep();
			}else{
				sendFailureMessage(null);
			}
		}
		
		@Override
		public void onTimeOut() {
			
		}
	};
	private TAIResponseListener getBaseInfoListCallBack = new TAIResponseListener() {
		
		@Override
		public void onStart() {
			
		}
		@Override
		public void onSuccess(TAResponse response) {
			// Reads userTemps[i] for every i below length, so the reply must hold at least one
			// entry per order, aligned by index.
			UserBaseInfo[] userTemps = (UserBaseInfo[]) response.getData();
			for (int i = 0; i < length; i++) {
				OrderBasicInfoToClient orderInfo = orderBasicInfos[i];
				UserBaseInfo userTemp = userTemps[i];
				// Rewrites the order fields already copied in executeCommand and adds the
				// creator's birthday, gender, nickname and a head image URL built from the user's
				// uid.
				tradeBasicInfoList[i].applyStatus = orderInfo.applyStata;
				tradeBasicInfoList[i].createrBirthday = userTemp.birthday;
				tradeBasicInfoList[i].createrGender = userTemp.gender;
				tradeBasicInfoList[i].createrNickName = new String(userTemp.nickName);
				tradeBasicInfoList[i].createrUid = orderInfo.createrUid;
				tradeBasicInfoList[i].discussNum = orderInfo.discussNum;
				tradeBasicInfoList[i].gISInfo = orderInfo.gISInfo;
				tradeBasicInfoList[i].gratuity = orderInfo.gratuity;
				tradeBasicInfoList[i].headImageUrl = UpLoadingUtils.getHeadUrl(userTemp.uid);
				tradeBasicInfoList[i].orderid = orderInfo.orderid;
				tradeBasicInfoList[i].overTime = orderInfo.overTime;
				tradeBasicInfoList[i].payType = orderInfo.payType;
				tradeBasicInfoList[i].posID = orderInfo.posID;
				tradeBasicInfoList[i].posInfo = new String(orderInfo.posInfo);
				tradeBasicInfoList[i].status = orderInfo.status;
				tradeBasicInfoList[i].topic = new String(orderInfo.topic);
				tradeBasicInfoList[i].tryMoney = orderInfo.tryMoney;
				tradeBasicInfoList[i].type = orderInfo.type;
			}
			
			checkStep();
		}
		
		@Override
		public void onRuning(TAResponse response) {
			
		}
		
		@Override
		public void onFinish() {
			
		}
		
		@Override
		public void onFailure(TAResponse response) {
			// A failed nested command ends the run; checkStep is not called.
			sendFailureMessage(null);
		}
	};
	
	
	// success is sent once both user info requests have returned
	private void checkStep() {
		// Each call also reposts the beans. For example, the first reply gives step 1 and a
		// running update only; the second gives step 2, a running update, and then success.
		step++;
		sendRuntingMessage(tradeBasicInfoList);
		if (step == 2) {
			sendSuccessMessage(tradeBasicInfoList);
		}
	}
}
