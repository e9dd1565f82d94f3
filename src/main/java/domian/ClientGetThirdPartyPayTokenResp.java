/*
 * Payment token reply; tokenValue holds the raw token bytes, with no length field.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientGetThirdPartyPayTokenReq; result 0 means done.
 */
public class ClientGetThirdPartyPayTokenResp extends BaseData {
	public static int CMD_ID = 1082;
	public int result;
	public byte[] tokenValue;

	public ClientGetThirdPartyPayTokenResp() {
		super();
		CmdID = CMD_ID;
	}
}
