package domian;

import procotol.BaseData;

/**
 * An applicant as the order's creator sees them; isFriend is 1 for a friend of the asker. dimension and longitude are degrees times 1e6.
 */
public class ApplyerUserInfo extends BaseData {
	public long uid;
	public byte[] nickName;
	public byte gender;
	public long birthday;
	public long dimension;
	public long longitude;
	public int integrity_level;
	public int sincerityValue;
	public int orderApplyFiniCount;
	public byte isFriend;
}
