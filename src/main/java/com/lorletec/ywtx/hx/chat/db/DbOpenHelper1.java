package com.lorletec.ywtx.hx.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

/**
 * The chat SDK's own message database, "<chat user>.db", whose table chat OrderStatusDao reads.
 * The SDK writes the table; this helper creates it empty, with the SDK's columns (unread too), when
 * no message has been kept yet.
 */
public class DbOpenHelper1 extends SQLiteOpenHelper {

	private static DbOpenHelper1 instance;
	private String path;

	private DbOpenHelper1(Context context, String name) {
		super(context, name, null, 1);
	}

	/** The helper of the database of the user logged in to chat now (another user's is closed). */
	public static DbOpenHelper1 getInstance(Context context) {
		String path = context.getDatabasePath(EMChatManager.getInstance().getCurrentUser() + ".db").getPath();
		if (instance == null || !path.equals(instance.path)) {
			if (instance != null) {
				instance.close();
			}
			instance = new DbOpenHelper1(context.getApplicationContext(), path);
			instance.path = path;
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + OrderStatusDao.TABLE_NAME + " (" + OrderStatusDao.COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + OrderStatusDao.COLUMN_MSGID + " TEXT UNIQUE, "
				+ OrderStatusDao.COLUMN_MSGTIME + " INTEGER, " + OrderStatusDao.COLUMN_MSGDIR + " INTEGER, "
				+ OrderStatusDao.COLUMN_ISACKED + " INTEGER, " + OrderStatusDao.COLUMN_ISDELIVERED + " INTEGER, "
				+ OrderStatusDao.COLUMN_STATUS + " INTEGER, " + OrderStatusDao.COLUMN_PARTICIPANT + " TEXT, "
				+ OrderStatusDao.COLUMN_ISLISTENED + " INTEGER, " + OrderStatusDao.COLUMN_MSGTBODY + " TEXT, "
				+ OrderStatusDao.COLUMN_MSGTYPE + " INTEGER, " + OrderStatusDao.COLUMN_GROUP_NAME + " TEXT, unread INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
