/*
 * A single lazily created SQLite helper for the message database. onCreate builds the message
 * table from the contract's column names. Any version upgrade drops that table and recreates it,
 * which discards every stored message.
 */
package com.pelralia.sumeidamower.ui.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDBHelper extends SQLiteOpenHelper {
    private static volatile MessageDBHelper sHelper;
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "sumeida_mower.db";

    private MessageDBHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Double-checked locking on the volatile field means that concurrent first callers build only
     * one helper. The context from the first call is the one kept; contexts passed later are
     * ignored.
     */
    public static MessageDBHelper getInstance(Context context){
        if(sHelper == null){
            synchronized (MessageDBHelper.class){
                if(sHelper == null){
                    sHelper = new MessageDBHelper(context);
                }
            }
        }
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // When an insert leaves them out, msgType defaults to -1 and isRead to 0. The username
        // column is NOT NULL, so an insert without a username fails.
        String createMessageTable = "CREATE TABLE "
                + MessageContract.TABLE_NAME + "(_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + MessageContract.COLUMN_MESSAGE_TITLE + " TEXT"
                + "," + MessageContract.COLUMN_MESSAGE_CONTENT + " TEXT"
                + ", " + MessageContract.COLUMN_MESSAGE_TIME + " TEXT"
                + ", " + MessageContract.COLUMN_MESSAGE_URL + " TEXT"
                + ", " + MessageContract.COLUMN_MESSAGE_TYPE + " INTEGER DEFAULT -1"
                + ", " + MessageContract.COLUMN_MESSAGE_READ + " INTEGER DEFAULT 0"
                + ", " + MessageContract.COLUMN_MESSAGE_USER + " TEXT NOT NULL)";
        db.execSQL(createMessageTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MessageContract.TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }
}
