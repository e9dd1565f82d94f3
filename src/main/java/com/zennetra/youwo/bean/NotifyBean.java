/*
 * Each instance carries the acting user's uid, gender, age and nickname, a second id named
 * createId, time and content strings, and an order description, URL and id. The ten-argument
 * constructor is the only one, so every field must be supplied at creation. Getters read the
 * values back, setters allow changes, and toString supports logging.
 */
package com.zennetra.youwo.bean;

/**用于存储 通知中心每一条记录的对象
 */
public class NotifyBean {
	
	private long opUid;
	private long createId;
	private byte opGender;
	private int opAge;
	private String opNickname;
	/**
	 * Time is kept as a string and is never parsed, so its format depends entirely on whoever
	 * builds the bean.
	 */
	private String time;
	private String opContent;
	private String orderDesp;
	private String orderUrl;
	private long orderId;
	
	public long getOpUid() {
		return opUid;
	}
	public void setOpUid(long opUid) {
		this.opUid = opUid;
	}
	public long getCreateId() {
		return createId;
	}
	public void setCreateId(long createId) {
		this.createId = createId;
	}
	
	public byte getOpGender() {
		return opGender;
	}
	public void setOpGender(byte opGender) {
		this.opGender = opGender;
	}
	public int getOpAge() {
		return opAge;
	}
	public void setOpAge(int opAge) {
		this.opAge = opAge;
	}
	public String getOpNickname() {
		return opNickname;
	}
	public void setOpNickname(String opNickname) {
		this.opNickname = opNickname;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getOpContent() {
		return opContent;
	}
	public void setOpContent(String opContent) {
		this.opContent = opContent;
	}
	public String getOrderDesp() {
		return orderDesp;
	}
	public void setOrderDesp(String orderDesp) {
		this.orderDesp = orderDesp;
	}
	public String getOrderUrl() {
		return orderUrl;
	}
	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * Lists all ten fields in declaration order. The class does not override equals or hashCode,
	 * so lists and sets compare instances by identity, and two beans holding the same data still
	 * count as different.
	 */
	@Override
	public String toString() {
		return "NotifyBean [opUid=" + opUid + ", createId=" + createId + ", opGender=" + opGender + ", opAge=" + opAge
				+ ", opNickname=" + opNickname + ", time=" + time + ", opContent=" + opContent + ", orderDesp="
				+ orderDesp + ", orderUrl=" + orderUrl + ", orderId=" + orderId + "]";
	}
	
	/**
	 * Parameters follow field declaration order; opGender is a byte, so an int argument needs a
	 * cast, and the two longs opUid and createId can be swapped without any compile error.
	 */
	public NotifyBean(long opUid, long createId, byte opGender, int opAge, String opNickname,String time,String opContent ,
			String orderDesp, String orderUrl, long orderId) {
		super();
		this.opUid = opUid;
		this.createId = createId;
		this.opGender = opGender;
		this.opAge = opAge;
		this.opNickname = opNickname;
		this.time = time;
		this.opContent = opContent;
		this.orderDesp = orderDesp;
		this.orderUrl = orderUrl;
		this.orderId = orderId;
	}
	
	
	

}
