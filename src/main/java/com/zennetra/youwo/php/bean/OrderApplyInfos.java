package com.zennetra.youwo.php.bean;

import java.io.Serializable;

/**
 * 报名用户信息
 */
public class OrderApplyInfos extends BasePhpBean implements Serializable{
	/** 
	 * 报名数量
	 */
	public int signUpNum;
	/** 
	 * 报名用户详细信息
	 */
	public OrderApplyInfo[] orderApplyInfos;

}
