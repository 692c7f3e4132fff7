package com.selvirex.simplesearchlauncher.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local queue of analytics logs waiting for upload, oldest first. Inserts and the upload loop run
 * on different threads, so every method is synchronized on the helper.
 */
public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "analytics.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_LOGS = "logs";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_NUM_FAILURES = "num_failures";

    public enum LogType {
        EVENT,
        PEOPLE_ATTR
    }

    /**
     * One queued log: data is the JSON text, numFailures the failed uploads counted so far.
     */
    public static class LogInfo {
        public long id;
        public String data;
        public LogType type;
        public int numFailures;
    }

    public AnalyticsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOGS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TYPE + " TEXT NOT NULL, "
                + COLUMN_DATA + " TEXT NOT NULL, "
                + COLUMN_NUM_FAILURES + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGS);
        onCreate(db);
    }

    public synchronized void insertLog(LogType type, String data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, type.name());
        values.put(COLUMN_DATA, data);
        getWritableDatabase().insert(TABLE_LOGS, null, values);
    }

    /**
     * Returns up to limit logs, oldest first; an empty list when the queue is empty.
     */
    public synchronized List<LogInfo> getLogs(int limit) {
        List<LogInfo> logs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + COLUMN_ID + ", " + COLUMN_TYPE + ", " + COLUMN_DATA + ", " + COLUMN_NUM_FAILURES
                        + " FROM " + TABLE_LOGS + " ORDER BY " + COLUMN_ID + " ASC LIMIT ?",
                new String[] { String.valueOf(limit) });
        try {
            while (cursor.moveToNext()) {
                LogInfo logInfo = new LogInfo();
                logInfo.id = cursor.getLong(0);
                logInfo.type = LogType.valueOf(cursor.getString(1));
                logInfo.data = cursor.getString(2);
                logInfo.numFailures = cursor.getInt(3);
                logs.add(logInfo);
            }
        } finally {
            cursor.close();
        }
        return logs;
    }

    public synchronized void deleteLog(long id) {
        getWritableDatabase().delete(TABLE_LOGS, COLUMN_ID + " = ?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Stores the log's failure count.
     */
    public synchronized void updateLog(LogInfo logInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NUM_FAILURES, logInfo.numFailures);
        getWritableDatabase().update(TABLE_LOGS, values, COLUMN_ID + " = ?",
                new String[] { String.valueOf(logInfo.id) });
    }

    /**
     * Deletes the database file after corruption; the next call creates an empty queue.
     */
    public synchronized void recreateDB(Context context) {
        close();
        context.deleteDatabase(DATABASE_NAME);
    }
}
