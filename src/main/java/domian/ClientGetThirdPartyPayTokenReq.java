package domian;

import procotol.BaseData;

/**
 * Request: a token for a third-party payment (1 WeChat, else Alipay). Answered by ClientGetThirdPartyPayTokenResp.
 */
public class ClientGetThirdPartyPayTokenReq extends BaseData {
	public static int CMD_ID = 1081;
	public short tokenType;

	public ClientGetThirdPartyPayTokenReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientGetThirdPartyPayTokenReq getPck(short tokenType) {
		ClientGetThirdPartyPayTokenReq pck = new ClientGetThirdPartyPayTokenReq();
		pck.tokenType = tokenType;
		return pck;
	}
}
