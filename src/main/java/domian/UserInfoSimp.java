package domian;

import procotol.BaseData;

/**
 * A user's levels.
 */
public class UserInfoSimp extends BaseData {
	public long uid;
	public int level;
	public int sincerity_value;
	public int integrity_level;

	public int get_integrity_level() {
		return integrity_level;
	}
}
