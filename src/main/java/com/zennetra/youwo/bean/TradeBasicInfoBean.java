package com.zennetra.youwo.bean;

import domian.ApplyInfo;
import domian.GISInfo;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, serialization uses a version computed from the class shape,
 * so adding, removing or retyping a field breaks reading forms stored before the change.
 */
@SuppressWarnings("serial")
public class TradeBasicInfoBean implements Serializable{
	
	/** order topic */
	public String topic;

	/** order basic id */	
	public int id;
	
	/** order type */
	public int type;
	
	/** order status */
	public byte status;
	
	/** order level */
	public int level;
	
	/** creater user id */
	public long createrUid;
	
	/** the order tips */
	public String description;
	
	/** the level of sincerity */
	public int sincerity_level;
	
	public int doneTime;
	
	/** the order tips image */
	public String headImageUrl;
	
	/** the order tips postion */
	public String posInfo;
	
	/** the position of order created */
	public int posID;
	
	/** gratuity value */
	public int gratuity ;
	
	/** try money value */
	public int tryMoney ;
	
	/** create or apply */
	public int createStatus ;
	
	public int sincerityGoldLevel;
	
	public int payType;
	
	public long orderid;
	
	public int overTime ;
	
	public int discussNum;
	
	public int argue_time;
	public int applyNum;
	public int applyStatus;
	/**
	 * For Java serialization to succeed, gISInfo and every ApplyInfo element must also be
	 * Serializable, unless they are null.
	 */
	public GISInfo gISInfo;
	
	public ApplyInfo[] applyInfoList;
	public long orderCreaterPhone;
	public long orderApplyerPhone;

	public String createrNickName;
	public long createrBirthday;
	public byte createrGender;
	public int createrIntegrity_level;
	public long certFlags;
}
