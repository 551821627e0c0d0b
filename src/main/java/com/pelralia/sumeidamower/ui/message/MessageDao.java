/*
 * Reads and writes notification messages in the local message table through the shared helper.
 * Each row is tagged with the username from UserPreference, and getAll and delete filter on that
 * user. Every method opens the database, runs one statement, and closes the cursor and then the
 * database before returning. The time lookup tells callers whether a message is already stored,
 * and getLatest returns the newest stored time in milliseconds.
 */
package com.pelralia.sumeidamower.ui.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.ui.application.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDao {
    private MessageDBHelper mHelper;
    private UserPreference mUp;
    public static volatile MessageDao sMessageDao;

    public MessageDao(){
        mHelper = MessageDBHelper.getInstance(MyApplication.getInstance());
        mUp = UserPreference.getInstance();
    }

    /**
     * Uses the same double-checked pattern as the helper. The constructor gets the helper through
     * MyApplication's instance and reads the user through UserPreference's instance.
     */
    public static MessageDao getInstance(){
        if(sMessageDao == null){
            synchronized (MessageDao.class){
                if(sMessageDao == null){
                    sMessageDao = new MessageDao();
                }
            }
        }
        return sMessageDao;
    }

    /**
     * Stores the current username with the row so that getAll and delete can find it later. The
     * message's own id is not written, because the database assigns _id. Insert returns -1 on
     * failure, which becomes false.
     */
    public boolean add(Message msg){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MessageContract.COLUMN_MESSAGE_USER, mUp.getUsername());
        values.put(MessageContract.COLUMN_MESSAGE_TYPE, msg.msgType);
        values.put(MessageContract.COLUMN_MESSAGE_CONTENT, msg.content);
        values.put(MessageContract.COLUMN_MESSAGE_URL, msg.url);
        values.put(MessageContract.COLUMN_MESSAGE_TIME, msg.time);
        values.put(MessageContract.COLUMN_MESSAGE_READ, msg.isRead);
        values.put(MessageContract.COLUMN_MESSAGE_TITLE, msg.title);
        long id = db.insert(MessageContract.TABLE_NAME, null, values);
        db.close();
        return id != -1;
    }

    /**
     * @param id _id of message_list
     * @return execute result
     */
    public boolean delete(String id){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Matches on both _id and username. A row tagged with another username is left untouched,
        // and the call then returns false.
        int rows = db.delete(MessageContract.TABLE_NAME, MessageContract._ID + "=? AND "
                                + MessageContract.COLUMN_MESSAGE_USER + "=?",
                                new String[]{id, mUp.getUsername()});
        db.close();
        return rows != 0;
    }

    public boolean update(String id){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MessageContract.COLUMN_MESSAGE_READ, Message.READ);
        // Filters on _id only and sets isRead to READ. Returns false when no row has that id.
        int rows = db.update(MessageContract.TABLE_NAME, values,
                MessageContract._ID + "=?",
                new String[]{id});
        db.close();
        return rows != 0;
    }

    // 根据短信时间，判断短信是否已经拉取
    public boolean get(String time){
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + MessageContract.TABLE_NAME
                                    + " WHERE " + MessageContract.COLUMN_MESSAGE_TIME + "=?",
                                    new String[] {time});
        // Any row with the same time text, whatever its username, counts as already stored. Only
        // the existence of a first row is checked.
        if(cursor != null && cursor.moveToNext()){
            cursor.close();
            db.close();
            return true;
        }
        if(cursor != null) cursor.close();
        db.close();
        return false;
    }

    public List<Message> getAll(){
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Times are stored as TEXT, so DESC orders them by string comparison. With the yyyy-MM-dd
        // HH:mm:ss form that getLatest parses, this matches chronological order, because every
        // field is zero-padded and ordered from year down to second.
        Cursor cursor = db.rawQuery("SELECT * FROM " + MessageContract.TABLE_NAME
                        + " WHERE " + MessageContract.COLUMN_MESSAGE_USER + "=?"
                        + " ORDER BY " + MessageContract.COLUMN_MESSAGE_TIME + " DESC",
                        new String[] {mUp.getUsername()});
        List<Message> messages = new ArrayList<>();
        if(cursor != null) {
            while (cursor.moveToNext()) {
                Message msg = new Message();
                // Column indexes are looked up by name for every row. _id is read as a string so
                // it can be passed straight back to delete or update.
                msg.id = cursor.getString(cursor.getColumnIndex(MessageContract._ID));
                msg.title = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TITLE));
                msg.content = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_CONTENT));
                msg.url = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_URL));
                msg.msgType = cursor.getInt(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TYPE));
                msg.time = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIME));
                msg.isRead = cursor.getInt(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_READ));
                messages.add(msg);
            }
            cursor.close();
        }
        db.close();
        return messages;
    }

    public List<Message> get(int isRead){
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Returns the messages of all users that have the given read flag (Message.READ or
        // Message.UNREAD), in no specified order. It returns an empty list when none match.
        Cursor cursor = db.rawQuery("SELECT * FROM " + MessageContract.TABLE_NAME
                + " WHERE " + MessageContract.COLUMN_MESSAGE_READ + "=?", new String[]{String.valueOf(isRead)});
        List<Message> messages = new ArrayList<>();
        if(cursor != null){
            while(cursor.moveToNext()){
                Message msg = new Message();
                msg.id = cursor.getString(cursor.getColumnIndex(MessageContract._ID));
                msg.title = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TITLE));
                msg.content = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_CONTENT));
                msg.url = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_URL));
                msg.msgType = cursor.getInt(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TYPE));
                msg.time = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIME));
                msg.isRead = cursor.getInt(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_READ));
                messages.add(msg);
            }
            cursor.close();
        }
        db.close();
        return messages;
    }

    // 获得数据库中最新的时序
    public long getLatest() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try{
            // Takes the newest row across all users using the same string ordering as getAll. An
            // empty table skips the parse and returns 0.
            Cursor cursor = db.rawQuery("SELECT * FROM " + MessageContract.TABLE_NAME + " ORDER BY " + MessageContract.COLUMN_MESSAGE_TIME + " DESC", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String time = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIME));
                    cursor.close();
                    db.close();
                    // Parsing happens after the cursor and database are already closed. Text that
                    // doesn't fit the pattern raises a ParseException, which is printed, and the
                    // method returns 0.
                    Date date = format.parse(time);
                    return date.getTime();
                }
                cursor.close();
            }
            db.close();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
