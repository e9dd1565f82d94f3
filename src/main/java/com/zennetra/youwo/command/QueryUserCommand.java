/*
 * Looks up a user by account number and reports that user's uid as a string. The request text is
 * parsed to a long and sent as a one-item query. The callback replies with the first result's uid,
 * or with a failure text.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.utils.Tools;
import com.ta.mvc.command.TACommand;

import domian.ClientAddressPhoneQueryReq;
import domian.ClientAddressPhoneQueryResp;

import procotol.BaseData;

import socket.NetEngine;

/**
 * <br>类描述:根据账号查询 用户信息
 * <br>功能详细描述:
 */
public class QueryUserCommand extends TACommand
{
	/**
	 * Holds the raw search text of the latest request; it starts as "0".
	 */
	private String searhId="0";
	
	@Override
	protected void executeCommand()
	{
		searhId=(String)getRequest().getData();
		// Stays 0 when the text is null or not numeric, so a query for id 0 is sent rather than
		// failing early.
		long searchId=0;
		if(searhId != null && Tools.isNumeric(searhId))
		{
			searchId =Long.parseLong(searhId);
		}
		NetEngine.getInstance().send(ClientAddressPhoneQueryReq.getPck(1, new long[]{searchId}),
				ClientAddressPhoneQueryResp.CMD_ID, callBack,true);
	}
	
	private NetEngine.BaseDataSocketRecvCallBack callBack=new NetEngine.BaseDataSocketRecvCallBack()
	{
		
		@Override
		public void onSocketRecv(BaseData data)
		{
			ClientAddressPhoneQueryResp resp=(ClientAddressPhoneQueryResp)data;
			if(resp.result == 0)
			{
				// Only the first entry is used, and a successful result with an empty list still
				// counts as a failed search.
				if(resp.addressPhoneInfo.length > 0)
				{
					sendSuccessMessage(""+resp.addressPhoneInfo[0].uid);
				}
				else
				{
					sendFailureMessage("搜索失败");
				}
			}
			else
			{
				sendFailureMessage("搜索失败");
			}
		}
		
		@Override
		public void onTimeOut()
		{
		}
	};
}
