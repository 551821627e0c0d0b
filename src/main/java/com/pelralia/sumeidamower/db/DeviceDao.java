/*
 * Stores and reads Device records in the device table. Every query, update and delete is scoped to
 * the username that UserPreference returns at call time, so each user sees only their own rows. A
 * row is identified by username plus serial number, and add looks the pair up through get before
 * inserting so the same serial does not get a second row. Each public method opens the database
 * through the helper, runs one statement and closes it before returning, so no connection is held
 * between calls. fill turns the current cursor row into a Device for get and getAllDevicesByUser.
 */
package com.pelralia.sumeidamower.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {

    /**
     * Each DAO builds its own helper on the same database file. UserPreference supplies the
     * username read on each call, so switching users changes the results without recreating this
     * object.
     */
    private DeviceDBHelper mHelper;
    private UserPreference mUp;

    public DeviceDao(Context context){
        mUp = UserPreference.getInstance();
        mHelper = new DeviceDBHelper(context);
    }

    public boolean add(Device device) {
        // get opens and closes its own connection before this method opens a writable one. get
        // matches only the current user's rows, so the same serial stored under another username
        // does not block the insert.
        Device d = get(device.deviceSN);
        if (d != null) {
            // device exists
            return false;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DeviceContract.DeviceEntity.COLUMN_DEVICE_ID, device.id);
        // The username comes from UserPreference, not from device.username, so the row belongs to
        // whoever is current when add runs.
        values.put(DeviceContract.DeviceEntity.COLUMN_USERNAME, mUp.getUsername());
        values.put(DeviceContract.DeviceEntity.COLUMN_DEVICE_NAME, device.deviceName);
        values.put(DeviceContract.DeviceEntity.COLUMN_DEVICE_SN, device.deviceSN);
        values.put(DeviceContract.DeviceEntity.COLUMN_DEVICE_TYPE, device.deviceType);
        values.put(DeviceContract.DeviceEntity.COLUMN_CITY, device.city);
        values.put(DeviceContract.DeviceEntity.COLUMN_PHONE, device.phone);
        values.put(DeviceContract.DeviceEntity.COLUMN_COUNTRY_CODE, device.countryCode);
        values.put(DeviceContract.DeviceEntity.COLUMN_WORKING_TIME, device.workingTime);
        values.put(DeviceContract.DeviceEntity.COLUMN_SMS_LANGUAGE, device.smsLanguage);
        values.put(DeviceContract.DeviceEntity.COLUMN_DAY_OF_WEEK, device.dayOfWeek);
        values.put(DeviceContract.DeviceEntity.COLUMN_GEO_PROTECTION, device.range);
        values.put(DeviceContract.DeviceEntity.COLUMN_USER_LIST, device.userList);
        values.put(DeviceContract.DeviceEntity.COLUMN_ONLINE, device.online);
        values.put(DeviceContract.DeviceEntity.COLUMN_BATTERY, device.battery);
        values.put(DeviceContract.DeviceEntity.COLUMN_CHARGE_TIMES, device.chargeTimes);
        values.put(DeviceContract.DeviceEntity.COLUMN_COORDINATOR, device.coordinate);
        values.put(DeviceContract.DeviceEntity.COLUMN_WORK_TIME, device.workTime);
        // insert returns -1 on failure, which becomes false. A duplicate serial for this user has
        // already returned false above, without touching the table.
        long rowId = db.insert(DeviceContract.DeviceEntity.TABLE_NAME,
                null,
                values);
        db.close();
        return rowId != -1;
    }

    /**
     * Matches the username and serial exactly, so only the current user's row is removed.
     */
    public boolean delete(Device device) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int n = db.delete(DeviceContract.DeviceEntity.TABLE_NAME,
                DeviceContract.DeviceEntity.COLUMN_USERNAME + " = ? " +
                        " AND " + DeviceContract.DeviceEntity.COLUMN_DEVICE_SN + " = ?",
                new String[]{mUp.getUsername(), device.deviceSN});
        db.close();
        return n != 0;
    }

    /**
     * Deletes only the current user's devices. It returns false when that user had none, which is
     * not an error.
     */
    public boolean clearTable() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int n = db.delete(DeviceContract.DeviceEntity.TABLE_NAME,
                DeviceContract.DeviceEntity.COLUMN_USERNAME + " = ?",
                new String[]{mUp.getUsername()});
        db.close();
        return n != 0;
    }

    /**
     * Rewrites the descriptive and settings columns of the matching row. The id, serial, online,
     * battery, charge-times, coordinate and work-time columns keep their stored values; add,
     * updateOnline and updateReplyInfo write those instead. Returns false when the current user
     * has no row with this serial.
     */
    public boolean update(Device device){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DeviceContract.DeviceEntity.COLUMN_DEVICE_NAME, device.deviceName);
        values.put(DeviceContract.DeviceEntity.COLUMN_DEVICE_TYPE, device.deviceType);
        values.put(DeviceContract.DeviceEntity.COLUMN_CITY, device.city);
        values.put(DeviceContract.DeviceEntity.COLUMN_PHONE, device.phone);
        values.put(DeviceContract.DeviceEntity.COLUMN_COUNTRY_CODE, device.countryCode);
        values.put(DeviceContract.DeviceEntity.COLUMN_WORKING_TIME, device.workingTime);
        values.put(DeviceContract.DeviceEntity.COLUMN_SMS_LANGUAGE, device.smsLanguage);
        values.put(DeviceContract.DeviceEntity.COLUMN_DAY_OF_WEEK, device.dayOfWeek);
        values.put(DeviceContract.DeviceEntity.COLUMN_GEO_PROTECTION, device.range);
        values.put(DeviceContract.DeviceEntity.COLUMN_USER_LIST, device.userList);
        int n = db.update(
                DeviceContract.DeviceEntity.TABLE_NAME,
                values,
                DeviceContract.DeviceEntity.COLUMN_USERNAME + " = ? " +
                        " AND " + DeviceContract.DeviceEntity.COLUMN_DEVICE_SN + " = ?",
                new String[]{mUp.getUsername(), device.deviceSN});
        db.close();
        return n != 0;
    }

    /**
     * Writes only the online flag, so a status change does not overwrite settings edited through
     * update.
     */
    public boolean updateOnline(Device device) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DeviceContract.DeviceEntity.COLUMN_ONLINE, device.online);
        int n = db.update(
                DeviceContract.DeviceEntity.TABLE_NAME,
                values,
                DeviceContract.DeviceEntity.COLUMN_USERNAME + " = ? " +
                        " AND " + DeviceContract.DeviceEntity.COLUMN_DEVICE_SN + " = ?",
                new String[]{mUp.getUsername(), device.deviceSN});
        db.close();
        return n != 0;
    }

    /**
     * Writes the four status columns (battery, coordinate, work time and charge times) in one
     * update and leaves the name and settings untouched. It returns false when no row matches.
     */
    public boolean updateReplyInfo(Device device) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DeviceContract.DeviceEntity.COLUMN_BATTERY, device.battery);
        values.put(DeviceContract.DeviceEntity.COLUMN_COORDINATOR, device.coordinate);
        values.put(DeviceContract.DeviceEntity.COLUMN_WORK_TIME, device.workTime);
        values.put(DeviceContract.DeviceEntity.COLUMN_CHARGE_TIMES, device.chargeTimes);
        int n = db.update(
                DeviceContract.DeviceEntity.TABLE_NAME,
                values,
                DeviceContract.DeviceEntity.COLUMN_USERNAME + " = ? " +
                        " AND " + DeviceContract.DeviceEntity.COLUMN_DEVICE_SN + " = ?",
                new String[]{mUp.getUsername(), device.deviceSN});
        db.close();
        return n != 0;
    }

    /**
     * Returns null when the current user has no row with this serial. If several rows match, only
     * the first one the query returns is filled.
     */
    public Device get(String deviceSN) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Device device = null;
        // The username and serial are bound through ? placeholders, so quotes in either value
        // cannot alter the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DeviceContract.DeviceEntity.TABLE_NAME +
                        " WHERE " + DeviceContract.DeviceEntity.COLUMN_USERNAME + " = ? " +
                        " AND " + DeviceContract.DeviceEntity.COLUMN_DEVICE_SN + " = ?",
                new String[]{mUp.getUsername(), deviceSN});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                device = fill(cursor);
            }
            cursor.close();
        }
        db.close();
        return device;
    }

    /**
     * Returns an empty list, not null, when the user has no devices.
     */
    public List<Device> getAllDevicesByUser() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(
                DeviceContract.DeviceEntity.TABLE_NAME,
                null,
                DeviceContract.DeviceEntity.COLUMN_USERNAME + " = ?",
                new String[]{mUp.getUsername()},
                null,
                null,
                DeviceContract.DeviceEntity.COLUMN_PHONE + " DESC"
        );
        List<Device> list = new ArrayList<Device>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(fill(cursor));
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Looks up each column by name, so the result does not depend on the SELECT column order.
     * Every name read here must be present in the cursor; both callers select all columns.
     */
    private Device fill(Cursor cursor){
        Device device = new Device();
        device.id = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_DEVICE_ID));
        device.username = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_USERNAME));
        device.deviceName = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_DEVICE_NAME));
        device.deviceSN = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_DEVICE_SN));
        device.deviceType = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_DEVICE_TYPE));
        device.city = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_CITY));
        device.phone = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_PHONE));
        device.countryCode = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_COUNTRY_CODE));
        device.workingTime = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_WORKING_TIME));
        device.smsLanguage = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_SMS_LANGUAGE));
        device.range = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_GEO_PROTECTION));
        device.dayOfWeek = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_DAY_OF_WEEK));
        device.userList = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_USER_LIST));
        // online and battery are read as ints to match their INTEGER columns. Every other field,
        // including charge times and work time, comes back as text.
        device.online = cursor.getInt(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_ONLINE));
        device.battery = cursor.getInt(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_BATTERY));
        device.chargeTimes = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_CHARGE_TIMES));
        device.workTime = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_WORK_TIME));
        device.coordinate = cursor.getString(cursor.getColumnIndex(DeviceContract.DeviceEntity.COLUMN_COORDINATOR));
        return device;
    }

}
