/*
 * Holds the SQLite table name and column strings that both the schema builder and the data-access
 * queries use. The _ID column comes from BaseColumns and backs the autoincrement key.
 */
package com.pelralia.sumeidamower.ui.message;

import android.provider.BaseColumns;

public class MessageContract implements BaseColumns {
    public static final String TABLE_NAME = "message_list";
    public static final String COLUMN_MESSAGE_TYPE = "msgType";
    public static final String COLUMN_MESSAGE_CONTENT = "content";
    public static final String COLUMN_MESSAGE_URL = "url";
    public static final String COLUMN_MESSAGE_TIME = "time";
    public static final String COLUMN_MESSAGE_READ = "isRead";
    public static final String COLUMN_MESSAGE_USER = "username";
    public static final String COLUMN_MESSAGE_TITLE = "title";

}
