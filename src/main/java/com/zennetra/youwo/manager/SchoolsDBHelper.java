/*
 * Builds schools.db on its first open by loading one school name per asset line; SchoolUtils reads
 * it through the shared instance, which init must create first.
 */
package com.zennetra.youwo.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 学校库 schools.db：第一次打开时由 assets/schools.txt（每行一个校名，UTF-8）建表 schools(name)。
 */
public class SchoolsDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "schools.db";
    private static final int DB_VERSION = 1;
    static final String TABLE = "schools";
    static final String COLUMN_NAME = "name";
    private static final String SCHOOLS_FILE = "schools.txt";

    static SchoolsDBHelper instance;
    private final Context context;

    private SchoolsDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            // Keeps the application context so the helper does not hold an activity.
            instance = new SchoolsDBHelper(context.getApplicationContext());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With name as the primary key and CONFLICT_IGNORE, a repeated line is stored once.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_NAME + " TEXT PRIMARY KEY)");
        // Read errors are caught, so onCreate still finishes and the database counts as created
        // with the rows inserted so far; it is not rebuilt on later opens.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(SCHOOLS_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank ones skipped, so "  Name  " is stored as "Name".
                line = line.trim();
                if (line.length() > 0) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_NAME, line);
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
