/*
 * Command whose executeCommand is empty: running it does nothing and sends no reply.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;

public class UnConnectCommand extends TACommand
{
	@Override
	protected void executeCommand()
	{
	}
}
