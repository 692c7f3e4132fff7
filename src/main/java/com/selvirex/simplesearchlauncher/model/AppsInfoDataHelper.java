/*
 * An SQLite helper for one table, custom_icons, that holds one PNG blob per package and activity
 * pair. getCustomIcon looks up that pair and decodes the stored bytes back to a Bitmap.
 * setCustomIcon encodes a Bitmap as PNG and writes it over any row already stored for the pair.
 * The database is opened by the first call to either method, not by the constructor.
 */
package com.selvirex.simplesearchlauncher.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Stores the custom icon the user chose for an app, as PNG bytes keyed by package and activity.
 */
public class AppsInfoDataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "apps_info.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database; onCreate runs
     * only when the database file is first created.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CUSTOM_ICONS = "custom_icons";
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_ACTIVITY_NAME = "activity_name";
    private static final String COLUMN_ICON = "icon";

    /**
     * One app as a home-screen icon shows it.
     */
    public static class AppInfo {
        public String packageName;
        public String activityName;
        public String appLabel;
        public int appVersion;
    }

    public AppsInfoDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key keeps each package and activity pair unique, which is what
        // lets CONFLICT_REPLACE in setCustomIcon overwrite a row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_CUSTOM_ICONS + " ("
                + COLUMN_PACKAGE_NAME + " TEXT NOT NULL, "
                + COLUMN_ACTIVITY_NAME + " TEXT NOT NULL, "
                + COLUMN_ICON + " BLOB NOT NULL, "
                + "PRIMARY KEY (" + COLUMN_PACKAGE_NAME + ", " + COLUMN_ACTIVITY_NAME + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one so far.
    }

    /**
     * Null when the app has no custom icon.
     */
    public Bitmap getCustomIcon(String packageName, String activityName) {
        // Both columns must match exactly, and the primary key allows at most one such row, so
        // moveToFirst reads the only match.
        Cursor cursor = getReadableDatabase().query(TABLE_CUSTOM_ICONS, new String[]{COLUMN_ICON},
                COLUMN_PACKAGE_NAME + " = ? AND " + COLUMN_ACTIVITY_NAME + " = ?",
                new String[]{packageName, activityName}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                byte[] png = cursor.getBlob(0);
                // BitmapFactory returns null when the stored bytes cannot be decoded, so callers
                // see the same null as for a missing icon.
                return BitmapFactory.decodeByteArray(png, 0, png.length);
            }
            return null;
        } finally {
            // Runs on both return paths and on an exception, so the cursor is always released.
            cursor.close();
        }
    }

    /**
     * Stores the icon, replacing the app's earlier custom icon.
     */
    public void setCustomIcon(String packageName, String activityName, Bitmap icon) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_NAME, packageName);
        values.put(COLUMN_ACTIVITY_NAME, activityName);
        values.put(COLUMN_ICON, png.toByteArray());
        // On a key clash the old row is deleted and this one inserted, so an icon set twice for
        // the same activity keeps only the newer bitmap.
        getWritableDatabase().insertWithOnConflict(TABLE_CUSTOM_ICONS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
