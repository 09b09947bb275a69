package com.pridarix.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pridarix.common.fcm.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * source to store and retrieve data from local database.
 */
public class NotificationDataSource {


    private Context context;
    DatabaseHelper dbHelper;

    public NotificationDataSource(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Null fields are left out of the ContentValues, so those columns stay NULL in the row. If
     * every field is null the values are empty, and with a null nullColumnHack the insert fails
     * and returns -1.
     */
    public void insertNotification(Message message) {
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        if (message.getTitle() != null) {
            values.put(NotificationEntry.COLUMN_NAME_TITLE, message.getTitle());
        }
        if (message.getMessage() != null) {
            values.put(NotificationEntry.COLUMN_NAME_MESSAGE, message.getMessage());
        }
        if (message.getAction() != null) {
            values.put(NotificationEntry.COLUMN_NAME_ACTION, message.getAction());
        }
        if (message.getImage() != null) {
            values.put(NotificationEntry.COLUMN_NAME_IMAGE, message.getImage());
        }
        if (message.getTimeStamp() != null) {
            values.put(NotificationEntry.COLUMN_NAME_TIMESTAMP, message.getTimeStamp());
        }
        if (message.getCode() != null) {
            values.put(NotificationEntry.COLUMN_NAME_CODE, message.getCode());
        }
        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(NotificationEntry.TABLE_NAME, null, values);
        // newRowId is -1 when the insert failed. It is only logged.
        Log.d("jdoe", "new notification added : status : " + newRowId);
    }

    /**
     * Returns every stored row in whatever order SQLite yields, since no sort order is given.
     * Returns an empty list when the table is empty.
     */
    public List<Message> getAllNotifications() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        List<Message> messageList = new ArrayList<Message>();

// Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                NotificationEntry._ID,
                NotificationEntry.COLUMN_NAME_TITLE,
                NotificationEntry.COLUMN_NAME_MESSAGE,
                NotificationEntry.COLUMN_NAME_ACTION,
                NotificationEntry.COLUMN_NAME_IMAGE,
                NotificationEntry.COLUMN_NAME_TIMESTAMP,
                NotificationEntry.COLUMN_NAME_CODE,
        };

        // Cursor columns follow the projection array, so the indexes 0–6 read below must change
        // with it.
        Cursor cursor = db.query(
                NotificationEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        Message message = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            message = new Message();
            // The integer _ID is read back as a string.
            message.setId(cursor.getString(0));
            message.setTitle(cursor.getString(1));
            message.setMessage(cursor.getString(2));
            message.setAction(cursor.getString(3));
            message.setImage(cursor.getString(4));
            message.setTimeStamp(cursor.getString(5));
            message.setCode(cursor.getString(6));
            messageList.add(message);
            cursor.moveToNext();
        }

        Log.i("jdoe", "total notifications cursor size : " + cursor.getCount() + " total notification found : " + messageList.size());
        cursor.close();
        return messageList;

    }

    /**
     * Deletes every row but keeps the table. With INTEGER PRIMARY KEY, ids can start again from 1
     * afterwards.
     */
    public void deleteAllNotifications() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from " + NotificationEntry.TABLE_NAME);
    }

    /**
     * Deletes rows whose _ID matches the string form of message.getId(). The count is 0 when
     * nothing matches.
     */
    public void deleteNotification(Message message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
// Define 'where' part of query.
        String selection = NotificationEntry._ID + " LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(message.getId())};
// Issue SQL statement.
        int deletedRows = db.delete(NotificationEntry.TABLE_NAME, selection, selectionArgs);
        Log.d("jdoe", "notification deleted : " + message.getId() + "status : " + deletedRows);
    }
}
