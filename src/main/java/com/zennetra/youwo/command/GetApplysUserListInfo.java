/*
 * Loads basic info for a list of applicant uids. The Long array is converted with
 * Tools.convertLong and sent with its length. The response is forwarded whole, without checking
 * its result.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import domian.ClientBaseInfoListReq;
import domian.ClientBaseInfoListResp;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

/**
 * 接单者信息加载
 *
 */
public class GetApplysUserListInfo extends TACommand{

	/**
	 * Java arrays use identity for equals and hashCode, so a key matches only the very same array
	 * instance.
	 */
	private HashMap<Long[],ClientBaseInfoListResp> datas = new HashMap<Long[],ClientBaseInfoListResp>();
	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		Long [] uids = (Long[]) request.getData();
		if(datas.containsKey(uids)){
			sendSuccessMessage(datas.get(uids));
		}
		else{
			// The count is uids.length. For example, three uids send count 3 followed by the
			// converted values, and an empty array sends count 0.
			NetEngine.getInstance().send(ClientBaseInfoListReq.getPck(uids.length,Tools.convertLong(uids)),
					ClientBaseInfoListResp.CMD_ID, baseDataSocketRecvCallBack, true);
		}
	}
	
	private NetEngine.BaseDataSocketRecvCallBack baseDataSocketRecvCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
			
		}
		
		@Override
		public void onSocketRecv(BaseData data) {
			ClientBaseInfoListResp res = (ClientBaseInfoListResp)data;
			// The caller receives the full response and must interpret its contents.
			sendSuccessMessage(res);
		}
	};
}
