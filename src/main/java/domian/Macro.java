package domian;

/**
 * Codes shared by the trade socket protocol's messages.
 */
public class Macro {
	/** Order states; each later step of an order has a larger number. */
	public static final int ORDER_STATUS_WAIT_APPLY = 0;
	public static final int ORDER_STATUS_WAIT_DONE_APPLYER = 1;
	public static final int ORDER_STATUS_WAIT_DONE_CREATER = 2;
	public static final int ORDER_STATUS_WAIT_ARGUE = 3;
	public static final int ORDER_STATUS_OVER = 4;
	public static final int ORDER_STATUS_CONTESTED = 5;
	public static final int ORDER_STATUS_CLOSEDOWN = 7;

	/** An application's state: 0 while waiting, 1 once the creator picked it. */
	public static final int APPLY_STATUS_SELECT = 1;

	/** The asker's relation to an order in a list. */
	public static final int APPLY_STATUS_2_CLIENT_NOR = 0;
	public static final int APPLY_STATUS_2_CLIENT_APPLYED = 1;
	public static final int APPLY_STATUS_2_CLIENT_SELF = 2;

	public static final int CONFIRM_CANCEL_ORDER_CONFIRM = 1;

	/** Money an order pays in (1 cash, 2 touch stones); 0 in a filter means any. */
	public static final int MONEY_TYPE_ALL = 0;
	public static final int MONEY_TYPE_TOUCH_STONE = 2;

	/** What an exchange or a payment is in. */
	public static final int ITEM_TYPE_HONESTY_GOLD = 1;
	public static final int ITEM_TYPE_TOUCH_STONE = 2;
	public static final int ITEM_TYPE_GAME_CURRENCY = 3;

	/** Home order list filters and sort. */
	public static final int TIME_TYPE_ALL = 0;
	public static final int DISTANCE_TYPE_ALL = 0;
	public static final int ORDER_SORT_TYPE_LATEST_CREATED = 0;

	/** Daily task rewards. */
	public static final int TASK_AWARD_TYPE_VALIDATE_GOLD = 1;
	public static final int TASK_AWARD_TYPE_EXP = 2;
	public static final int TASK_AWARD_TYPE_YOUWO_GOLD = 3;

	/** A result: no account has this phone number (the server's "not found"). */
	public static final int ERR_USER_NOT_REGISTER = 8;
}
