package domian;

import procotol.BaseData;

/**
 * A chat room (topic): its id and name, its member count (index) and its icon id.
 */
public class ChatRoomInfo extends BaseData {
	public Value roomid;
	public Value name;
	public int index;
	public long iconid;

	/** A text as bytes. */
	public static class Value extends BaseData {
		public byte[] _value;
	}
}
