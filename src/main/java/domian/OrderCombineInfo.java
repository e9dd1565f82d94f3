package domian;

import procotol.BaseData;

/**
 * An order in a user's own lists (created or applied), with its creator's gender. createTime in seconds.
 */
public class OrderCombineInfo extends BaseData {
	public long orderid;
	public long createrUid;
	public int createrGender;
	public int status;
	public int applyStata;
	public int applyNum;
	public int discussNum;
	public int moneyType;
	public int moneyNum;
	public long createTime;
	public byte[] particulars;
	public int pictureNum;
	public long[] pictureidList;

	public int get_moneyNum() {
		return moneyNum;
	}

	public long get_createTime() {
		return createTime;
	}

	public int get_createrGender() {
		return createrGender;
	}

	public int get_moneyType() {
		return moneyType;
	}

	public byte[] get_particulars() {
		return particulars;
	}
}
