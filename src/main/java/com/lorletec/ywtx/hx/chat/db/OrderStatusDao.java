/*
 * Reads the chat table through DbOpenHelper1 and turns rows whose participant is order_op_admin
 * into HXMessageBean objects, newest first. getLastHxMsg builds on that list: it takes the first
 * bean and passes it to Tools.getNotifyBean. The class only reads; the COLUMN constants name the
 * chat columns copied into each bean.
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennetra.youwo.bean.NotifyBean;
import com.zennetra.youwo.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusDao {

    private DbOpenHelper1 dbHelper;
    
    public static final String TABLE_NAME = "chat";
    
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MSGID = "msgid";
    public static final String COLUMN_MSGTIME = "msgtime";
    public static final String COLUMN_MSGDIR = "msgdir";
    public static final String COLUMN_ISACKED = "isacked";
    public static final String COLUMN_ISDELIVERED = "isdelivered";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_PARTICIPANT = "participant";
    public static final String COLUMN_ISLISTENED = "islistened";
    public static final String COLUMN_MSGTBODY = "msgbody";
    public static final String COLUMN_MSGTYPE = "msgtype";
    public static final String COLUMN_GROUP_NAME = "groupname";
    
    public OrderStatusDao(Context context) {
        dbHelper = DbOpenHelper1.getInstance(context);
    }
    
    /**
     * 查询接单聊天的列表，按时间倒序
     * @return
     */
	public List<HXMessageBean> getOrderOperationsMsgList() {
		// The list is created before the isOpen check, so a closed database gives an empty list
		// rather than null.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<HXMessageBean> users = new ArrayList<HXMessageBean>();
		if (db.isOpen()) {
		// Sorting by msgtime in descending order puts the newest message at index 0, which
		// getLastHxMsg relies on.
		Cursor cursor = db
				.rawQuery(
						"select * from "
								+ TABLE_NAME
								+ " where participant = ?  ORDER BY  msgtime DESC",
						new String[] { "order_op_admin" });
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
			String msgid = cursor.getString(cursor.getColumnIndex(COLUMN_MSGID));
			long msgtime = cursor .getLong(cursor.getColumnIndex(COLUMN_MSGTIME));
			int msgdir = cursor.getInt(cursor.getColumnIndex(COLUMN_MSGDIR));
			int isacked = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACKED));
			int isdelivered = cursor.getInt(cursor.getColumnIndex(COLUMN_ISDELIVERED));
			int status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
			String participant = cursor.getString(cursor.getColumnIndex(COLUMN_PARTICIPANT));
			int islistened = cursor.getInt(cursor.getColumnIndex(COLUMN_ISLISTENED));
			// Removes every space, including spaces inside text values. It then rewrites "ext":"{
			// as "ext":{ and each "}} as }}, so the stored text is altered before it reaches
			// HXMessageBean.
			String msgBody = cursor.getString(cursor.getColumnIndex(COLUMN_MSGTBODY)).replace(" ", "")
					.replace("\"ext\":\"{", "\"ext\":{").replace("\"}}", "}}");
			int msgtype = cursor.getInt(cursor.getColumnIndex(COLUMN_MSGTYPE));
			String groupname = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME));
			HXMessageBean object = new HXMessageBean(_id, msgid, msgtime, msgdir,
					isacked, isdelivered, status, participant, islistened, msgBody,
					msgtype, groupname);
			users.add(object);
		}
		cursor.close();}
		return users;
	}
	
	/**
	 * Reads the whole list only to keep its first and newest element, and returns null when no
	 * order_op_admin row exists.
	 */
	public NotifyBean getLastHxMsg(){

		NotifyBean bean = null;
		List<HXMessageBean> hxlist = getOrderOperationsMsgList();
		if(null!=hxlist&&hxlist.size()>0){
			HXMessageBean hxmbean = hxlist.get(0);
			bean = Tools.getNotifyBean(hxmbean);
		}
			
		return bean;
	}
}
