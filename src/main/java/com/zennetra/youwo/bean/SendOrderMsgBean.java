package com.zennetra.youwo.bean;

public class SendOrderMsgBean {
	// 订单id
	private long orderId;
	// 订单描述
	private String orderDesp;
	// 处理类型
	private String opContent;
	// 发单人id
	private long createId;
	// 发单人电话
	private String createPhone;
	// 截单人电话
	private String applyPhone;
	// 订单状态
	private int orderStatus;
	// 自己的昵称
	private String myNickname;
	// 对方的昵称
	private String toNickname;
	//发给谁
	private String  receiverID;
	
	//我的性别
	private int myGender;
	//对方的性别
	private int toGender;
	//区分op,0：接收方给发送方评论（体验值），1：订单取消原因（只传给需求端），2：订单举报原因（中间件自己保留），3：接收方给发送方评论（普通评论），4：发送方给接收方评论（巅峰之巅）
	private int op;
			
	/**
	 * opContent, applyPhone and orderStatus are not set here; they stay null, null and 0 until
	 * their setters run. The last argument is stored as receiverID. myGender, toGender and op are
	 * all int, so swapping them still compiles.
	 */
	public SendOrderMsgBean(long orderId,String orderDesp, long createId,
			String createPhone,  String myNickname, String toNickname, int myGender, int toGender, int op,String receiverMsgID) 
	{
		super();
		this.orderId = orderId;
		this.orderDesp=orderDesp;
		this.createId = createId;
		this.createPhone = createPhone;
		this.myNickname = myNickname;
		this.toNickname = toNickname;
		this.myGender = myGender;
		this.toGender = toGender;
		this.op = op;
		this.receiverID=receiverMsgID;
	}
	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * @return the orderDesp
	 */
	public String getOrderDesp() {
		return orderDesp;
	}
	/**
	 * @param orderDesp the orderDesp to set
	 */
	public void setOrderDesp(String orderDesp) {
		this.orderDesp = orderDesp;
	}
	/**
	 * @return the opContent
	 */
	public String getOpContent() {
		// Null until setOpContent is called; the constructor does not take it.
		return opContent;
	}
	/**
	 * @param opContent the opContent to set
	 */
	public void setOpContent(String opContent) {
		this.opContent = opContent;
	}
	/**
	 * @return the createId
	 */
	public long getCreateId() {
		return createId;
	}
	/**
	 * @param createId the createId to set
	 */
	public void setCreateId(long createId) {
		this.createId = createId;
	}
	/**
	 * @return the applyPhone
	 */
	public String getApplyPhone() {
		// Returns null unless setApplyPhone was called, since the constructor leaves it unset.
		return applyPhone;
	}
	/**
	 * @param applyPhone the applyPhone to set
	 */
	public void setApplyPhone(String applyPhone) {
		this.applyPhone = applyPhone;
	}
	/**
	 * @return the createPhone
	 */
	public String getCreatePhone() {
		return createPhone;
	}
	/**
	 * @param createPhone the createPhone to set
	 */
	public void setCreatePhone(String createPhone) {
		this.createPhone = createPhone;
	}
	/**
	 * @return the orderStatus
	 */
	public int getOrderStatus() {
		return orderStatus;
	}
	/**
	 * @param orderStatus the orderStatus to set
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	/**
	 * @return the myNickname
	 */
	public String getMyNickname() {
		return myNickname;
	}
	/**
	 * @param myNickname the myNickname to set
	 */
	public void setMyNickname(String myNickname) {
		this.myNickname = myNickname;
	}
		/**
	 * @return the toNickname
	 */
	public String getToNickname() {
		return toNickname;
	}
	/**
	 * @param toNickname the toNickname to set
	 */
	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}
	
	
	/**
	 * @return the receiverID
	 */
	public String getReceiverID() {
		return receiverID;
	}
	/**
	 * @param receiverMsgID the receiverID to set
	 */
	public void setReceiverMsgID(String receiverMsgID) 
	{
		// Writes the same field that getReceiverID reads; the two names refer to one value.
		this.receiverID = receiverMsgID;
	}
	
	/**
	 * 
	 * @return 返回我的性别
	 */
	public int getMyGender() {
		return myGender;
	}
	/**
	 *  设置我的性别
	 * @param myGender the myGender
	 */
	public void setMyGender(int myGender) {
		this.myGender = myGender;
	}
	/**
	 * @return the toGender
	 */
	public int getToGender() {
		return toGender;
	}
	/**
	 * @param toGender the toGender to set
	 */
	public void setToGender(int toGender) {
		this.toGender = toGender;
	}
	/**
	 * @return the op
	 */
	public int getOp() {
		// op is returned as stored; values outside the listed codes are not rejected here.
		return op;
	}
	/**
	 * @param op the op to set
	 */
	public void setOp(int op) {
		this.op = op;
	}
	

}
