/*
 * Waits one second, then reports whether the NetEngine connection is up.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;

import socket.NetEngine;

/**
 * 检测网络
 *
 */
public class CheckNetWorkCommand extends TACommand {

	@Override
	protected void executeCommand() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Both outcomes go through the success channel, and the boolean payload carries the
		// answer.
		if (NetEngine.getInstance().isConnected()) {
			sendSuccessMessage(true);
		} else {
			sendSuccessMessage(false);
		}
	}

}
