package com.zennetra.youwo.bean;

/**
 * 订单状态请求后返回的Bean
 * 
 * 
 */
public class OrderStatusBean
{
	// 创建人的uid
	private long creater_uid;
	// 创建时间
	private long create_time;
	// 赏金额度
	private int money_num;
	// 赏金类型
	private int money_type;
	// 订单id
	private long orderid;
	// 供应端头像
	private long pictureid;
	// 话题
	private String orderTopic;
	// 供应端id
	private long selecter_uid;
	// 订单状态
	private int status;
	// 供应端昵称
	private String nickname;

	/**
	 * For logs only; nothing here parses this text back into a bean.
	 */
	@Override
	public String toString()
	{
		return "OrderStatusBean [creater_uid=" + creater_uid
				+ ", create_time=" + create_time + ", money_num=" + money_num
				+ ", money_type=" + money_type + ", orderid=" + orderid
				+ ", pictureid=" + pictureid + ", orderTopic=" + orderTopic
				+ ", selecter_uid=" + selecter_uid + ", status="
				+ status + ", nickname=" + nickname + "]";
	}

	/**
	 * @param creater_uid
	 * @param create_time
	 * @param money_num
	 * @param money_type
	 * @param orderid
	 * @param pictureid
	 * @param orderTopic
	 * @param selecter_uid
	 * @param status
	 * @param nickname
	 */
	public OrderStatusBean(long creater_uid, long create_time,
			int money_num, int money_type, long orderid,
			long pictureid, String orderTopic, long selecter_uid,
			int status, String nickname)
	{
		// Declaring this constructor removes the implicit no-argument one, so every instance needs
		// all ten values. creater_uid, create_time, orderid, pictureid and selecter_uid are all
		// long, so swapped arguments still compile.
		super();
		this.creater_uid = creater_uid;
		this.create_time = create_time;
		this.money_num = money_num;
		this.money_type = money_type;
		this.orderid = orderid;
		// pictureid is a numeric id, not an image address; turning it into a picture is left to
		// the caller.
		this.pictureid = pictureid;
		this.orderTopic = orderTopic;
		this.selecter_uid = selecter_uid;
		// status is stored as given, with no check against known order states.
		this.status = status;
		this.nickname = nickname;
	}

	/**
	 * @return the creater_uid
	 */
	public long getCreater_uid()
	{
		return creater_uid;
	}

	/**
	 * @param creater_uid
	 *            the creater_uid to set
	 */
	public void setCreater_uid(long creater_uid)
	{
		this.creater_uid = creater_uid;
	}

	/**
	 * @return the create_time
	 */
	public long getCreate_time()
	{
		// create_time is a long whose unit this class does not fix or convert.
		return create_time;
	}

	/**
	 * @param create_time
	 *            the create_time to set
	 */
	public void setCreate_time(long create_time)
	{
		this.create_time = create_time;
	}

	/**
	 * @return the money_num
	 */
	public int getMoney_num()
	{
		// money_num and money_type are separate ints; this class does not check that they fit
		// together.
		return money_num;
	}

	/**
	 * @param money_num
	 *            the money_num to set
	 */
	public void setMoney_num(int money_num)
	{
		this.money_num = money_num;
	}

	/**
	 * @return the money_type
	 */
	public int getMoney_type()
	{
		return money_type;
	}

	/**
	 * @param money_type
	 *            the money_type to set
	 */
	public void setMoney_type(int money_type)
	{
		this.money_type = money_type;
	}

	/**
	 * @return the orderid
	 */
	public long getOrderid()
	{
		return orderid;
	}

	/**
	 * @param orderid
	 *            the orderid to set
	 */
	public void setOrderid(long orderid)
	{
		this.orderid = orderid;
	}

	/**
	 * @return the pictureid
	 */
	public long getPictureid()
	{
		return pictureid;
	}

	/**
	 * @param pictureid
	 *            the pictureid to set
	 */
	public void setPictureid(long pictureid)
	{
		this.pictureid = pictureid;
	}

	/**
	 * @return the orderTopic
	 */
	public String getOrderTopic()
	{
		return orderTopic;
	}

	/**
	 * @param orderTopic
	 *            the orderTopic to set
	 */
	public void setOrderTopic(String orderTopic)
	{
		this.orderTopic = orderTopic;
	}

	/**
	 * @return the selecter_uid
	 */
	public long getSelecter_uid()
	{
		return selecter_uid;
	}

	/**
	 * @param selecter_uid
	 *            the selecter_uid to set
	 */
	public void setSelecter_uid(long selecter_uid)
	{
		this.selecter_uid = selecter_uid;
	}

	/**
	 * @return the status
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname()
	{
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

}
