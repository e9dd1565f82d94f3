package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectOrderDetailsInfo; result 0 means done. The order as the
 * home list gives it; the helper picked (uid 0 while none is) and when; the phones of both sides
 * (only to those two); every application.
 */
public class TradeResponseAccessClientSelectOrderDetailsInfo extends BaseData {
	public static int CMD_ID = 1044;
	public int result;
	public HomeOrderInfo orderInfo;
	public long receiverUid;
	public byte[] receiverNickname;
	public int receiverGender;
	public long applyTime;
	public byte[] createrPhone;
	public byte[] receiverPhone;
	public Apply_info[] applyInfoList;

	public TradeResponseAccessClientSelectOrderDetailsInfo() {
		super();
		CmdID = CMD_ID;
	}
}
