package domian;

import procotol.BaseData;

/**
 * An order in the home list, with its creator; applyStata is the asker's relation to it (Macro.APPLY_STATUS_2_CLIENT_*). Times in seconds, positions in degrees times 1e6.
 */
public class HomeOrderInfo extends BaseData {
	public long orderid;
	public long createrUid;
	public byte[] createrNickname;
	public int createrGender;
	public long createrBirth;
	public int createrIntegrity_level;
	public int gender;
	public int status;
	public int applyStata;
	public int applyNum;
	public int discussNum;
	public int moneyType;
	public int moneyNum;
	public long createTime;
	public byte[] particulars;
	public byte[] posInfo;
	public long latitude;
	public long longitude;
	public int pictureNum;
	public long[] pictureidList;
	public int audioNum;
	public AudioInfo[] audioInfo;

	public int get_createrGender() {
		return createrGender;
	}
}
