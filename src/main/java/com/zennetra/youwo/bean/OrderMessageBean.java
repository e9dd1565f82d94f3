package com.zennetra.youwo.bean;

import java.io.Serializable;

/**
 * 获取喊我消息
 * 
 * 
 */
public class OrderMessageBean implements Serializable {
	/**
	 * 性别
	 */
	public byte gender;
	/**
	 * 消息数量
	 */
	public int count;
	/**
	 * 用户uid
	 */
	public long uid;

}
