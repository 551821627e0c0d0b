/*
 * Opens the device.db SQLite file for both DAOs and builds its two tables, one for devices and one
 * for products, from SQL strings made of DeviceContract names. SQLiteOpenHelper calls onCreate on
 * first open, and onUpgrade or onDowngrade when the stored version differs from DB_VERSION. Both
 * of those drop the tables and rebuild them, so a version change discards every stored row instead
 * of migrating it.
 */
package com.pelralia.sumeidamower.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "device.db";

    /**
     * Any change to this number, up or down, drops and recreates both tables on the next open. A
     * schema change must therefore also edit the CREATE strings below.
     */
    private static final int DB_VERSION = 100;

    /**
     * Each type and constraint fragment has a leading space so it can go straight after a column
     * name; for example, username + TEXT_TYPE gives "username TEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    private static final String UNIQUE = " UNIQUE";
    private static final String NOT_NULL = " NOT NULL";
    private static final String DEFAULT = " DEFAULT";

    /**
     * This column order sets the table layout, but DeviceDao reads by column name, so reordering
     * does not affect fill. The countryCode and smsLanguage columns get SQL defaults, which apply
     * only when an insert leaves them out.
     */
    private static final String SQL_CREATE_DEVICE_TABLE =
            "CREATE TABLE " + DeviceContract.DeviceEntity.TABLE_NAME + "(" +
                    DeviceContract.DeviceEntity._ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_DEVICE_ID + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_USERNAME + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_DEVICE_NAME + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_DEVICE_SN + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_DEVICE_TYPE + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_CITY + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_PHONE + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_COUNTRY_CODE + TEXT_TYPE + DEFAULT + " +86" + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_WORKING_TIME + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_SMS_LANGUAGE + TEXT_TYPE + DEFAULT + " 1" + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_DAY_OF_WEEK + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_GEO_PROTECTION + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_USER_LIST + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_ONLINE + INTEGER_TYPE + DEFAULT + "0" + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_BATTERY + INTEGER_TYPE + DEFAULT + "0" + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_CHARGE_TIMES + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_COORDINATOR + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.DeviceEntity.COLUMN_WORK_TIME + TEXT_TYPE +
                    ")";  // 19 columns

    private static final String SQL_DELETE_DEVICE_TABLE =
            "DROP TABLE IF EXISTS " + DeviceContract.DeviceEntity.TABLE_NAME;

    /**
     * Product rows are keyed by _ID, but ProductDao finds them by username, name and model
     * together.
     */
    private static final String SQL_CREATE_PRODUCT_TABLE =
            "CREATE TABLE " + DeviceContract.ProductEntity.PRODUCT_TABLE_NAME + "(" +
                    DeviceContract.ProductEntity._ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    DeviceContract.ProductEntity.COLUMN_PRODUCT_ID + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.ProductEntity.COLUMN_USER_NAME + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.ProductEntity.COLUMN_PRODUCT_IMAGE_NAME + INTEGER_TYPE + COMMA_SEP +
                    DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME + TEXT_TYPE + COMMA_SEP +
                    DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE + INTEGER_TYPE + COMMA_SEP +
                    DeviceContract.ProductEntity.COLUMN_PRODUCT_NUMBER + INTEGER_TYPE +
                    ")";//7 columns

    private static final String SQL_DELETE_PRODUCT_TABLE =
            "DROP TABLE IF EXISTS " + DeviceContract.ProductEntity.PRODUCT_TABLE_NAME;

    public DeviceDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created together, so later calls from either DAO can assume both exist.
        db.execSQL(SQL_CREATE_DEVICE_TABLE);
        db.execSQL(SQL_CREATE_PRODUCT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the rebuild work even when a table is already missing; onCreate then
        // recreates both tables empty.
        db.execSQL(SQL_DELETE_DEVICE_TABLE);
        db.execSQL(SQL_DELETE_PRODUCT_TABLE);
        onCreate(db);
    }

    /**
     * A database from a newer release is rebuilt like an upgrade; the superclass onDowngrade
     * would throw instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
