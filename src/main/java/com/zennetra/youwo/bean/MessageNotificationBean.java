/*
 * Serializable record of one message notification: the sender's uid and nickname, content, time,
 * gender and age, plus either an image resource id or a description text.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

public class MessageNotificationBean implements Serializable{
	public String uid;
	public String nickName;
	public int messageImageId;
	public String messageContent;
	public byte messageGender;
	public int messageAge;
	public String messageTime;
	public String messageDiscroption;
	
	
	/**
	 * Sets messageImageId and leaves messageDiscroption null.
	 */
	public MessageNotificationBean(String uid, String nickName, String messageContent,String messageTime, int messageImageId, byte messageGender,int messageAge ) {
		super();
		this.uid = uid;
		this.nickName = nickName;
		this.messageImageId = messageImageId;
		this.messageContent = messageContent;
		this.messageTime = messageTime;
		this.messageGender = messageGender;
		this.messageAge = messageAge;
		
	}


	/**
	 * Sets messageDiscroption and leaves messageImageId at 0. The overload is chosen by the type
	 * of the fifth argument, so a literal null there can only select this constructor, because an
	 * int cannot be null.
	 */
	public MessageNotificationBean(String uid, String nickName,  String messageContent,String messageTime, String messageDiscroption, byte messageGender,int messageAge ) {
		super();
		this.uid = uid;
		this.nickName = nickName;
		this.messageDiscroption = messageDiscroption;
		this.messageContent = messageContent;
		this.messageTime = messageTime;
		this.messageGender = messageGender;
		this.messageAge = messageAge;
		
	}
	
}
