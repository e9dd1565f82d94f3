/*
 * Holds the filter and sort settings for one page of the home order list. getPck copies its
 * fourteen arguments in field order, and the constructor sets the command id.
 */
package domian;

import procotol.BaseData;

/**
 * Request: one page of the home order list, filtered and sorted. Answered by TC_HomeOrderInfo_Resp.
 */
public class CT_HomeOrderInfo_Req extends BaseData {
	public static int CMD_ID = 1035;
	/**
	 * The page index being asked for; each scroll to a further page needs a new packet.
	 */
	public int pag;
	public int validOrder;
	/**
	 * longitude comes before latitude here, and getPck takes them in that same order, so callers
	 * must not swap them.
	 */
	public long longitude;
	public long latitude;
	public int orderMainType;
	public int sex;
	public int moneyType;
	/**
	 * moneyNumDown and moneyNumUp form a range, as do ageDown and ageUp; each pair is sent exactly
	 * as given.
	 */
	public int moneyNumDown;
	public int moneyNumUp;
	public int ageDown;
	public int ageUp;
	public int timeType;
	public int distanceType;
	public int orderSortType;

	public CT_HomeOrderInfo_Req() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * Fourteen positional arguments, several of them int in a row, so a swapped pair still
	 * compiles; keep the argument order matching the fields.
	 */
	public static CT_HomeOrderInfo_Req getPck(int pag, int validOrder, long longitude, long latitude, int orderMainType, int sex, int moneyType, int moneyNumDown, int moneyNumUp, int ageDown, int ageUp, int timeType, int distanceType, int orderSortType) {
		CT_HomeOrderInfo_Req pck = new CT_HomeOrderInfo_Req();
		pck.pag = pag;
		pck.validOrder = validOrder;
		pck.longitude = longitude;
		pck.latitude = latitude;
		pck.orderMainType = orderMainType;
		pck.sex = sex;
		pck.moneyType = moneyType;
		pck.moneyNumDown = moneyNumDown;
		pck.moneyNumUp = moneyNumUp;
		pck.ageDown = ageDown;
		pck.ageUp = ageUp;
		pck.timeType = timeType;
		pck.distanceType = distanceType;
		pck.orderSortType = orderSortType;
		return pck;
	}
}
