/*
 * Writes and reads message rows in MessageDatabase synchronously on the calling thread.
 * MessageHandler calls it inside an Rx map, so the work runs on the subscriber's scheduler.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored messages. Saving a message again under its conversation and index replaces it.
 */
public class MessageRepository {
    private final MessageDatabase database;

    public MessageRepository(MessageDatabase database) {
        this.database = database;
    }

    public void save(List<MessageEntity> messages) {
        SQLiteDatabase db = database.getWritableDatabase();
        // One transaction covers the whole list: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back every row.
        db.beginTransaction();
        try {
            for (MessageEntity message : messages) {
                ContentValues values = new ContentValues();
                values.put("conversation_id", message.getConversationId());
                values.put("message_index", message.getIndex());
                values.put("type", message.getType());
                values.put("text", message.getText());
                // CONFLICT_REPLACE on the (conversation_id, message_index) key means saving index
                // 3 twice leaves one row holding the newer text.
                db.insertWithOnConflict(MessageDatabase.MESSAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The conversation's stored messages in index order.
     */
    public List<MessageEntity> getMessages(String conversationId) {
        List<MessageEntity> messages = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws; an unknown conversation
        // gives an empty list.
        try (Cursor cursor = database.getReadableDatabase().query(MessageDatabase.MESSAGES,
                new String[]{"conversation_id", "message_index", "type", "text"},
                "conversation_id = ?", new String[]{conversationId}, null, null, "message_index")) {
            while (cursor.moveToNext()) {
                // The column positions follow the order of the projection above.
                messages.add(new MessageEntity(cursor.getString(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return messages;
    }
}
