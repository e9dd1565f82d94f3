/*
 * Sends a user's edited profile to the server. executeCommand stores the bean, and when it is not
 * null, updataPersonInfoServer packs its fields into a compile-user-info request. The inline
 * callback returns the whole response on result 0 and a null failure otherwise.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.UpdataPersonInfoBean;
import com.ta.mvc.command.TACommand;

import domian.ClientRequestAccessTradeCompileUserInfo;
import domian.TradeResponseAccessClientCompileUserInfo;

import procotol.BaseData;

import socket.NetEngine;

public class UpdataPersonInfoCommand extends TACommand
{
    private UpdataPersonInfoBean mUpdataPersonInfoBean;

    @Override
    protected void executeCommand()
    {
        mUpdataPersonInfoBean = (UpdataPersonInfoBean) getRequest().getData();
        // A null bean sends no request and no reply.
        if (mUpdataPersonInfoBean != null)
        {
            updataPersonInfoServer();
        }
    }

    private void updataPersonInfoServer()
    {
        // The nickname is encoded twice with the default charset, so its length and bytes agree; a
        // null nickname throws.
        NetEngine.getInstance().send(
                ClientRequestAccessTradeCompileUserInfo.getPck(mUpdataPersonInfoBean.userId,
                        mUpdataPersonInfoBean.nickname.getBytes().length,
                        mUpdataPersonInfoBean.nickname.getBytes(),
                        mUpdataPersonInfoBean.sexNew,
                        mUpdataPersonInfoBean.addressId,
                        mUpdataPersonInfoBean.birthdayNew, mUpdataPersonInfoBean.job,
                        mUpdataPersonInfoBean.interestTo),
                TradeResponseAccessClientCompileUserInfo.CMD_ID, new NetEngine.BaseDataSocketRecvCallBack()
                {

                    @Override
                    public void onTimeOut()
                    {
                    }

                    @Override
                    public void onSocketRecv(BaseData data)
                    {
                        TradeResponseAccessClientCompileUserInfo resp = (TradeResponseAccessClientCompileUserInfo) data;

                        // Only result 0 passes the response back; for other codes the failure
                        // carries null, so the code itself is not reported.
                        if (resp.result == 0)
                        {
                            sendSuccessMessage(resp);
                        }
                        else
                        {
                            sendFailureMessage(null);
                        }
                    }
                }, true);
    }
}
