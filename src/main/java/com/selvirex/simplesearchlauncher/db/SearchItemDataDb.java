/*
 * Persists BaseEntityData objects in one SQLite table, one row per item id, holding each entity's
 * Java serialization bytes. put serializes and then inserts with replace, get queries by id and
 * deserializes, and remove deletes the row. Each opens the database through SQLiteOpenHelper when
 * called, and that runs onCreate the first time to make the table.
 */
package com.selvirex.simplesearchlauncher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvirex.simplesearchlauncher.model.itemdata.BaseEntityData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the entities behind home screen shortcuts, keyed by item id, as Java-serialized blobs.
 */
public class SearchItemDataDb extends SQLiteOpenHelper {

    private static final String TAG = SearchItemDataDb.class.getSimpleName();

    private static final String DATABASE_NAME = "search_item_data.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ITEMS = "items";
    private static final String COLUMN_ITEM_ID = "item_id";
    private static final String COLUMN_DATA = "data";

    public SearchItemDataDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on item_id keeps at most one row per id, which put's replace depends on.
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + " (" + COLUMN_ITEM_ID + " TEXT PRIMARY KEY, "
                + COLUMN_DATA + " BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the entity under its item id, replacing what was stored there.
     */
    public void put(BaseEntityData entity) {
        // Serializing comes before any database access, so an entity that fails, for example with
        // NotSerializableException (an IOException), leaves the row already stored untouched.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(entity);
            // close flushes the object stream's buffer into bytes; reading toByteArray before it
            // could miss data.
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not serialize " + entity.getItemId(), e);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_ITEM_ID, entity.getItemId());
        values.put(COLUMN_DATA, bytes.toByteArray());
        // With CONFLICT_REPLACE, putting an id that already exists drops the old row and writes
        // the new bytes.
        getWritableDatabase().insertWithOnConflict(TABLE_ITEMS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The entity stored under the id, or null when there is none or it cannot be read back.
     */
    public BaseEntityData get(String itemId) {
        Cursor cursor = getReadableDatabase().query(TABLE_ITEMS, new String[] {COLUMN_DATA},
                COLUMN_ITEM_ID + " = ?", new String[] {itemId}, null, null, null);
        try {
            // No matching row means nothing was stored under this id; the primary key allows at
            // most one match.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(cursor.getBlob(0)));
            try {
                return (BaseEntityData) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // A blob whose class can no longer be found, or bytes that fail to read, are logged,
            // and the caller gets null just as for a missing row.
            Log.e(TAG, "Could not deserialize " + itemId, e);
            return null;
        } finally {
            // The cursor is closed on every path, including the early null return and the failure
            // path.
            cursor.close();
        }
    }

    public void remove(String itemId) {
        // Deleting an id that has no row changes nothing.
        getWritableDatabase().delete(TABLE_ITEMS, COLUMN_ITEM_ID + " = ?", new String[] {itemId});
    }
}
