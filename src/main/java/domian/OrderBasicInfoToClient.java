/*
 * Holds one order's basic fields, with status kept as a byte and the position as a GISInfo in
 * degrees times 1e6; it has no command id.
 */
package domian;

import procotol.BaseData;

/**
 * An order's basic info.
 */
public class OrderBasicInfoToClient extends BaseData {
	public long orderid;
	public long createrUid;
	public int type;
	public byte status;
	public int applyStata;
	public int discussNum;
	public int gratuity;
	public int tryMoney;
	public int payType;
	public int overTime;
	public int posID;
	public byte[] posInfo;
	public byte[] topic;
	public GISInfo gISInfo;
}
