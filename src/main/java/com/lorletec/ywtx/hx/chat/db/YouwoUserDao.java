/*
 * Keeps a small local profile per uid (nickname, portrait, birthday, gender) in the YouwoUserTemp
 * table through DbOpenHelper. findTemp reads a row into a YouwoUserTemp and also serves as the
 * existence check for both public writers. saveTemp inserts or updates, while saveUnexitTemp only
 * inserts when no row exists yet. delete removes rows by uid.
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorletec.ywtx.hx.chat.entity.YouwoUserTemp;

/**
 * desc: 个人详情表
 */
public class YouwoUserDao {

    public static final String TABLE_NAME = "YouwoUserTemp";//表名
    public static final String COLUMN_UID = "uid";//唯一标识
    public static final String COLUMN_BIRTHDAY = "birthday";//生日
    public static final String COLUMN_GENDER = "gender";//性别
    public static final String COLUMN_NAME_NICK = "nickname";//昵称
    public static final String COLUMN_PORTRAIT = "portrait";//头像

    private DbOpenHelper dbHelper;

    public YouwoUserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }


    public YouwoUserTemp findTemp(String uid) {

        YouwoUserTemp youwoUserTemp = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where uid = ? ", new String[]{uid});
            // Each matching row replaces the previous result, so the last row for a uid is
            // returned. A null result means no row matched or the database was not open.
            while (cursor.moveToNext()) {

                String my_uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
                String my_nickName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
                String my_portrait = cursor.getString(cursor.getColumnIndex(COLUMN_PORTRAIT));
                int my_gender = cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER));
                String mybirthday = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTHDAY));
                youwoUserTemp = new YouwoUserTemp(my_uid, my_nickName, my_portrait, mybirthday, my_gender);


            }

            cursor.close();
            return youwoUserTemp;
        } else {

            return youwoUserTemp;

        }

    }


    /**
     * Upsert for all-digit uids only; any other uid is ignored without a write.
     */
    public void saveTemp(YouwoUserTemp youwoUserTemp) {
        if (TextUtils.isDigitsOnly(youwoUserTemp.getUid())) {
            if (findTemp(youwoUserTemp.getUid()) == null) {
                save(youwoUserTemp);
            } else {
                update(youwoUserTemp);
            }

        }

    }


    /**
     * Insert-only variant: an existing row for the uid is left untouched, so stored values are
     * never overwritten through this path.
     */
    public void saveUnexitTemp(YouwoUserTemp youwoUserTemp) {
        if (TextUtils.isDigitsOnly(youwoUserTemp.getUid())) {
            if (findTemp(youwoUserTemp.getUid()) == null) {
                save(youwoUserTemp);
            }

        }

    }


    /**
     * The argument is matched against the uid column, so it must be a uid.
     */
    public void delete(String name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_UID + "=?", new String[]{name});
    }


    private void save(YouwoUserTemp youwoUserTemp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, youwoUserTemp.getUid());

        if (youwoUserTemp.getUid() != null) {
            values.put(COLUMN_UID, youwoUserTemp.getUid());
        }


        // Null nickname, portrait or birthday are left out of the insert, so those columns get no
        // explicit value from this call.
        if (youwoUserTemp.getNickName() != null) {
            values.put(COLUMN_NAME_NICK, youwoUserTemp.getNickName());
        }


        if (youwoUserTemp.getPortrait() != null) {
            values.put(COLUMN_PORTRAIT, youwoUserTemp.getPortrait());
        }

        if (youwoUserTemp.getBirthday() != null) {
            values.put(COLUMN_BIRTHDAY, youwoUserTemp.getBirthday());
        }


        values.put(COLUMN_GENDER, youwoUserTemp.getGender());
        if(db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * 更新用户详情
     *
     * @param youwoUserTemp
     *         the user detail bean
     */
    private void update(YouwoUserTemp youwoUserTemp) {
        // Unlike save, this puts all four fields even when they are null, so a null in the bean
        // clears the stored column. The uid is used only in the WHERE clause and is never changed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME_NICK, youwoUserTemp.getNickName());
        cv.put(COLUMN_PORTRAIT, youwoUserTemp.getPortrait());
        cv.put(COLUMN_BIRTHDAY, youwoUserTemp.getBirthday());
        cv.put(COLUMN_GENDER, youwoUserTemp.getGender());

        db.update(TABLE_NAME, cv, COLUMN_UID + "=?", new String[]{youwoUserTemp.getUid()});
    }


}
