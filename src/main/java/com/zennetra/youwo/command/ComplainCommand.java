/*
 * Files a user complaint for an order. The complainant uid fills two slots, zero fills the two
 * other long slots, and a fixed complaint text is sent. The result code is then reported as
 * success or failure.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.activity.ComplaintActivity;
import com.ta.mvc.command.TACommand;

import domian.CT_UserComplaint_Req;
import domian.TC_UserComplaint_Resp;

import procotol.BaseData;

import socket.NetEngine;

public class ComplainCommand extends TACommand{

	@Override
	protected void executeCommand() {
		super.executeCommand();
		ComplainRequest cr = (ComplainRequest)getRequest().getData();
		// The text is encoded twice with the platform default charset, so the length argument and
		// the byte array match.
		String temp = new String("投诉");

		NetEngine.getInstance().send(
				CT_UserComplaint_Req.getPck(cr.complainUid, 0L, cr.complainUid, 0L, temp.getBytes().length, temp.getBytes(), cr.orderid), TC_UserComplaint_Resp.CMD_ID,
				crCallBack, true);
	}
	
	NetEngine.BaseDataSocketRecvCallBack crCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
			
		}
		
		@Override
		public void onSocketRecv(BaseData data) {
			TC_UserComplaint_Resp resp = (TC_UserComplaint_Resp)data;
			// Any nonzero result is reported as failure.
			if (resp.result == 0) {
				sendSuccessMessage("投诉成功");
			} else {
				sendFailureMessage("投诉失败");
			}
		}
	};

}
