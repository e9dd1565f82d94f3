package domian;

import procotol.BaseData;

/**
 * One comment on an order; discussTime is in seconds.
 */
public class DiscussDetailInfo extends BaseData {
	public long discussId;
	public long fromUid;
	public byte[] nickName;
	public int gender;
	public int integrityLevel;
	public byte[] discussContent;
	public long discussTime;
}
