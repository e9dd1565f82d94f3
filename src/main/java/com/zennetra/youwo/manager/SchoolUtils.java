/*
 * Runs a name search over the schools table: a substring LIKE match, sorted by name and capped at
 * MAX_RESULTS.
 */
package com.zennetra.youwo.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校名称搜索，数据来自 SchoolsDBHelper（init 前须先 SchoolsDBHelper.init）。
 */
public class SchoolUtils {
    public static SchoolUtils instance;
    private static final int MAX_RESULTS = 50;

    public static void init() {
        if (instance == null) {
            instance = new SchoolUtils();
        }
    }

    /**
     * 名称中含有 keyword 的学校（按名称排序，最多 50 个）；keyword 为空时返回前 50 个。
     */
    public List<String> searchSchool(String keyword) {
        List<String> result = new ArrayList<String>();
        SQLiteDatabase db = SchoolsDBHelper.instance.getReadableDatabase();
        // The keyword is wrapped in % on both sides; a % or _ inside it also acts as a LIKE
        // wildcard, and a null keyword searches for the text "null".
        Cursor cursor = db.query(SchoolsDBHelper.TABLE, new String[]{SchoolsDBHelper.COLUMN_NAME},
                SchoolsDBHelper.COLUMN_NAME + " LIKE ?", new String[]{"%" + keyword + "%"},
                null, null, SchoolsDBHelper.COLUMN_NAME, "" + MAX_RESULTS);
        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        // The cursor is closed before returning, while the database stays open in the helper.
        cursor.close();
        return result;
    }
}
