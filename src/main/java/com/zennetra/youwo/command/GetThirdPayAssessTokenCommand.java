/*
 * Requests a third-party payment token for the index given in the request data and returns the
 * token as text on success. On failure, index 1 sends the get_weixin_token_fail resource and any
 * other index sends get_alipay_token_fail.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.R;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.ClientGetThirdPartyPayTokenReq;
import domian.ClientGetThirdPartyPayTokenResp;

import procotol.BaseData;

import socket.NetEngine;

public class GetThirdPayAssessTokenCommand extends TACommand {
	
	/**
	 * The default of 1 is overwritten on every run by the request value, which the reply callback
	 * reads to choose the failure message.
	 */
	private short tokenIndex = 1;

	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		// The data must be a Short, since it is cast and unboxed here.
		tokenIndex  = (Short)request.getData();
		NetEngine.getInstance().send(ClientGetThirdPartyPayTokenReq.getPck(tokenIndex), ClientGetThirdPartyPayTokenResp.CMD_ID, tokenCallBack, true);
	}

	private NetEngine.BaseDataSocketRecvCallBack tokenCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		@Override
		public void onSocketRecv(BaseData serverResp) {
			ClientGetThirdPartyPayTokenResp resp = (ClientGetThirdPartyPayTokenResp) serverResp;
			if(resp.result == 0){
				// Only a zero result yields a token, converted with new String before it is sent.
				String token = new String(resp.tokenValue);
				sendSuccessMessage(token);
			}else{
				if(tokenIndex == 1){
					sendFailureMessage(R.string.get_weixin_token_fail);
				}else{
					sendFailureMessage(R.string.get_alipay_token_fail);
				}
			}
		}
		
		@Override
		public void onTimeOut() {
			
		}
	};
}
