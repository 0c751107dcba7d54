/*
 * Persists one integer per video name in a single SQLite table, with the name as primary key.
 * addDuration writes with replace-on-conflict, so a name keeps only its latest value, and
 * findVideoDuration reads it back as text. Each call opens the database and closes it before
 * returning.
 */
package com.Talvitec.rockethdvideoplayer.DatabaseHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the resume position of each video, in milliseconds, under its file name.
 */
public class MyDBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "videoDB.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_VIDEOS = "videos";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_DURATION = "duration";

    public MyDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The TEXT PRIMARY KEY on name is what lets CONFLICT_REPLACE in addDuration overwrite a
        // row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_VIDEOS + "(" + COLUMN_NAME + " TEXT PRIMARY KEY, "
                + COLUMN_DURATION + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Stores the position for the name, replacing an earlier one.
     */
    public void addDuration(String name, int duration) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_DURATION, duration);
        SQLiteDatabase db = getWritableDatabase();
        // Storing 42000 under "a.mp4" and then 50000 under the same name leaves one row holding
        // 50000.
        db.insertWithOnConflict(TABLE_VIDEOS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * The stored position as a string, or "" when the name has none.
     */
    public String findVideoDuration(String name) {
        String duration = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_DURATION + " FROM " + TABLE_VIDEOS
                + " WHERE " + COLUMN_NAME + " = ?", new String[]{name});
        if (cursor.moveToFirst()) {
            // The INTEGER column is read as a string, so 50000 comes back as "50000"; with no
            // matching row the "" default is returned.
            duration = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return duration;
    }
}
