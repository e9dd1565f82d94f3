/*
 * Stores pairs of group id and member id in the grouptemp table and answers lookups by pair, by
 * group and across all groups. saveGroupTemp calls findTemp before inserting, because the table
 * has no key and would otherwise accept the same pair twice. Every method goes through the shared
 * DbOpenHelper, and each query closes its cursor before returning.
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorletec.ywtx.hx.chat.entity.GroupTemp;

import java.util.ArrayList;
import java.util.List;

public class GroupTempDao {

    private DbOpenHelper dbHelper;
    
    public static final String TABLE_NAME = "grouptemp";
    
    public static final String COLUMN_GROUP_ID = "groupId";
    public static final String COLUMN_MEMBER_ID = "memberId";
    
    public GroupTempDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }
    
    /**
     * 查询一个group的Temporary是否已经存过
     * @param inTemp
     * @return
     */
	public GroupTemp findTemp(GroupTemp inTemp) {
		// When at least one row matches, returns the caller's own object rather than one built
		// from the row. Returns null when nothing matches or the database is not open.
		GroupTemp grouptemp = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "+ COLUMN_GROUP_ID + " = ? and "+ COLUMN_MEMBER_ID + " = ? "
					,new String[] { inTemp.getGroupId(),inTemp.getMemberId() });
			if (cursor.moveToNext()) {
				grouptemp = inTemp;
			}
			cursor.close();
		}
		return grouptemp;
	}
	
    /**
     * 查询一个group的所有临时成员
     * @param groupId
     * @return
     */
	public List<String> findAllMembers(String groupId) {
		// Returns null if the database is not open, but an empty list when the group simply has no
		// rows, so callers must handle both cases.
		List<String> grouptemp = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "+ COLUMN_GROUP_ID + " = ?  "
					,new String[] { groupId });
			grouptemp = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String memberId = cursor.getString(cursor.getColumnIndex(COLUMN_MEMBER_ID));
				grouptemp.add(memberId);
			}
			cursor.close();
		}
		return grouptemp;
	}

	/**
     * 查询一共有多少个group
     * @return
     */
	public List<String> findAllGroup() {
		// Duplicates are removed with List.contains, so groups keep the order in which their first
		// row is read. For example, rows (g1,a), (g2,b), (g1,c) give [g1, g2]. A closed database
		// yields null.
		List<String> grouptemp = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + "   "
					,new String[] {  });
			grouptemp = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String groupId = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID));
				if(!grouptemp.contains(groupId)){
					grouptemp.add(groupId);
				}
			}
			cursor.close();
		}
		return grouptemp;
	}

	/**
     * 查询所有group的临时成员（去重）
     * @return
     */
	public List<String> findAllGroupMembers() {
		// Starts with an empty list, so a closed database yields an empty result rather than null.
		// A member who belongs to several groups appears only once.
		List<String> grouptemp = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + "   "
					,new String[] {  });
			while (cursor.moveToNext()) {
				String memberID = cursor.getString(cursor.getColumnIndex(COLUMN_MEMBER_ID));
				if(!grouptemp.contains(memberID)){
					grouptemp.add(memberID);
				}
			}
			cursor.close();
		}
		return grouptemp;
	}
    
    
    /**
     * 保存临时成员，已存在则不保存
     * 
     * @param grouptemp
     */
    public void saveGroupTemp(GroupTemp grouptemp) {
    	// Inserts only when findTemp finds no row for this exact group and member pair.
    	if(null==findTemp(grouptemp))
    		save(grouptemp);
    }
    
    
    /**
     * 保存临时成员
     * 
     * @param grouptemp
     */
    private void save(GroupTemp grouptemp) {
        // The values are built before the isOpen check. When the database is not open, nothing is
        // inserted and no error is raised.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_GROUP_ID, grouptemp.getGroupId());
        values.put(COLUMN_MEMBER_ID, grouptemp.getMemberId());
        if (db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }
    }

	/**
	 * Takes the member first and the group second, while the selection arguments bind them in the
	 * reverse order to match the where clause.
	 */
	public void deleteGroupMember(String username,String groupId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_GROUP_ID +" = ? and "+COLUMN_MEMBER_ID+" = ?" , new String[] {groupId,username});
		}
	}

	/**
	 * Removes every member row of the group, so findAllGroup no longer lists it.
	 */
	public void deleteGroupMembers(String groupId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_GROUP_ID +" = ?" , new String[] {groupId});
		}
	}
}
