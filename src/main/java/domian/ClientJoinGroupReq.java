/*
 * Records group groupId, owned by ownerUid, with its name bytes and member uids. The constructor
 * sets the command id.
 */
package domian;

import procotol.BaseData;

/**
 * Request: records a new chat group and its members. Answered by ClientJoinGroupResp.
 */
public class ClientJoinGroupReq extends BaseData {
	public static int CMD_ID = 1031;
	public long groupId;
	public long ownerUid;
	/**
	 * Both the name length and the member count are short, so they must stay within the short
	 * range.
	 */
	public short groupNameLen;
	public byte[] groupName;
	/**
	 * memberCount is passed separately from memberUids and is not checked against the array's
	 * length.
	 */
	public short memberCount;
	public long[] memberUids;

	public ClientJoinGroupReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientJoinGroupReq getPck(long groupId, long ownerUid, short groupNameLen, byte[] groupName, short memberCount, long[] memberUids) {
		ClientJoinGroupReq pck = new ClientJoinGroupReq();
		pck.groupId = groupId;
		pck.ownerUid = ownerUid;
		pck.groupNameLen = groupNameLen;
		pck.groupName = groupName;
		pck.memberCount = memberCount;
		pck.memberUids = memberUids;
		return pck;
	}
}
