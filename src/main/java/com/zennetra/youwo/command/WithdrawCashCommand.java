/*
 * Sends a withdrawal request built from the WithdrawCashBean in the command's request data, and
 * reports the server's reply back as the command's success or failure message. The reply arrives
 * in getWithdrawCashCallBack, which is registered with the send for the response command id.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.WithdrawCashBean;
import com.ta.mvc.command.TACommand;

import domian.ClientWithdrawHonestyGoldReq;
import domian.ClientWithdrawHonestyGoldResp;

import procotol.BaseData;

import socket.NetEngine;

//提现
public class WithdrawCashCommand extends TACommand
{
	private WithdrawCashBean req = null ;
	@Override
	protected void executeCommand()
	{
		req = (WithdrawCashBean)getRequest().getData() ;
		if(req != null)
		{
			// The account goes out as its default-charset bytes, preceded by their count cast to
			// short. For example, an account of eight ASCII digits is sent as length 8 followed by
			// those 8 bytes.
			NetEngine.getInstance().send( ClientWithdrawHonestyGoldReq.getPck( req.Useruid , req.withdrawCashNum , 
					req.currencyType , (short)req.applyAccountNum.getBytes().length , 
					req.applyAccountNum.getBytes() , req.accountType ) ,
					ClientWithdrawHonestyGoldResp.CMD_ID , 
					getWithdrawCashCallBack , true ) ;
		}
	}
	
	NetEngine.BaseDataSocketRecvCallBack getWithdrawCashCallBack =new NetEngine.BaseDataSocketRecvCallBack()
	{
		@Override
		public void onSocketRecv(BaseData baseData)
		{
			ClientWithdrawHonestyGoldResp result = (ClientWithdrawHonestyGoldResp)baseData ;
			// Only result 0 counts as success; any other code sends the same fixed failure text.
			if( result.result == 0 )
			{
				sendSuccessMessage("") ;
			}
			else
			{
				sendFailureMessage("服务器连接失败~~") ;
			}
		}
		
		@Override
		public void onTimeOut(){} ;
	} ;
	
	
}
