package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.NoSuchElementException;

import io.reactivex.Single;

/**
 * The stored last-seen indexes, one per writer type and conversation. Each call runs when it is
 * subscribed to.
 */
public class LastSeenRepository {
    private final MessageDatabase database;

    public LastSeenRepository(MessageDatabase database) {
        this.database = database;
    }

    /**
     * Emits the stored index, or fails with NoSuchElementException when none is stored.
     */
    public Single<Long> getLastSeenIndex(String type, String key) {
        return Single.fromCallable(() -> {
            try (Cursor cursor = database.getReadableDatabase().query(MessageDatabase.LAST_SEEN,
                    new String[]{"last_index"}, "type = ? AND key = ?", new String[]{type, key}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    throw new NoSuchElementException("No last-seen index for " + key);
                }
                return cursor.getLong(0);
            }
        });
    }

    /**
     * Stores the index, replacing the one of the same type and key; emits the row id.
     */
    public Single<Long> save(LastSeenIndex lastSeenIndex) {
        return Single.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put("type", lastSeenIndex.getType());
            values.put("key", lastSeenIndex.getKey());
            values.put("last_index", lastSeenIndex.getIndex());
            return database.getWritableDatabase().insertWithOnConflict(MessageDatabase.LAST_SEEN, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        });
    }
}
