package domian;

import procotol.BaseData;

/**
 * Answer to ClientExchangeStoneOrCurrencyReq; result 0 means done.
 */
public class ClientExchangeStoneOrCurrencyResp extends BaseData {
	public static int CMD_ID = 1074;
	public int result;

	public ClientExchangeStoneOrCurrencyResp() {
		super();
		CmdID = CMD_ID;
	}
}
