/*
 * A reply carrying userInfoCount user records, with result 0 for success.
 */
package domian;

import com.zennetra.youwo.bean.UserBaseInfo;
import procotol.BaseData;

/**
 * Answer to ClientBaseInfoListReq; result 0 means done.
 */
public class ClientBaseInfoListResp extends BaseData {
	public static int CMD_ID = 1006;
	public int result;
	/**
	 * The count travels beside the array rather than being read from userInfos.length.
	 */
	public int userInfoCount;
	public UserBaseInfo[] userInfos;

	public ClientBaseInfoListResp() {
		super();
		CmdID = CMD_ID;
	}
}
