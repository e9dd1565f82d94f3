/*
 * Carries one report: reporter uid, reported uid, linked order id and text, set once by the
 * constructor with no checks.
 */
package com.zennetra.youwo.bean;

public class ReportInfoBean {
	public long reporterUid; // 举报者uid
	public long objectUid; // 被举报者uid
	public long objectOrderId; // 跟被举报者关联的订单id
	public String reportDesc; // 举报信息

	public ReportInfoBean(long reporterUid, long objectUid, long objectOrderId, String reportDesc) {
		super();
		this.reporterUid = reporterUid;
		this.objectUid = objectUid;
		this.objectOrderId = objectOrderId;
		this.reportDesc = reportDesc;
	}

}
