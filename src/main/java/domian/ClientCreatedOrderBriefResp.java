/*
 * The created-orders reply, shaped like the applied-orders reply: a result code and one page of
 * orders.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientCreatedOrderBriefReq; result 0 means done.
 */
public class ClientCreatedOrderBriefResp extends BaseData {
	public static int CMD_ID = 1040;
	public int result;
	public OrderCombineInfo[] orderCombineInfoList;

	public ClientCreatedOrderBriefResp() {
		super();
		CmdID = CMD_ID;
	}
}
