/*
 * Submits a report about a user or order to the server and replies with a success or failure text.
 * executeCommand packs the fields of ReportInfoBean into a report request. The callback maps
 * result 0 to success and every other code to the same failure text.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.ReportInfoBean;
import com.ta.mvc.command.TACommand;

import domian.CT_ReportInfo_Req;
import domian.TC_ReportInfo_Resp;

import procotol.BaseData;

import socket.NetEngine;

/**
 * <br>类描述: 举报.
 * <br>功能详细描述:
 */
public class ReportInfoCommand extends TACommand 
{
    private ReportInfoBean reportBean;

    @Override
    protected void executeCommand()
    {
        reportBean = (ReportInfoBean) getRequest().getData();
        
        // reportDesc is encoded twice with the default charset, once for the length field and once
        // for the bytes, so the two agree; a null reportDesc throws here.
        NetEngine.getInstance().send(
                CT_ReportInfo_Req.getPck(reportBean.reporterUid, reportBean.objectUid, 
                        reportBean.objectOrderId, reportBean.reportDesc.getBytes().length, 
                        reportBean.reportDesc.getBytes()),
                TC_ReportInfo_Resp.CMD_ID, reportInfoCallBack, true);
    }

    private NetEngine.BaseDataSocketRecvCallBack reportInfoCallBack = new NetEngine.BaseDataSocketRecvCallBack()
    {
        @Override
        public void onTimeOut()
        {
        }

        @Override
        public void onSocketRecv(BaseData data)
        {
            TC_ReportInfo_Resp resp = (TC_ReportInfo_Resp) data;
            if (resp.result == 0)
            {
                sendSuccessMessage("举报成功");
            }
            else
            {
                sendFailureMessage("举报失败");
            }
        }
    };
}
