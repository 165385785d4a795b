/*
 * Keeps one row per starred recording in a SQLite table whose file names are unique. Recording
 * asks getStarredRecording to decide whether a file is starred, and adds or deletes a row to
 * change that. One helper serves the whole process through getInstance, which is built from the
 * application context. Lookups and deletes match on the file name only, so the id carried by a
 * StarredRecording plays no part in them.
 */
package com.cyvorix.mashinibichigch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvorix.mashinibichigch.models.StarredRecording;

/**
 * The app's database: one row for each starred recording.
 * Singleton design pattern
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mashinibichigch.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_STARRED = "starred_recordings";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_FILE_NAME = "file_name";

    private static DBHelper instance;

    /**
     * synchronized so two threads can't each build a helper; taking the application context keeps
     * this static from holding on to the caller's activity.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on file_name means at most one row per file, so a lookup finds zero or one row.
        db.execSQL("CREATE TABLE " + TABLE_STARRED + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_FILE_NAME + " TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // null when the file is not starred
    public StarredRecording getStarredRecording(String fileName) {
        Cursor cursor = getReadableDatabase().query(TABLE_STARRED, new String[]{COLUMN_ID, COLUMN_FILE_NAME},
                COLUMN_FILE_NAME + " = ?", new String[]{fileName}, null, null, null);
        try {
            // moveToFirst is false when no row matches, which gives null; the finally closes the
            // cursor even if reading a column throws.
            return cursor.moveToFirst() ? new StarredRecording(cursor.getInt(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    public void addStarredRecording(StarredRecording recording) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILE_NAME, recording.getFileName());
        // Inserting a name that is already present breaks the UNIQUE rule; SQLiteDatabase.insert
        // then returns -1 instead of throwing, so starring twice still leaves one row.
        getWritableDatabase().insert(TABLE_STARRED, null, values);
    }

    public void deleteStarredRecording(StarredRecording recording) {
        // A name with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE_STARRED, COLUMN_FILE_NAME + " = ?", new String[]{recording.getFileName()});
    }
}
