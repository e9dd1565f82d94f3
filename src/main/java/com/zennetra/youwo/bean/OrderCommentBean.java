/*
 * Serializable record of one comment on an order: the commenter's uid and nickname as strings,
 * comment text, time, sincerity level, gender and maxCommentId. Four constructors cover different
 * sets of fields, and whatever a constructor omits stays 0 or null. equals and hashCode compare
 * all seven fields, so beans built separately from the same values are treated as equal in
 * collections.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

public class OrderCommentBean implements Serializable {

	public String uid;
	public String nickName;
	public String detailComments;
	public String commentTime;
	public int sincerity_level;
	public int gender;
	public long maxCommentId;
	
	/**
	 * Sets five fields; sincerity_level and maxCommentId stay 0.
	 */
	public OrderCommentBean(String uid, String nickName, String detailComments, String commentTime, int gender ) {
		super();
		this.uid = uid;
		this.nickName = nickName;
		this.detailComments = detailComments;
		this.commentTime = commentTime;
		this.gender = gender;
		
	}
	
	/**
	 * The only constructor that sets all seven fields.
	 */
	public OrderCommentBean(String uid, String nickName, String detailComments, String commentTime,int sincerity_level, int gender,long maxCommentId ) {
		super();
		this.uid = uid;
		this.nickName = nickName;
		this.detailComments = detailComments;
		this.commentTime = commentTime;
		this.sincerity_level = sincerity_level;
		this.gender = gender;
		this.maxCommentId = maxCommentId;
		
	}
	
	
	public OrderCommentBean() {
		super();
	}

	/**
	 * Sets six fields; maxCommentId stays 0. It differs from the five-argument form only by its
	 * extra int, so argument count decides which constructor is called.
	 */
	public OrderCommentBean(String uid, String nickName, String detailComments, String commentTime,int sincerity_level, int gender ) {
		super();
		this.uid = uid;
		this.nickName = nickName;
		this.detailComments = detailComments;
		this.commentTime = commentTime;
		this.sincerity_level = sincerity_level;
		this.gender = gender;
		
	}

	/**
	 * maxCommentId is left out, so two beans that print identically can still be unequal.
	 */
	@Override
	public String toString() {
		return "OrderCommentBean [uid=" + uid + ", nickName=" + nickName + ", detailComments=" + detailComments
				+ ", commentTime=" + commentTime + ", sincerity_level=" + sincerity_level + ", gender=" + gender + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((commentTime == null) ? 0 : commentTime.hashCode());
		result = prime * result + ((detailComments == null) ? 0 : detailComments.hashCode());
		result = prime * result + gender;
		result = prime * result + (int) (maxCommentId ^ (maxCommentId >>> 32));
		result = prime * result + ((nickName == null) ? 0 : nickName.hashCode());
		result = prime * result + sincerity_level;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrderCommentBean other = (OrderCommentBean) obj;
		if (commentTime == null) {
			if (other.commentTime != null)
				return false;
		} else if (!commentTime.equals(other.commentTime))
			return false;
		if (detailComments == null) {
			if (other.detailComments != null)
				return false;
		} else if (!detailComments.equals(other.detailComments))
			return false;
		if (gender != other.gender)
			return false;
		if (maxCommentId != other.maxCommentId)
			return false;
		if (nickName == null) {
			if (other.nickName != null)
				return false;
		} else if (!nickName.equals(other.nickName))
			return false;
		if (sincerity_level != other.sincerity_level)
			return false;
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}
	
}
