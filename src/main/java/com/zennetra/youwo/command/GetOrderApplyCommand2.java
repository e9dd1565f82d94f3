/*
 * Turns a list of Apply_info records into ApplyManageBean2 objects by fetching each applicant's
 * user details through the socket engine. executeCommand keeps the list in a field and sends its
 * uids. The callback checks the result and the count, then getApplyBean merges each returned user
 * with the Apply_info whose uid matches. A null or empty list sends nothing and gives no message.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.ApplyManageBean2;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.Utils;
import com.ta.mvc.command.TACommand;
import com.umeng.socialize.utils.Log;

import domian.Apply_info;
import domian.ApplyerUserInfo;
import domian.ClientRequestAccessTradeSelectApplyerUserInfoList;
import domian.TradeResponseAccessClientSelectApplyerUserInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

/**
 * @Description 获取报名详细信息
 *
 */
public class GetOrderApplyCommand2 extends TACommand{
     protected static final int GET_APPLYER_INFO_LIST_FIAL = 0;
     private HashMap<List<Apply_info>, List<ApplyManageBean2>> datas = new HashMap<List<Apply_info>, List<ApplyManageBean2>>();
     private long[] sendUids = null;
	@Override
	protected void executeCommand() {
		  super.executeCommand();

		   // Kept in a field because the callback and getRightApply read it later.
		   tempUids = (List<Apply_info>) getRequest().getData();
		   if(tempUids == null || tempUids.size() == 0)
			   return;
		   
		   sendUids = new long[tempUids.size()];
		   for(int i=0; i<tempUids.size(); i++){
			   sendUids[i] = tempUids.get(i).get_uid();
		   }
		   // Keyed by the list itself, so a hit needs a list that is equal element by element
		   // under List.equals.
		   if(datas.containsKey(tempUids)){
			   sendSuccessMessage(datas.get(tempUids));
		   }else{
			   NetEngine.getInstance().send(ClientRequestAccessTradeSelectApplyerUserInfoList.getPck(sendUids.length, sendUids),
			   		TradeResponseAccessClientSelectApplyerUserInfoList.CMD_ID,
			   		getApplyerInfoListCallBack, true);
		   }
	}
 
	private List<Apply_info> tempUids;
	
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
			// Needs exactly one entry per requested uid; any other count is a failure even when
			// the result is 0.
			if(resp.applyerUserInfoList.length==tempUids.size()){
				 sendSuccessMessage(getApplyBean(tempUids, resp.applyerUserInfoList));
			}else{
				sendFailureMessage(GET_APPLYER_INFO_LIST_FIAL);	
			}
		
		}

		
	};
	 
	 /**
	  * Builds beans in the reply's order, not the request order, and pairs each reply entry with
	  * its Apply_info by uid.
	  */
	 private List<ApplyManageBean2> getApplyBean(List<Apply_info> mApplyDats, ApplyerUserInfo[] applyerUserInfoList){
		 List<ApplyManageBean2> applyBean = new ArrayList<ApplyManageBean2>();
		 for(int i =0; i<applyerUserInfoList.length; i++){
			 Apply_info temp = getRightApply(applyerUserInfoList[i].uid);
			 ApplyManageBean2 bean = new ApplyManageBean2();
			 bean.setAge(Utils.getAge(new StringBuilder().append(applyerUserInfoList[i].birthday).toString()));
			 long time  = System.currentTimeMillis();
			 Log.v("dsfas", time+"");
			 // The 1000L makes the multiplication long, so 1500 becomes 1500000 and a large
			 // apply_time does not overflow int.
			 bean.setApplyTime(Utils.getYWTime(temp.apply_time*1000L));
			 bean.setFriend(applyerUserInfoList[i].isFriend == 1);
			 bean.setGender(applyerUserInfoList[i].gender);
			 bean.setGisInfo(null);
			 bean.setHeadUrl(UpLoadingUtils.getHeadUrl(applyerUserInfoList[i].uid));
			 bean.setIntegrity_level(applyerUserInfoList[i].integrity_level);
			 bean.setNickName(new String(applyerUserInfoList[i].nickName));
			 bean.setOrderApplyFiniCount(applyerUserInfoList[i].orderApplyFiniCount);
			 // Status 1 maps to pass status 2; every other status maps to 1.
			 bean.setPassStatus((temp.status == 1)?2:1);
			 bean.setSincerityValue(applyerUserInfoList[i].sincerityValue);
			 bean.setUid(applyerUserInfoList[i].uid);
			 applyBean.add(bean);
		 }
		 return applyBean;
	 }
	 
	 /**
	  * Scans the whole list, so when uids repeat the last match wins; returns null when nothing
	  * matches.
	  */
	 private Apply_info getRightApply(long uid){
		 Apply_info result = null;
		 for(Apply_info applyerUserInfo : tempUids){
			 if(applyerUserInfo.uid == uid)
				 result = applyerUserInfo;
		 }
		 return result;
	 }
	 
}
