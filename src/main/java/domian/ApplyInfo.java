package domian;

import procotol.BaseData;

/**
 * An application for an order: who applied and its state (Macro.APPLY_STATUS_SELECT once picked).
 */
public class ApplyInfo extends BaseData {
	public long uid;
	public int status;
}
