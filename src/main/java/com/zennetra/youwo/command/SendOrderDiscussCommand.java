/*
 * Posts a comment on an order and returns the server's response. A map keyed by OrderDiscussBean
 * is checked first. On a miss, the comment text and ids go to the server, and the callback
 * forwards the response unchanged, whatever its result code.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.OrderDiscussBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.CT_DiscussOrder_Req;
import domian.TC_DiscussOrder_Resp;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

public class SendOrderDiscussCommand extends TACommand 
{
	/**
	 * Lookups use OrderDiscussBean's equals and hashCode; with the Object defaults, only the very
	 * same instance would hit.
	 */
	private HashMap<OrderDiscussBean,TC_DiscussOrder_Resp> datas=
			new HashMap<OrderDiscussBean,TC_DiscussOrder_Resp>();
	
	@Override
	protected void executeCommand()
	{
		TARequest request=getRequest();
		OrderDiscussBean discussBean=(OrderDiscussBean)request.getData();
		if(datas.containsKey(discussBean))
		{
			sendSuccessMessage(datas.get(discussBean));
		}
		else 
		{
			// The comment's length and bytes both come from getBytes() with the default charset,
			// so they agree; a null comment throws.
			NetEngine.getInstance().send(CT_DiscussOrder_Req.getPck(discussBean.discussUid,
					discussBean.discussToUid, 
					discussBean.orderId,
					discussBean.discussComment.getBytes().length,
					discussBean.discussComment.getBytes()),
					TC_DiscussOrder_Resp.CMD_ID,
					discussDataSocketRecvCallBack,true);
		}
		
	}

	private NetEngine.BaseDataSocketRecvCallBack discussDataSocketRecvCallBack 
	= new NetEngine.BaseDataSocketRecvCallBack()
	{

		@Override
		public void onTimeOut() {}
		@Override
		public void onSocketRecv(BaseData data) {
			TC_DiscussOrder_Resp res=(TC_DiscussOrder_Resp)data;
			// The result code is not checked here; the receiver must inspect res.result itself.
			sendSuccessMessage(res);
		}
	};
}
