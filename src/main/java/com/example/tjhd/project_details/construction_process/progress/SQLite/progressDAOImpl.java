package com.example.tjhd.project_details.construction_process.progress.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Progress reports saved on the device (SQLite), by the key of their user, project and day.
 */
public class progressDAOImpl {
    private static final String TABLE = "progress";
    private final SQLiteOpenHelper helper;

    public progressDAOImpl(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "progress.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The saved report, or one with a null JSON when there is none. */
    public progressInfo getProgress(String id) {
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT json FROM " + TABLE + " WHERE id = ?", new String[]{id})) {
            return new progressInfo(cursor.moveToFirst() ? cursor.getString(0) : null);
        }
    }

    /** Keeps a report that could not be uploaded, in place of the one kept before. */
    public void saveProgress(String id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            db.replace(TABLE, null, values);
        }
    }

    public boolean isExists(String id) {
        return getProgress(id).getJson() != null;
    }

    public void deleteProgress_min(String id) {
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            db.delete(TABLE, "id = ?", new String[]{id});
        }
    }
}
