/*
 * Server addresses for the app's HTTP calls. HOST and ACCESS_KEY are combined into the full URLs,
 * while most entries are paths to be joined to a base elsewhere. Most account and device paths end
 * with the BRAND segment. Shopping cart and order paths carry no brand. The policy, file and
 * selection URLs are full addresses built on HOST, and YARD_FORCE_HOME is a standalone address
 * outside HOST.
 */
package com.pelralia.sumeidamower.common;

public interface Urls {

	String HOST = "https://mower-api.example/";

	String ACCESS_KEY = "YOUR_ACCESS_KEY";

	String BRAND = "/G-Force";
	/**
	 * A complete URL with the key and type=0 already in its query string, unlike the bare paths
	 * below.
	 */
	String CHECK_VERSION_UPDATE_URL = HOST + "/api/version/app/getAppUrl"+BRAND+"?accessKey="+ACCESS_KEY+"&type=0";
	/**
	 * Expands to "/api/account/login/G-Force".
	 */
	String LOGIN_URL = "/api/account/login"+BRAND;
	String GET_MESSAGE = "/api/messagePush/list"+BRAND;
	String GET_SMS_CODE_URL = "/api/account/signUp/get/smsCode"+BRAND;
	String SIGN_UP_URL = "/api/account/signUp"+BRAND;
	String EDIT_USER_INFO_URL = "/api/user/information/edit"+BRAND;
	String GET_USER_INFO_URL = "/api/user/information/get"+BRAND;
	String GET_DEVICE_LIST_URL = "/api/device/list"+BRAND;
	String GET_DEVICE_INFO_URL = "/api/device/get"+BRAND;
	String ADD_DEVICE_URL = "/api/device/add"+BRAND;
	String GET_DEVICE_ADD_CODE_URL = "/api/device/getSmsCode"+BRAND;
	String CHECK_DEVICE_ADDED_URL = "/api/device/checkDevice"+BRAND;
	String DELETE_DEVICE_URL = "/api/device/delete"+BRAND;
	/**
	 * Has the same path as SET_WORKING_TIME_URL, so both reach one endpoint.
	 */
	String GET_DEVICE_BATTERY_URL = "/api/device/updateWorkingTime"+BRAND;
	String SET_PROTECT_DISTANCE_URL = "/api/device/updateRange"+BRAND;
	String SET_WORKING_TIME_URL = "/api/device/updateWorkingTime"+BRAND;
	String SET_SMS_LANGUAGE_URL = "/api/device/updateSmsLanguage"+BRAND;
	String GET_SIM_URL = "/api/device/getSim"+BRAND;
	String UPDATE_DEVICE_SIM_URL = "/api/device/updateDevicePhone"+BRAND;
	String FORGET_PASSWORD_URL = "/api/account/password/get/smsCode"+BRAND;
	String VALIDATE_SMS_CODE_URL = "/api/account/password/validate/smsCode"+BRAND;
	String RESET_PASSWORD_URL = "/api/account/password/reset"+BRAND;
	String UPDATE_DEVICE_NAME_URL = "/api/device/updateDeviceName"+BRAND;
	String UPDATE_DEVICE_USER_URL = "/api/device/updateDeviceUser"+BRAND;
	String AVATAR_UPLOAD_URL = "/image/upload"+BRAND;
	String MODIFY_PASSWORD_URL = "/api/account/password/change"+BRAND;
	String PRIVACY_POLICY_URL = HOST + "/getPrivacyPolicyPage";
	/**
	 * One policy page per language code, each ending in the brand segment except the unsuffixed
	 * PRIVACY_POLICY_URL.
	 */
	String PRIVACY_POLICY_URL_EN = HOST + "/getPrivacyPolicy/en"+BRAND;
	String PRIVACY_POLICY_URL_FR = HOST + "/getPrivacyPolicy/fr"+BRAND;
	String PRIVACY_POLICY_URL_DE = HOST + "/getPrivacyPolicy/de"+BRAND;
	String PRIVACY_POLICY_URL_IT = HOST + "/getPrivacyPolicy/it"+BRAND;
	String PRIVACY_POLICY_URL_ES = HOST + "/getPrivacyPolicy/es"+BRAND;
	String PRIVACY_POLICY_URL_NL = HOST + "/getPrivacyPolicy/nl"+BRAND;
	String PRIVACY_POLICY_URL_SV = HOST + "/getPrivacyPolicy/sv"+BRAND;
	String PRIVACY_POLICY_URL_PT = HOST + "/getPrivacyPolicy/pt"+BRAND;
	String PRIVACY_POLICY_URL_DA = HOST + "/getPrivacyPolicy/da"+BRAND;
	String PRIVACY_POLICY_URL_CZ = HOST + "/getPrivacyPolicy/cz"+BRAND;
	/**
	 * These cart and order paths omit BRAND, unlike the account and device paths.
	 */
	String ADD_SHOPPING_CART_URL = "/api/shoppingCart/add";
	String UPDATE_SHOPPING_CART_URL = "/api/shoppingCart/update";
	String GET_SHOPPING_CART_URL = "/api/shoppingCart/shoopingCartHistory";
	String DELETE_SHOPPING_CART_URL = "/api/shoppingCart/delete";
	String POST_SUBMIT_MOWER_ORDER_URL = "/api/order/add";
	String POST_ORDER_DETAILS_URLS = "/api/order/details";
	String POST_HISTORY_ORDER_URL = "/api/order/orderHistory";

	/**
	 * A base to which a file name is appended, as with the video and selection bases below.
	 */
	String IMAGE_DOWNLOAD_URL = HOST + "/UploadedFile/";
	String MOWER_VIDEO_URL = HOST + "/files/";
	String CHOOSE_MOWER_URL = HOST + "/device/select/";
	String YARD_FORCE_HOME = "http://www.mower-home.example";
}
