/*
 * Creates the SQLite file for stored conversations with a messages table and a last-seen table.
 * Each table has a composite primary key, so the repositories' conflict-replace inserts overwrite
 * an existing row instead of adding a duplicate.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the front-desk conversations: their messages, and the last-seen index per
 * conversation and writer type.
 */
public class MessageDatabase extends SQLiteOpenHelper {

    /**
     * These table names are shared by the repositories in this package.
     */
    static final String MESSAGES = "messages";
    static final String LAST_SEEN = "last_seen";

    public MessageDatabase(Context context) {
        super(context, "messages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key (conversation_id, message_index) makes each index unique within its
        // conversation.
        db.execSQL("CREATE TABLE " + MESSAGES + " (conversation_id TEXT NOT NULL, message_index INTEGER NOT NULL,"
                + " type TEXT, text TEXT, PRIMARY KEY (conversation_id, message_index))");
        db.execSQL("CREATE TABLE " + LAST_SEEN + " (type TEXT NOT NULL, key TEXT NOT NULL, last_index INTEGER NOT NULL,"
                + " PRIMARY KEY (type, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
