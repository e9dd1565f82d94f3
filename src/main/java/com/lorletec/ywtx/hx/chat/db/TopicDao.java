/*
 * Caches topic rows (room id, name, icon id and size) in the topic table of the shared database.
 * saveTopic is the only public write path. It looks the room up with findUserAccount and then
 * calls the private save or update, so callers never choose between insert and update.
 * findAllTopic and findUserAccount rebuild TopicBean objects in the constructor order (roomid,
 * name, size, iconid).
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennetra.youwo.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicDao {

    private DbOpenHelper dbHelper;
    
    public static final String TABLE_NAME = "topic";
    
    public static final String COLUMN_ROOM_ID = "roomid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PORTRAIT = "iconid";
    public static final String COLUMN_COUNT = "size";
    
    
    public TopicDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }
    
    
    /**
     * 保存话题，已存在则更新
     * 
     * @param account
     */
    public void saveTopic(TopicBean account) {
    	// The else belongs to the inner if. A group id that is not all digits therefore skips both
    	// insert and update silently, while a digits-only id is inserted when absent and updated
    	// when present.
    	if(android.text.TextUtils.isDigitsOnly(account.getGroupId()))
    		if(null==findUserAccount(account.getGroupId()))
    			save(account);
    		else update(account);
    }
    
    
    /**
     * 查询所有话题
     * @return
     */
	public List<TopicBean> findAllTopic() {
		// Returns null when the database is not open and an empty list when the table has no rows.
		List<TopicBean> topiclist = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					, null);
			topiclist = new ArrayList<TopicBean>();
			while (cursor.moveToNext()) {
				String groupId = cursor.getString(cursor.getColumnIndex(COLUMN_ROOM_ID));
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				String path = cursor.getString(cursor.getColumnIndex(COLUMN_PORTRAIT));
				int size = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
				TopicBean result = new TopicBean(groupId, name, size, path);
				topiclist.add(result);
			}
			cursor.close();
		}
		return topiclist;
	}
	
    /**
     * 按roomid查询话题
     * @param roomid
     * @return
     */
	public TopicBean findUserAccount(String roomid) {
		// roomid is the primary key, so the loop sees at most one row. Null means there is no such
		// room or the database is not open.
		TopicBean result = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "+ COLUMN_ROOM_ID + " = ? "
					,new String[] { roomid });
			while (cursor.moveToNext()) {
				String groupId = cursor.getString(cursor.getColumnIndex(COLUMN_ROOM_ID));
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				String path = cursor.getString(cursor.getColumnIndex(COLUMN_PORTRAIT));
				int size = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
				result = new TopicBean(groupId, name, size, path);
			}
			cursor.close();
		}
		return result;
	}
	
    /**
     * 更新话题
     * 
     * @param account
     */
    private void update(TopicBean account) {
        // Empty ids, names and paths are left out of the values, so those columns keep their
        // stored text instead of being blanked.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(account.getGroupId())){
        	values.put(COLUMN_ROOM_ID, account.getGroupId());
        }
        if(!TextUtils.isEmpty(account.getName())){
        	values.put(COLUMN_NAME, account.getName());
        }
        if(!TextUtils.isEmpty(account.getPath())){
        	values.put(COLUMN_PORTRAIT, account.getPath());
        }
        // Appending the size to a StringBuilder never gives an empty string (0 becomes "0"), so
        // this check always passes and size is written on every update.
        if(!TextUtils.isEmpty(new StringBuilder().append(account.getSize()).toString())){
        	values.put(COLUMN_COUNT, account.getSize());
        }
        // Matches on roomid, the primary key, so at most one row changes.
        db.update(TABLE_NAME, values, COLUMN_ROOM_ID +"=?", new String[]{account.getGroupId()});
    }
    
    /**
     * 插入话题
     * 
     * @param account
     */
    private void save(TopicBean account) {
        // Empty text fields are left out, so they are stored as NULL in the new row, while size is
        // always included. The insert runs only when the database is open.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(account.getGroupId())){
        	values.put(COLUMN_ROOM_ID, account.getGroupId());
        }
        if(!TextUtils.isEmpty(account.getName())){
        	values.put(COLUMN_NAME, account.getName());
        }
        if(!TextUtils.isEmpty(account.getPath())){
        	values.put(COLUMN_PORTRAIT, account.getPath());
        }
        if(!TextUtils.isEmpty(new StringBuilder().append(account.getSize()).toString())){
        	values.put(COLUMN_COUNT, account.getSize());
        }
        if (db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }
    }
}
