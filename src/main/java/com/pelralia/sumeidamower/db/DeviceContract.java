/*
 * Names the tables and columns of the local SQLite store, so that the schema SQL in DeviceDBHelper
 * and the inserts, updates and cursor lookups in DeviceDao and ProductDao all use the same
 * strings. Each nested class maps one table, and both inherit the _ID column name from
 * BaseColumns.
 */
package com.pelralia.sumeidamower.db;

import android.provider.BaseColumns;

public final class DeviceContract {

    public static abstract class DeviceEntity implements BaseColumns {
        public static final String TABLE_NAME = "device_list";
        public static final String COLUMN_USERNAME = "username";
        /**
         * The stored name is "id", which differs from the inherited _ID ("_id"); DeviceDBHelper
         * makes _ID the autoincrement primary key, so the table holds both columns.
         */
        public static final String COLUMN_DEVICE_ID = "id";
        public static final String COLUMN_DEVICE_NAME = "deviceName";
        public static final String COLUMN_DEVICE_SN = "deviceSN";
        public static final String COLUMN_DEVICE_TYPE = "deviceType";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_COUNTRY_CODE = "countryCode";
        public static final String COLUMN_WORKING_TIME = "workingTime";
        public static final String COLUMN_SMS_LANGUAGE = "smsLanguage";
        /**
         * The SQL column is called range even though the constant has another name; DeviceDao maps
         * it to the range field of Device.
         */
        public static final String COLUMN_GEO_PROTECTION = "range";
        public static final String COLUMN_DAY_OF_WEEK = "dayOfWeek";
        public static final String COLUMN_USER_LIST = "userList";
        public static final String COLUMN_ONLINE = "online";
        public static final String COLUMN_BATTERY = "battery";
        public static final String COLUMN_CHARGE_TIMES = "chargeTimes";
        public static final String COLUMN_COORDINATOR = "coordinator";
        public static final String COLUMN_WORK_TIME = "workTimes";
    }

    public static abstract class ProductEntity implements BaseColumns {
        public static final String PRODUCT_TABLE_NAME = "product_list";
        /**
         * This holds the same name as the inherited _ID, so either constant refers to the primary
         * key column.
         */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_USER_NAME = "username";
        public static final String COLUMN_PRODUCT_ID = "id";
        public static final String COLUMN_PRODUCT_IMAGE_NAME = "imageName";
        public static final String COLUMN_PRODUCT_NAME = "name";
        public static final String COLUMN_PRODUCT_SIZE = "model";
        public static final String COLUMN_PRODUCT_NUMBER = "quantity";
    }
}
