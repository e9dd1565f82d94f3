package domian;

import procotol.BaseData;

/**
 * An application for an order, with when it was made (seconds).
 */
public class Apply_info extends BaseData {
	public long uid;
	public int status;
	public int apply_time;

	public long get_uid() {
		return uid;
	}
}
