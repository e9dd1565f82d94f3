/*
 * Creates and hands out one shared SQLite helper for the file youwo.db, whose onCreate builds the
 * tables that GroupTempDao, TopicDao and UserAccountDao read and write. Each of those DAOs calls
 * getInstance, so they share one helper and one underlying connection. closeDB closes that
 * connection and drops the shared instance, so the next getInstance builds a fresh helper. Table
 * and column names come partly from the DAO constants and partly from literals written here.
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A higher value calls
	 * onUpgrade, whose body is empty, so tables already on the device keep the schema they were
	 * created with.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * Shared across the process; getInstance sets it lazily and closeDB clears it.
	 */
	private static DbOpenHelper instance;
	

	
	// 群组临时成员表
	private static String SQL_TABLE_GROUPTEMP = "CREATE TABLE "
			+ GroupTempDao.TABLE_NAME + "(" 
			+ GroupTempDao.COLUMN_GROUP_ID + " varchar(36) ,  "
			+ GroupTempDao.COLUMN_MEMBER_ID + " varchar(36)"
			+ " )";
	
	//联系人信息表
	private static String SQL_TABLE_YOUWO_USERTEMP = "CREATE TABLE "
			+ "YouwoUserTemp" + "("
			+ "uid" + " varchar(36)   primary key,  "
			+ "nickname" + " varchar(36) ,  "
			+ "birthday" + " varchar(36) ,  "
			+ "gender" + " int(4) ,  "
			+ "portrait" + " varchar(36)"
			+ " )";
	
	/**
	 * SQLite does not enforce lengths such as varchar(36) or int(4). These only give the columns
	 * TEXT or INTEGER affinity, so longer values are stored as given.
	 */
	private static String SQL_TABLE_USER_ACCOUNT = "CREATE TABLE " 
			+ UserAccountDao.TABLE_NAME
			+ "(" 
			+ UserAccountDao.COLUMN_UID + " varchar(36)   primary key,  "
			+ UserAccountDao.COLUMN_NAME_NICK + " varchar(36) ,  "
			+ UserAccountDao.COLUMN_BIRTHDAY + " varchar(36) ,  "
			+ UserAccountDao.COLUMN_GENDER + " int(4) ,  "
			+ UserAccountDao.COLUMN_OCCUPATION + " int(4) ,  "
			+ UserAccountDao.COLUMN_RESIDENTIONDETAIL + " varchar(36) ,  "
			+ UserAccountDao.COLUMN_SIGNATURE + " varchar(36)"
			+ " )";
	/**
	 * Column names come from TopicDao constants, so renaming one there changes the schema only for
	 * newly created database files.
	 */
	private static String SQL_TABLE_TOPIC = "CREATE TABLE " 
			+ TopicDao.TABLE_NAME
			+ "(" 
			+ TopicDao.COLUMN_ROOM_ID + " varchar(36)   primary key,  "
			+ TopicDao.COLUMN_NAME + " varchar(36) ,  "
			+ TopicDao.COLUMN_COUNT + " int(8) ,  "
			+ TopicDao.COLUMN_PORTRAIT + " varchar(36)"
			+ " )";
	
	/**
	 * Table and column names here are literals rather than DAO constants, so any query on
	 * UserDetails must spell them exactly the same way.
	 */
	private static String SQL_TABLE_USER_DETAILS = "CREATE TABLE " 
			+ "UserDetails"
			+ "(" 
			+ "uid" + " varchar(36)   primary key,  "
            +"gold_game" + " int(36) ,  "
            +"gold_integrity" + " int(36) ,  "
            +"gold_validate" + " int(12) ,  "
            +"gold_youwo" + " int(12) ,  "
            +"vip_buy_time" + " int(12) ,  "
            +"vip_deadline" + " int(12) ,  "
            +"vip_level" + " int(12) ,  "
            +"photo_count" + " int(12) ,  "
            +"cert_flags" + " varchar(36) ,  "
            +"sincerity_value" + " int(12) ,  "
            +"business_value" + " int(12) ,  "
            +"authentication_value" + " int(12) ,  "
            +"praise" + " int(12) ,  "
            +"charm_value" + " int(12) ,  "
            +"attended" + " int(12) ,  "
            +"service" + " int(12) ,  "
            +"visitor_count" + " int(12) ,  "
            +"gifts_num" + " int(12) ,  "
            +"gifts_pag_num" + " int(12) ,  "
            +"exp" + " varchar(36) ,  "
            +"level" + " int(12) ,  "
            +"praise_count" + " int(12) ,  "
            +"bad_count" + " int(12) ,  "
            +"recharge" + " int(12) ,  "
            +"guarantee_count" + " int(12) ,  "
            +"promise_count" + " varchar(36) ,  "
            +"deposit_level" + " int(12) ,  "
            +"order_create_fnum" + " int(12) ,  "
            +"order_apply_fnum" + " int(12) ,  "
            +"deposit_limit" + " int(12) ,  "
            +"interest" + " int(12) ,  "
            +"offline_deposit_limit" + " int(12) ,  "
            +"integity" + " int(12)"
			+ " )";
	/**
	 * Each row gets an autoincrementing integer id. The trailing semicolon is accepted because
	 * execSQL runs a single statement.
	 */
	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE "
            + "new_friends_msgs" + " ("
            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username" + " TEXT, "
            + "toUserName" + " TEXT, "
            + "groupid" + " TEXT, "
            + "groupname" + " TEXT, "
            + "reason" + " TEXT, "
            + "status" + " INTEGER, "
            + "isInviteFromMe" + " INTEGER, "
            + "time" + " TEXT); ";
	
	/**
	 * username is the primary key, so inserting the same username twice fails instead of adding a
	 * second row.
	 */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE " + "uers" + " ("
            + "nick" + " TEXT, "
            + "username" + " TEXT PRIMARY KEY);";

	/**
	 * Private so that callers must go through getInstance and share one helper.
	 */
	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	/**
	 * Wraps the application context, so the long-lived singleton does not keep an Activity or
	 * another short-lived context alive.
	 */
	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}

		return instance;
	}

	// 数据库名称
	private static String getUserDatabaseName() {
		return "youwo.db";
	}

	/**
	 * SQLiteOpenHelper calls this only when youwo.db does not exist yet. It runs inside the
	 * helper's transaction, so if one statement fails, none of the tables are kept.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	    db.execSQL(USERNAME_TABLE_CREATE);
	    db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		// 群组临时人员列表
		db.execSQL(SQL_TABLE_GROUPTEMP);
		db.execSQL(SQL_TABLE_YOUWO_USERTEMP);
		db.execSQL(SQL_TABLE_USER_ACCOUNT);
		db.execSQL(SQL_TABLE_TOPIC);
		db.execSQL(SQL_TABLE_USER_DETAILS);
	}

	/**
	 * Because the body is empty, raising DATABASE_VERSION leaves existing tables and data
	 * untouched, and tables added to onCreate appear only in newly created files.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Asking for the writable database may open the file just so it can be closed. instance is
	 * cleared even if closing threw, so DAOs constructed afterwards get a new helper, while DAOs
	 * constructed earlier keep their reference to the old one.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
