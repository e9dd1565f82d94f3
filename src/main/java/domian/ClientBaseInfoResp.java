package domian;

import procotol.BaseData;

/**
 * A user's base info as a reply.
 */
public class ClientBaseInfoResp extends BaseData {
}
