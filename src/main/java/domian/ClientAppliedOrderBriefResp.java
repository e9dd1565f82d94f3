/*
 * The applied-orders reply; on a result of 0, orderCombineInfoList holds one page of orders.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientAppliedOrderBriefReq; result 0 means done.
 */
public class ClientAppliedOrderBriefResp extends BaseData {
	public static int CMD_ID = 1042;
	public int result;
	public OrderCombineInfo[] orderCombineInfoList;

	public ClientAppliedOrderBriefResp() {
		super();
		CmdID = CMD_ID;
	}
}
