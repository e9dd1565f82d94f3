/*
 * Holds result plus the account's uid, nickname bytes, gender, birthday and portrait; it has no
 * getPck, so fields are set one by one.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientUserAccountInfoReq; result 0 means done.
 */
public class ClientUserAccountInfoResp extends BaseData {
	public static int CMD_ID = 1010;
	public int result;
	public long uid;
	public byte[] nickName;
	public byte gender;
	public long birthday;
	public long portrait;

	public ClientUserAccountInfoResp() {
		super();
		CmdID = CMD_ID;
	}
}
