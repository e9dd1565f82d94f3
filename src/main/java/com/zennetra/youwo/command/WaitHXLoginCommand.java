/*
 * Spins while LoginCommand.isHxlogin is true, then sends message 244 to the Handler passed as
 * request data.
 */
package com.zennetra.youwo.command;

import android.os.Handler;

import com.ta.mvc.command.TACommand;

public class WaitHXLoginCommand extends TACommand
{

	@Override
	protected void executeCommand()
	{
		while(LoginCommand.isHxlogin)
		{
		}
		( (Handler)getRequest().getData()).sendEmptyMessage(244);
	}

}
