/*
 * Keeps the process-wide DbOpenHelper from getInstance; no method here reads or writes through it
 * yet.
 */
package com.zennetra.youwo.im.db;

import android.content.Context;

import com.lorletec.ywtx.hx.chat.db.DbOpenHelper;

/**
 * 联系人表（youwo.db 的 uers 表，DbOpenHelper 建表）。关注页只创建它，还不读写。
 */
public class UserDao {
    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }
}
