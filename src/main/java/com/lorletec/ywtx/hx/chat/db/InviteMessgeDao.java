/*
 * Stores invite and friend-request rows in the new_friends_msgs table through the shared
 * DbOpenHelper. saveMessage inserts a row, updateMessage changes columns by row id and
 * deleteMessage removes rows by sender. getMessagesList loads every row through readMessage, and
 * getAddMessagesList filters that list in memory. Every method that touches the database first
 * checks isOpen and otherwise does nothing.
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorletec.ywtx.hx.chat.entity.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请 / 群邀请消息，存在 youwo.db 的 new_friends_msgs 表（DbOpenHelper 建表）。
 * status 列存 InviteMesageStatus 的 ordinal。
 */
public class InviteMessgeDao {
    /**
     * These names must match the table DbOpenHelper creates; readMessage finds columns by these
     * names.
     */
    private static final String TABLE_NAME = "new_friends_msgs";
    /**
     * The row id becomes InviteMessage.id, which is the key updateMessage uses.
     */
    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_NAME_FROM = "username";
    private static final String COLUMN_NAME_GROUP_ID = "groupid";
    private static final String COLUMN_NAME_GROUP_NAME = "groupname";
    private static final String COLUMN_NAME_TIME = "time";
    private static final String COLUMN_NAME_REASON = "reason";
    private static final String COLUMN_NAME_STATUS = "status";

    private DbOpenHelper dbHelper;

    public InviteMessgeDao(Context context) {
        // All DAO instances share one helper from getInstance.
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /** Keeps a request that has come in. */
    public void saveMessage(InviteMessage message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_FROM, message.getFrom());
            values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
            values.put(COLUMN_NAME_GROUP_NAME, message.getGroupName());
            values.put(COLUMN_NAME_REASON, message.getReason());
            // Stored as a long; readMessage reads it back as a string and parses it.
            values.put(COLUMN_NAME_TIME, message.getTime());
            // getStatus must not be null here, or ordinal() throws.
            values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
            db.insert(TABLE_NAME, null, values);
        }
    }

    public void updateMessage(int msgId, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // An id that matches no row updates nothing.
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(msgId)});
        }
    }

    /**
     * 全部消息，新的在前。
     */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<InviteMessage>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by id desc", null);
            while (cursor.moveToNext()) {
                msgs.add(readMessage(cursor));
            }
            cursor.close();
        }
        return msgs;
    }

    /**
     * 还没处理的好友申请（不是群消息，状态为 BEINVITEED）。
     */
    public List<InviteMessage> getAddMessagesList() {
        List<InviteMessage> result = new ArrayList<InviteMessage>();
        for (InviteMessage msg : getMessagesList()) {
            // Group rows and rows that are already handled are dropped here after all rows have
            // been loaded.
            if (TextUtils.isEmpty(msg.getGroupId())
                    && msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * 删除某个用户发来的全部消息。
     */
    public void deleteMessage(String from) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes every row from this sender, group rows included.
            db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
        }
    }

    private InviteMessage readMessage(Cursor cursor) {
        InviteMessage msg = new InviteMessage();
        // Columns are looked up by name, so the column order in the table does not matter.
        msg.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
        msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
        msg.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
        msg.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_NAME)));
        msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
        String time = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TIME));
        // Text that is empty or not all digits becomes 0: "12345" gives 12345, "-1" gives 0.
        msg.setTime(TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time) ? 0 : Long.parseLong(time));
        int status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS));
        InviteMessage.InviteMesageStatus[] statuses = InviteMessage.InviteMesageStatus.values();
        // The enum has six values, so stored values 0 to 5 map back; for example, 6 or -1 gives a
        // null status.
        msg.setStatus(status >= 0 && status < statuses.length ? statuses[status] : null);
        return msg;
    }
}
