/*
 * Holds the table and column names shared by the notification schema and its queries; the row id
 * column _ID comes from BaseColumns.
 */
package com.pridarix.common.database;

import android.provider.BaseColumns;

public class NotificationEntry implements BaseColumns {
    public static final String TABLE_NAME = "notification";
    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_MESSAGE = "message";
    public static final String COLUMN_NAME_ACTION = "action";
    public static final String COLUMN_NAME_IMAGE = "image";
    public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    public static final String COLUMN_NAME_CODE = "code";
}
