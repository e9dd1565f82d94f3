/*
 * Caches a user's profile fields in the UserAccount table of the shared database, keyed by uid.
 * saveAccount chooses between insert and update by first calling findUserAccount, and both writes
 * skip empty text fields. findUserAccount rebuilds a UserAccountResp from the row, so the columns
 * listed here and the table created in DbOpenHelper must stay in step.
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennetra.youwo.bean.UserAccountResp;

public class UserAccountDao {

    private DbOpenHelper dbHelper;
    
    public static final String TABLE_NAME = "UserAccount";
    
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_NAME_NICK = "nickname";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_BIRTHDAY = "birthday";
    public static final String COLUMN_OCCUPATION = "occupation";
    public static final String COLUMN_SIGNATURE = "signature";
    public static final String COLUMN_RESIDENTIONDETAIL = "residentionDetail";
    
    
    public UserAccountDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }
    
    
    /**
     * 按uid查询用户账户信息
     * @param muid
     * @return
     */
	public UserAccountResp findUserAccount(String muid) {
		// uid is the table's primary key, so at most one row matches. The result is null when none
		// matches or the database is not open.
		UserAccountResp result = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "+ COLUMN_UID + " = ? "
				,new String[] { muid });
			while (cursor.moveToNext()) {
				String uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
				int gender = cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER));
				String birthday = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTHDAY));
				String nickName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
				int occupation = cursor.getInt(cursor.getColumnIndex(COLUMN_OCCUPATION));
				String signature = cursor.getString(cursor.getColumnIndex(COLUMN_SIGNATURE));
				String residentionDetail = cursor.getString(cursor.getColumnIndex(COLUMN_RESIDENTIONDETAIL));
				// Arguments follow the UserAccountResp constructor order (uid, gender, birthday,
				// nickname, occupation, signature, residence detail), which differs from the
				// table's column order.
				result = new UserAccountResp(uid, gender, birthday, nickName, occupation, signature, residentionDetail);
			}
			cursor.close();
		}
		return result;
	}
    
    
    /**
     * 保存账户信息，已存在则更新
     * 
     * @param account
     */
    public void saveAccount(UserAccountResp account) {
    	// The else binds to the inner if, so a uid containing any non-digit character is neither
    	// inserted nor updated. For "10086", the row is inserted on the first call and updated on
    	// later calls.
    	if(android.text.TextUtils.isDigitsOnly(account.getUid()))
    		if(null == findUserAccount(account.getUid())) 
    			save(account);
    		else update(account);
    }
    
    
    /**
     * 更新账户信息
     * 
     * @param account
     */
    private void update(UserAccountResp account) {
        // Only non-empty text fields go into the values, so a partly filled UserAccountResp
        // changes just the fields it carries and leaves the others as stored. uid is rewritten
        // with the same value used in the where clause.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(account.getUid())){
        	values.put(COLUMN_UID, account.getUid());
        }
        if(!TextUtils.isEmpty(account.getBirthday())){
        	values.put(COLUMN_BIRTHDAY, account.getBirthday());
        }
        if(!TextUtils.isEmpty(account.getNickName())){
        	values.put(COLUMN_NAME_NICK, account.getNickName());
        }
        if(!TextUtils.isEmpty(account.getResidentionDetail())){
        	values.put(COLUMN_RESIDENTIONDETAIL, account.getResidentionDetail());
        }
        if(!TextUtils.isEmpty(account.getSignature())){
        	values.put(COLUMN_SIGNATURE, account.getSignature());
        }
        // Appending gender to a StringBuilder never yields an empty string, so this check and the
        // occupation check below always pass. Both columns are therefore overwritten on every
        // update.
        if(!TextUtils.isEmpty(new StringBuilder().append(account.getGender()).toString())){
        	values.put(COLUMN_GENDER, account.getGender());
        }
        if(!TextUtils.isEmpty(new StringBuilder().append(account.getOccupation()).toString())){
        	values.put(COLUMN_OCCUPATION, account.getOccupation());
        }
        // Matches on uid, the primary key, so at most one row is changed.
        db.update(TABLE_NAME, values, COLUMN_UID +"=?", new String[]{account.getUid()});
    }
    
    /**
     * 插入账户信息
     * 
     * @param account
     */
    private void save(UserAccountResp account) {
        // Empty text fields are left out and so stored as NULL, while gender and occupation are
        // always included. Nothing is inserted when the database is not open, and no error is
        // reported.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(account.getUid())){
        	values.put(COLUMN_UID, account.getUid());
        }
        if(!TextUtils.isEmpty(account.getBirthday())){
        	values.put(COLUMN_BIRTHDAY, account.getBirthday());
        }
        if(!TextUtils.isEmpty(account.getNickName())){
        	values.put(COLUMN_NAME_NICK, account.getNickName());
        }
        if(!TextUtils.isEmpty(account.getResidentionDetail())){
        	values.put(COLUMN_RESIDENTIONDETAIL, account.getResidentionDetail());
        }
        if(!TextUtils.isEmpty(account.getSignature())){
        	values.put(COLUMN_SIGNATURE, account.getSignature());
        }
        if(!TextUtils.isEmpty(new StringBuilder().append(account.getGender()).toString())){
        	values.put(COLUMN_GENDER, account.getGender());
        }
        if(!TextUtils.isEmpty(new StringBuilder().append(account.getOccupation()).toString())){
        	values.put(COLUMN_OCCUPATION, account.getOccupation());
        }
        if (db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }
    }
}
