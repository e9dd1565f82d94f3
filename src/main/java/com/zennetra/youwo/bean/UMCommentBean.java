/*
 * Holds one comment entry in public fields. They are filled either one by one after the empty
 * constructor or all at once through the six-argument constructor.
 */
package com.zennetra.youwo.bean;

public class UMCommentBean {
	
	public UMCommentBean() {
	}
	public UMCommentBean(String uid, String nickName, String detailComments,
			String commentTime,int sincerity_level,int gender) {
		this.uid = uid;
		this.nickName = nickName;
		this.detailComments = detailComments;
		this.commentTime = commentTime;
		this.sincerity_level=sincerity_level;
		this.gender=gender;
	}
	public String uid;
	public String nickName;
	public String detailComments;
	public String commentTime;
	public int sincerity_level;
	public int gender;
}
