/*
 * Confirms the start of service for an order. The order id from the request is sent with the
 * confirm flag of the confirm-or-cancel request. The callback then replies with a success or
 * failure text.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;

import domian.ClientConfirmOrCancelOrderReq;
import domian.ClientConfirmOrCancelOrderResp;
import domian.Macro;

import procotol.BaseData;

import socket.NetEngine;

/**
 * <br>类描述:确定开始服务
 * <br>功能详细描述:
 */
public class StartServerCommand extends TACommand
{
    /**
     * Holds the id of the last order sent by this instance.
     */
    private long orderid = 0;
    
    @Override
    protected void executeCommand()
    {
        // Request data must be a Long; null throws on unboxing.
        orderid = (Long) getRequest().getData();
        
        // The byte flag selects the confirm action of the confirm-or-cancel request.
        NetEngine.getInstance().send(
                ClientConfirmOrCancelOrderReq.getPck(orderid, (byte) Macro.CONFIRM_CANCEL_ORDER_CONFIRM),
                ClientConfirmOrCancelOrderResp.CMD_ID, startServerCallBack, true);
    }

    private NetEngine.BaseDataSocketRecvCallBack startServerCallBack = new NetEngine.BaseDataSocketRecvCallBack()
    {

        @Override
        public void onTimeOut()
        {
        }

        @Override
        public void onSocketRecv(BaseData data)
        {
            ClientConfirmOrCancelOrderResp resp = (ClientConfirmOrCancelOrderResp) data;
            
            // Only result 0 counts as success; every other code gives the same failure text.
            if(resp.result == 0)
            {
                sendSuccessMessage("确认开始服务");
            }
            else
            {
                sendFailureMessage("确认开始服务失败");
            }
        }
    };
}
