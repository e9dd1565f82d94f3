package com.zennetra.youwo.bean;

/***
 * 主题
 * 
 */
public class TopicReq {
	/**
	 * Defaults to false in the language, but the only constructor always sets it.
	 */
	private boolean isRefresh;

	/**
	 * @return the isRefresh
	 */
	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * @param isRefresh
	 *            the isRefresh to set
	 */
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	@Override
	public String toString() {
		return "TopicReq [isRefresh=" + isRefresh + "]";
	}

	/**
	 * @param isRefresh
	 */
	public TopicReq(boolean isRefresh) {
		super();
		this.isRefresh = isRefresh;
	}

}
