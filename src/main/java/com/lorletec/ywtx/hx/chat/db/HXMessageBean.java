/*
 * Holds one row of the chat table as OrderStatusDao reads it, with one field per column. It has no
 * behaviour beyond getters, setters and a debug string. Fields are filled only through the
 * constructor or the setters, and nothing here validates or converts them.
 */
package com.lorletec.ywtx.hx.chat.db;

public class HXMessageBean {
	/**
	 * Row id taken from the _id column.
	 */
	private int _id;
	private String msgid;
	/**
	 * Read as a long from the msgtime column. OrderStatusDao sorts rows by this value, newest
	 * first, before building beans.
	 */
	private long msgtime;
	private int msgdir;
	private int isacked;
	private int isdelivered;
	private int status;
	private String participant;
	private int islistened;
	/**
	 * When built by OrderStatusDao, this holds text that has already had spaces removed and ext
	 * rewritten, so it may differ from what is stored.
	 */
	private String msgBody;
	private int msgtype;
	private String groupname;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public long getMsgtime() {
		return msgtime;
	}
	public void setMsgtime(long msgtime) {
		this.msgtime = msgtime;
	}
	public int getMsgdir() {
		return msgdir;
	}
	public void setMsgdir(int msgdir) {
		this.msgdir = msgdir;
	}
	public int getIsacked() {
		return isacked;
	}
	public void setIsacked(int isacked) {
		this.isacked = isacked;
	}
	public int getIsdelivered() {
		return isdelivered;
	}
	public void setIsdelivered(int isdelivered) {
		this.isdelivered = isdelivered;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getParticipant() {
		return participant;
	}
	public void setParticipant(String participant) {
		this.participant = participant;
	}
	public int getIslistened() {
		return islistened;
	}
	public void setIslistened(int islistened) {
		this.islistened = islistened;
	}
	public String getMsgBody() {
		return msgBody;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	/**
	 * Prints all twelve fields, including the full message body.
	 */
	@Override
	public String toString() {
		return "HXMessageBean [_id=" + _id + ", msgid=" + msgid + ", msgtime="
				+ msgtime + ", msgdir=" + msgdir + ", isacked=" + isacked
				+ ", isdelivered=" + isdelivered + ", status=" + status
				+ ", participant=" + participant + ", islistened=" + islistened
				+ ", msgBody=" + msgBody + ", msgtype=" + msgtype
				+ ", groupname=" + groupname + "]";
	}
	/**
	 * Argument order matches the order in which OrderStatusDao reads the columns. Several
	 * neighbouring parameters are ints, so swapping two of them still compiles but puts values in
	 * the wrong fields.
	 */
	public HXMessageBean(int _id, String msgid, long msgtime, int msgdir,
			int isacked, int isdelivered, int status, String participant,
			int islistened, String msgBody, int msgtype, String groupname) {
		super();
		this._id = _id;
		this.msgid = msgid;
		this.msgtime = msgtime;
		this.msgdir = msgdir;
		this.isacked = isacked;
		this.isdelivered = isdelivered;
		this.status = status;
		this.participant = participant;
		this.islistened = islistened;
		this.msgBody = msgBody;
		this.msgtype = msgtype;
		this.groupname = groupname;
	}
}
