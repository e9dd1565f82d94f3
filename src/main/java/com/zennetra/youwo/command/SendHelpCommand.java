/*
 * Publishes a help order: it uploads each selected picture and the optional audio file, then sends
 * the create-order request. Uploads run one after another on the command's thread. The first
 * upload that returns -1 ends the command with a failure message before anything is sent to the
 * server. The server's answer does not come back through sendSuccessMessage; it is posted to the
 * Handler carried in SendOrderBean, using the two message codes declared here.
 */
package com.zennetra.youwo.command;

import android.os.Message;

import com.zennetra.youwo.bean.AudioItem;
import com.zennetra.youwo.bean.SendOrderBean;
import com.zennetra.youwo.photowall.utils.ImageItem;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.ClientRequestAccessTradeCreateOrder;
import domian.TradeResponseAccessClientCreateOrder;

import java.io.File;

import procotol.BaseData;

import socket.NetEngine;

/**
 * <br>类描述:发布求助
 * <br>功能详细描述:
 */
public class SendHelpCommand extends TACommand {

	/**
	 * Handler what-code for a created order; msg.obj carries the new order id.
	 */
	public static final int SENDHELP_SUCC=226;
	/**
	 * Handler what-code for a rejected order; msg.arg1 carries the server's result code.
	 */
	public static final int SENDHELP_FIAL=227;
	   
	/**
	 * Kept as a field so the asynchronous callback can still reach the handler after
	 * executeCommand returns.
	 */
	private SendOrderBean sendOrderBean;
	
	@Override
	protected void executeCommand()
	{
		TARequest request=getRequest();
		sendOrderBean=(SendOrderBean)request.getData();
		// uploadIds is indexed in step with tempSelectBitmap, so it needs at least as many entries
		// as there are selected images; for example, three images use uploadIds[0] to
		// uploadIds[2].
		for(int i=0;i<sendOrderBean.tempSelectBitmap.size();i++)
		{
			ImageItem imageItem=sendOrderBean.tempSelectBitmap.get(i);
			String imagePath=imageItem.getImagePath();
			File file = new File(imagePath);
			long status=UpLoadingUtils.uploadOrderPic(file,sendOrderBean.uploadIds[i]);
			if(status==-1)
			{
				// The failure is reported with a null payload, and the order request is never
				// sent.
				sendFailureMessage(null);  
				return;
			}
		}
		// Audio is uploaded only when audioNum is positive, and audioItem must then be set.
		if(sendOrderBean.audioNum>0)
		{
			AudioItem audioItem=sendOrderBean.audioItem;
			String path=audioItem.audioPath;
			File file=new File(path);
			long status=UpLoadingUtils.uploadOrderAudio(file,audioItem.audioId);
			if(status==-1)
			{
				sendFailureMessage(null);  
				return;
			}
		}
	  // Each length field comes from getBytes() on the same string that supplies the bytes next to
	  // it, so every length matches its data.
	  NetEngine.getInstance().send(ClientRequestAccessTradeCreateOrder.
			  getPck( 	        sendOrderBean.type,
			  			        sendOrderBean.posInfo.getBytes().length,
			  			        sendOrderBean.posInfo.getBytes(),
			                    sendOrderBean.moneyType,
			                    sendOrderBean.moneyNum,
			                    sendOrderBean.receiverGender,
			                    sendOrderBean.gISInfo,
			                    sendOrderBean.particulars.getBytes().length,
			                    sendOrderBean.particulars.getBytes(),
			                    sendOrderBean.pictureNum,
			                    sendOrderBean.pictureidList,
			                    sendOrderBean.audioNum,
			                    sendOrderBean.audioInfo),
			                    TradeResponseAccessClientCreateOrder.CMD_ID, 
			                    getCreateOrderDataCallBack,true); 
	}
	//接收创建订单的服务器响应
	private NetEngine.BaseDataSocketRecvCallBack getCreateOrderDataCallBack=new NetEngine.BaseDataSocketRecvCallBack(){

		@Override
		public void onTimeOut() {}

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientCreateOrder resp=(TradeResponseAccessClientCreateOrder)data;
			// Both branches post to the handler, so callers must read the outcome from that
			// Handler.
			if(resp.result == 0)
			{
				Message msg= sendOrderBean.handler.obtainMessage();
				msg.what=SENDHELP_SUCC;
				msg.obj=resp.orderid;
				sendOrderBean.handler.sendMessage(msg);
			}
			else 
			{
				Message msg= sendOrderBean.handler.obtainMessage();
				msg.what=SENDHELP_FIAL;
				msg.arg1=resp.result;
				sendOrderBean.handler.sendMessage(msg);
			}
		}
	};
}
