/*
 * Holds a byte status together with a flag saying whether it concerns the current user. Values are
 * set in the constructor and read via getters.
 */
package com.zennetra.youwo.bean;

public class GetOrderStatusBean {
	
	private boolean isMe;
	private byte status;
	
	/**
	 * By JavaBeans naming this pair exposes a boolean property named "me".
	 */
	public boolean isMe() {
		return isMe;
	}
	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	
	public GetOrderStatusBean(boolean isMe, byte status) {
		super();
		this.isMe = isMe;
		this.status = status;
	}
	@Override
	public String toString() {
		return "GetOrderStatusBean [isMe=" + isMe + ", status=" + status + "]";
	}
	
	

}
