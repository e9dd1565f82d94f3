package com.zennetra.youwo.bean;

import domian.ApplyInfo;
import domian.GISInfo;

import java.io.Serializable;

/**
 * 所以订单列表使用一个订单实体类Bean
 * 
 */
@SuppressWarnings("serial")
public class OrderListBean implements Serializable {
	
	/**  
	 1. 订单信息
	 *******************************************************/
	// 订单id
	public long orderid;
	// 话题
	public String topic;
	// 描述
	public String description;
	// 发单人uid
	public long createrUid;
	// 费用
	public int tryMoney;
	// 悬赏类型
	public int discussNum;
	// 建单状态
	public int createStatus;
	// 最大截单人数
	public int applyNum;
	// 订单所在城市id（数字）
	public int posID;
	// 订单所在城市（文字）
	public String posInfo;
	// 半径
	public int level;
	// 原力
	public int sincerity_level;
	// 当前头衔
	public int sincerityGoldLevel;
	// 最大交互时间
	public int overTime;

	/******************************************************/

	/**  2. 接单状态
	 *******************************************************/
	// 截单状态
	public int applyStatus;
	// 交互时间
	public int doneTime;
	// 判定超时时间
	public int argue_time;

	/******************************************************/

	/**  3. 需求端信息
	 *******************************************************/
	// 需求端电话
	public long orderCreaterPhone;
	// 需求端昵称
	public String createrNickName;
	// 需求端性别
	public byte createrGender;
	// 需求端生日
	public long createrBirthday;

	// 需求端头像
	public String headImageUrl;

	/******************************************************/

	/**  4. 中间件需求
	 *******************************************************/
	// 位置信息
	public GISInfo gISInfo;

	// 打赏信息
	public int gratuity;

	// 支付类型
	public int payType;

	/**
	 * Array of applicants; it is null until assigned, so readers must check it before taking its
	 * length. Its size is kept apart from applyNum, which this class never compares with it. For
	 * the bean to serialize, ApplyInfo and GISInfo must themselves be Serializable.
	 */
	public ApplyInfo[] applyInfoList;

	/******************************************************/

	public int id;

	// 供应端手机
	public long orderApplyerPhone;

	// 订单的状态
	public byte status;

	// 订单类型
	public int type;

}
