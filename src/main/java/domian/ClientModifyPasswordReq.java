package domian;

import procotol.BaseData;

/**
 * Request: sets the password (MD5 hex) of the account with this phone, once its retrieve code was checked. Answered by ClientModifyPasswordResp.
 */
public class ClientModifyPasswordReq extends BaseData {
	public static int CMD_ID = 1029;
	public long phone;
	public int passwordLen;
	public byte[] password;

	public ClientModifyPasswordReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientModifyPasswordReq getPck(long phone, int passwordLen, byte[] password) {
		ClientModifyPasswordReq pck = new ClientModifyPasswordReq();
		pck.phone = phone;
		pck.passwordLen = passwordLen;
		pck.password = password;
		return pck;
	}
}
