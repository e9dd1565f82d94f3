/*
 * Wraps a chat EMMessage with a nickname. The constructor sets only the message, so the nickname
 * stays null until setNickname is called.
 */
package com.zennetra.youwo.bean;

import com.easemob.chat.EMMessage;

public class MyMessage {

	private EMMessage mMsg;
	private String nickname;
	
	public MyMessage(EMMessage em){
		mMsg = em;
	}

	public EMMessage getmMsg() {
		return mMsg;
	}

	public void setmMsg(EMMessage mMsg) {
		this.mMsg = mMsg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
