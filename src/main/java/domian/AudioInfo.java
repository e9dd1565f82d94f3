package domian;

import procotol.BaseData;

/**
 * A voice note of an order: its file id and length in seconds.
 */
public class AudioInfo extends BaseData {
	public long audioId;
	public int seconds;
}
