/*
 * Shared string keys and integer codes used across the app, likely as request parameter names,
 * stored-setting names and screen result codes. Nothing here holds behaviour; every member is an
 * implicit public static final constant of the interface. Some values repeat or match names
 * elsewhere, so changing one string can change which stored entry several callers read.
 */
package com.pelralia.sumeidamower.common;

public interface Const  {
	String TAG = "Mower";
	String APP_VERSION = "appVersion";
	String PLATFORM = "platform";
	String PHONE_MODEL = "phoneModel";
	String OS_VERSION = "osVersion";
    String APP_NAME = "sumeida";
    String GET_GPS = "Get GPS";
    String SMS_GET_GPS = "get_gps";
	String ACCESS_KEY = "accessKey";
	String USER_LIST = "user";
	String USER_NAME = "userName";
	String PASSWORD = "password";
	String COUNTRY_CODE = "countryCode";
	String PUSH_TAG = "pushTag";
	String APP_TYPE = "appType";
	String TERMS_OF_SERVICE_AND_PRIVACY_POLICY = "  Terms of Service and Privacy Policy";

	/**
	 * 0x102 is 258 and 0x101 is 257, so the two codes stay distinct from each other and from the
	 * decimal 100 and 0x66 (102) codes below.
	 */
	int GUEST_MODE = 0x102;
	int REGISTER_MAIN_TYPE = 0x101;

	String DEVICE_NAME = "deviceName";
	String DEVICE_SN = "deviceSN";
	String PHONE = "phone";

	String MESSAGE_CODE = "messageCode";
	String NEW_PASSWORD = "newPassword";
	String OLD_PASSWORD = "oldPassword";
	String REAL_NAME = "realName";
	String NICK_NAME = "nickName";
	String SEX = "sex";
	String EMAIL = "email";
	String ADDRESS = "address";
	String OCCUPATION = "occupation";
	String AGE = "age";
	String ZIP_CODE = "zipCode";

	String IMAGE_NAME = "imageName";
	String IMAGE_FILE = "file";

	String DEVICE_GEO_PROTECTION = "range";
	String INTFEATNO = "intFeatNo";
	String NUMBER = "number";
	String CONTENT = "content";

	int REQUEST_REGISTER_CODE = 100;
	int REQUEST_COUNTRY_CODE = 0x66;
	/**
	 * Same text as the preferences file name that UserPreference opens.
	 */
	String USER_TYPE_KEY = "mower_user";
	String VIDEO_PATH_KEY = "video_path";
	String COUNTRY_CODE_KEY = "country_code";
	String PHONE_NUMBER_KEY = "phone_number";
	String ORDER_KEY = "order";

	String SMS_LANGUAGE_KEY = "setting_sms_language";
	String WORKING_TIME_KEY = "setting_working_time";
	String WORKING_DAY_KEY = "setting_working_day";
	String REPORT_SWITCH_KEY = "setting_report";

	String GEO_PROTECTION_KEY = "setting geo_protection";

	String USER_INFO_KEY = "user_information";
	String DEVICE_SET_NAME_KEY = "setting_mower_name";

	String PUSH_MESSAGE = "push_message";
	String UPDATE_MESSAGE = "update_message";
	String SWITCH_TYPE_KEY = "switch_type";

	String DEVICE_SN_KEY = "device_sn";
	String MESSAGE_CODE_KEY = "message_code";
	String PIN_KEY = "verify_pin";
	String FORGOT_PHONE_NUMBER_KEY = "forgot_phone_number";
	String FORGOT_MESSAGE_CODE_KEY = "forgot_message_code";
	String NOTIFY_MESSAGE_READ = "notify_message_update";
	String REGISTER_KEY = "register_main";
	String SERIES_KEY = "series";
	String CART_LIST_KEY = "cart_list";
	String FEATURE_CODE_KEY = "feature_code";
	String AUTO_MOWER_KEY = "auto_mower";
	String CHECK_WORKING_TIME_KEY = "check_working_time";
	String CHECK_WORKING_DAY_KEY = "check_working_day";
	/**
	 * Same value as the private first-install key in UserPreference, so both name one stored entry
	 * if used against the same preferences.
	 */
	String KEY_FIRST_INSTRALL = "first_instrall";
	String IS_INPUT = "is_input";
	String FORGOT_COUNTRY_CODE_KEY = "forgot_country_code";

	String REPORT_SETTING = "report_setting";

	String SMS_LANGUAGE = "smsLanguage";
	String WORKING_TIME = "workingTime";
	String DAY_OF_WEEK = "dayOfWeek";

	String LOCATION = "location";
	String TIME = "time";

	String SMS_CHECK_USER_KEY = "check_user";
	String SMS_CHECK_LANGUAGE_KEY = "check_sms_language";
	String SMS_CHECK_GEO_KEY = "check_geo";
	/**
	 * Holds the same string as CHECK_WORKING_DAY_KEY, so either constant addresses the same entry
	 * wherever both are used as keys.
	 */
	String SMS_CHECK_WORKING_DAY_KEY = "check_working_day";

	String APP_CACHE_DIR_NAME = "caches";
}
