/*
 * Attaches a gender byte and a nickname to a chat EMConversation.
 */
package com.zennetra.youwo.bean;

import com.easemob.chat.EMConversation;

public class MyEMConversation {

	public EMConversation mEMConversation;
	public byte gender;
	public String nickName;
}
