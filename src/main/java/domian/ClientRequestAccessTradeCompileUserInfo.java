/*
 * Builds a profile edit for user uid from a nickname with its length, gender, residence, birthday,
 * occupation and interest; getPck fills all eight fields in one call, and the constructor stamps
 * CmdID with CMD_ID 1023, one below the 1024 of its answer.
 */
package domian;

import procotol.BaseData;

/**
 * Request: edits a user's profile. Answered by TradeResponseAccessClientCompileUserInfo.
 */
public class ClientRequestAccessTradeCompileUserInfo extends BaseData {
	public static int CMD_ID = 1023;
	public long uid;
	public int nickNameLen;
	public byte[] nickName;
	public byte gender;
	public int residention;
	public long birthday;
	public int occupation;
	public long interest;

	public ClientRequestAccessTradeCompileUserInfo() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * nickNameLen is stored as given, not taken from nickName, so the caller passes values that
	 * agree; the array is kept by reference, not copied.
	 */
	public static ClientRequestAccessTradeCompileUserInfo getPck(long uid, int nickNameLen, byte[] nickName, byte gender, int residention, long birthday, int occupation, long interest) {
		ClientRequestAccessTradeCompileUserInfo pck = new ClientRequestAccessTradeCompileUserInfo();
		pck.uid = uid;
		pck.nickNameLen = nickNameLen;
		pck.nickName = nickName;
		pck.gender = gender;
		pck.residention = residention;
		pck.birthday = birthday;
		pck.occupation = occupation;
		pck.interest = interest;
		return pck;
	}
}
