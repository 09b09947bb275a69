/*
 * Creates and versions the local SQLite file that stores notifications, holding one table whose
 * columns are named by NotificationEntry. The platform calls onCreate the first time the database
 * is opened, and onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION.
 * Both of those paths drop the table and rebuild it empty, so saved rows do not survive a version
 * change.
 */
package com.pridarix.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * database helper class to create database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Notifications.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Builds an integer primary key _ID followed by six TEXT columns, so timestamps and codes are
     * stored as strings.
     */
    private static final String SQL_CREATE_NOTIFICATION =
            "CREATE TABLE " + NotificationEntry.TABLE_NAME + " (" +
                    NotificationEntry._ID + " INTEGER PRIMARY KEY," +
                    NotificationEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    NotificationEntry.COLUMN_NAME_MESSAGE + TEXT_TYPE + COMMA_SEP +
                    NotificationEntry.COLUMN_NAME_ACTION + TEXT_TYPE + COMMA_SEP +
                    NotificationEntry.COLUMN_NAME_IMAGE + TEXT_TYPE + COMMA_SEP +
                    NotificationEntry.COLUMN_NAME_TIMESTAMP + TEXT_TYPE + COMMA_SEP +
                    NotificationEntry.COLUMN_NAME_CODE + TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_NOTIFICATION =
            "DROP TABLE IF EXISTS " + NotificationEntry.TABLE_NAME;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_NOTIFICATION);
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
