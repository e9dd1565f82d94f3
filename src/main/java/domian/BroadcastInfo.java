package domian;

import procotol.BaseData;

/**
 * A broadcast notice.
 */
public class BroadcastInfo extends BaseData {
}
