/*
 * Takes a SendOrderMsgBean from the request and passes it straight to Tools.sendHXOrderMsg; this
 * command sends no reply of its own.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.SendOrderMsgBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.lorletec.ywtx.hx.chat.utils.Tools;

public class SendOrderMsgCommand extends TACommand
{

	@Override
	protected void executeCommand()
	{
		TARequest request=getRequest();
		SendOrderMsgBean send=(SendOrderMsgBean)request.getData();
		Tools.sendHXOrderMsg(send);	
	}

}
