/*
 * Holds fixed protocol bytes and internal message codes as static final fields, so each one is a
 * compile-time constant usable as a switch case label. The byte fields give header identities,
 * command codes, operation, type and length values, and marker bytes, while the byte arrays give
 * multi-byte fields. The int fields are message codes whose high byte mostly follows the name
 * prefix: 0x10 for MSG_SEND, 0x20 for MSG_ACT and 0x30 for MSG_NOTIFY, with exceptions such as
 * 0x1111 and 0x2222.
 */
package com.pelralia.sumeidamower.net.tcp.common;

public final class Constant {

	public static final String ACTION_GPS_ERROR = "ACTION_GPS_ERROR";

	/**
	 * Literals above 0x7F need the (byte) cast because Java bytes are signed, so 0xA1 is stored as
	 * -95. A byte read from a stream must be masked before comparison: (b & 0xFF) gives 161 here.
	 * PRO_DEVICE_TYPE and PRO_APP_COMPANY_CODE hold the same value, so the three cannot be
	 * separate case labels in one switch.
	 */
	public static final byte PRO_PV = (byte)0xA1;
	public static final byte PRO_DEVICE_COMPANY_CODE = (byte) 0xFA;
	public static final byte PRO_DEVICE_TYPE = (byte)0xA1;
	/**
	 * final fixes only the array reference, so its elements can still be written, and a write is
	 * seen by every reader. Treat the contents of this array, and of every other array field here,
	 * as read-only.
	 */
	public static final byte PRO_DEVICE_AUTH_CODE[] = new byte[] { 0x71, 0x50 };

	public static final byte PRO_APP_COMPANY_CODE = (byte) 0xA1;
	public static final byte PRO_APP_TYPE = (byte) 0xAA;
	public static final byte PRO_APP_AUTH_CODE[] = new byte[] { (byte) 0xCA, 0x75 };

	/**
	 * Built from char literals that narrow to bytes at compile time, giving a six-byte array.
	 */
	public static final byte PRO_JoinCod[] = new byte[] {'s','a','n','s','h','e'};
	public static final int PRO_MIN_FRAME_SIZE = 16;

	public static final String BALANCE_SERVER_IP = "balance.server.example";
	public static final int BALANCE_SERVER_PORT = 35191;

	
	/**
	 * Command codes mix char literals, hex values above 0x7F and small integers, and all end up as
	 * plain bytes. A new command must differ in value from every byte it is switched against.
	 */
	public static final byte CMD_SEARCH = '#';			
	
	/**
	 * Stored as -127, since 0x81 exceeds the signed byte range, so compare a received byte b as (b
	 * & 0xFF) == (CMD_GET_WORK_SERVER & 0xFF).
	 */
	public static final byte CMD_GET_WORK_SERVER = (byte) 0x81;			

	public static final byte CMD_JOIN_WORK_SERVER = (byte) 0x82;		

	public static final byte CMD_HEART_BEAT = 'a';			

	public static final byte CMD_QUERY_DEVICE_ONLINE = (byte) 0x83; 			
	public static final byte CMD_SUBS_DEVICE_EVENT = (byte) 0x86;			
	public static final byte CMD_ONLINE_EVENT = (byte) 0x84;		

	public static final byte CMD_QUERY_DEVICE_INFO = 'b';			

	public static final byte CMD_SET_ALIAS_NAME = 'c';			
	public static final byte CMD_QUERY_NEW_FIRMWARE = (byte) 0x85;			
	public static final byte CMD_UPDATE_FIRMWARE = 'd';			

	public static final byte CMD_SETTING_BESPEAK = 3;			


    public static final byte CMD_QUERY_BESPEAK = 4;

    
    public static final byte CMD_DELTE_BESPEAK = 5;						

	/**
	 * Value 1 is also held by CMD_DEVICE_GET_DATA_VALUE, VAL_01 and VAL_DEVICE_GET_OP, so no two
	 * of these can be case labels in the same switch.
	 */
	public static final byte CMD_DEVICE_CONTROL = 1;

	
	public static final byte CMD_LOCK_CONTROL = '$';
	
	
	/**
	 * 0xA5 followed by 0x5A is the same pair used in DEVICE_CONTROL_SERIAL_PORT_SYN.
	 */
	public static final byte 	VAL_A5 = (byte)0xA5;
								
	public static final byte 	VAL_5A 		= 0x5A;
	public static final byte	VAL_00		= 0x00;	
	public static final byte	VAL_01      = 0x01;
	/**
	 * Stored as -1, and (VAL_FF & 0xFF) gives 255.
	 */
	public static final byte	VAL_FF		= (byte)0xFF;
	
	
	public static final byte CMD_DEPLOY = 'e';			
	/**
	 * Defined through VAL_00 and VAL_01, so they change if those do, and they stay compile-time
	 * constants.
	 */
	public static final byte CMD_DEVICE_GET_WORK_STATUS = VAL_00;
	public static final byte CMD_DEVICE_GET_DATA_VALUE  = VAL_01;
	public static final byte CMD_DEVICE_STATUS_CHANGE_EVENT = 2;
	
	public static final byte VAL_DEVICE_GET_WORK_TYPE = VAL_00;
	public static final byte VAL_DEVICE_GET_WORK_LEN = 11;	
	public static final byte VAL_DEVICE_GET_DATA_TYPE = VAL_01;
	public static final byte VAL_DEVICE_GET_DATA_LEN = 14;
	public static final byte VAL_DEVICE_GET_OP = 1;
	public static final byte VAL_DEVICE_SET_OP = 2;
	
	public static final byte VAL_EVENT_CHANGE_OP = 4;										
	public static final byte VAL_EVENT_CHANGE_LEN = 6;
	public static final byte VAL_EVENT_CHANGE_TYPE = 0x30;
	public static final byte VAL_EVENT_STRAINER_TYPE = 0x31;								
	public static final byte VAL_EVENT_STRAINER_LEN = 1;


	public static final int MAX_ICON_NUMBER = 7;
	public static final int MAX_TIMER_NUMBER = 10;
	/**
	 * Holds one entry per timer, so its length must match MAX_TIMER_NUMBER, and index i holds
	 * timer number i + 1: index 0 gives 1 and index 9 gives 10.
	 */
	public static final byte TIMER_NUM_ARR[] = new byte[]{1,2,3,4,5,6,7,8,9,10};
	/**
	 * Each VAL_EVENT_SET_*_TYPE matches a DEVICE_CONTROL_SET_TYPE_* value (0x10 switch, 0x11
	 * model, 0x12 wind, 0x13 timer, 0x15 anion). SUBSCRIBE at 0x14 has no twin below, and STAINER
	 * at 0x18 has none above.
	 */
	public static final byte VAL_EVENT_SET_ANION_TYPE = 0x15;						
	public static final byte VAL_EVENT_SET_WIND_TYPE = 0x12;						
	
	public static final byte VAL_EVENT_SET_SWITCH_TYPE = 0x10;						
	public static final byte VAL_EVENT_SET_MODEL_TYPE = 0x11;						
	public static final byte VAL_EVENT_SET_TIMER_TYPE = 0x13;						
	public static final byte VAL_EVENT_SET_SUBSCRIBE_TYPE = 0x14;					
	public static final byte DEVICE_CONTROL_SET_TYPE_SWITCH = 0x10;						
	public static final byte DEVICE_CONTROL_SET_TYPE_MODEL = 0x11;					
	public static final byte DEVICE_CONTROL_SET_TYPE_WIND = 0x12;					
	public static final byte DEVICE_CONTROL_SET_TYPE_TIME = 0x13;					
	public static final byte DEVICE_CONTROL_SET_TYPE_ANION = 0x15;					
	public static final byte DEVICE_CONTROL_SET_TYPE_STAINER = 0x18;					
	public static final byte DEVICE_CONTROL_SERIAL_PORT_LEN = 0X01;
	public static final byte DEVICE_CONTROL_GET_SERIAL_PORT_LEN = 0X00;
	public static final byte DEVICE_CONTROL_GET_SERIAL_PORT_OP = 0X00;
	public static final byte DEVICE_CONTROL_SET_SERIAL_PORT_OP = 0X02;
	/**
	 * Stored as -86, since 0xAA & 0xFF is 170.
	 */
	public static final byte DEVICE_CONTROL_SERIAL_PORT_END = (byte)0Xaa;
	public static final byte DEVICE_CONTROL_SERIAL_PORT_SYN[] = new byte[]{(byte)0xa5,0x5a};
	/**
	 * The open and close patterns differ only in the third byte, 0xFF against 0x00, and the query
	 * pattern is all zero.
	 */
	public static final byte VAL_GPIO_OPEN[] =  {0,0,(byte)0xff,(byte)0xff};
	public static final byte VAL_GPIO_CLOSE[] = {0,0,0,(byte)0xff};
	public static final byte VAL_QUERY_GPIO[] =	{0,0,0,0}; 

	public static final byte PRO_RESERVED = VAL_00;
	public static final String DEFAULT_MAC = "FFFFFFFFFFFF";   
	public static final String CHARSET_UTF8 = "UTF-8";

	
	public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
	public static final int LOGIN_APP_TYPE = 1;
	public static final int UDP_PORT = 35130;
	
	
	public static final int MSG_OS_REGISTER_CLIENT = 0x01;	
	public static final int MSG_OS_UNREGISTER_CLIENT = 0x02;	
	

	/**
	 * These values are not in source order (0x1006 comes before 0x1005, and 0x1025 before 0x1024),
	 * so check the whole group for a free value before adding one.
	 */
	public static final int MSG_SEND_SEARCH_NEW_DEVICE = 0x1001;		
	public static final int MSG_SEND_JOIN_WORK_SERVER = 0x1002;				

	public static final int MSG_SEND_HEART_BEAT_TO_SERVER = 0x1003;
	public static final int MSG_SEND_HEART_BEAT_TO_DEVICE = 0x1004;
	
	
	public static final int MSG_SEND_CONTROL_LOCK_STATUS = 0x1006;
	
	public static final int MSG_SEND_QUERY_DEVICE_INFO = 0x1005;

	public static final int MSG_SEND_QUERY_NEW_FIRMWARE = 0x1007;
	public static final int MSG_SEND_UPDATE_FIRMWARE = 0x1008;

	public static final int MSG_SEND_SET_TIME_NUM = 0x1020;	
	public static final int MSG_SEND_SET_ANION_STATUS = 0X1021;
	public static final int MSG_SEND_QUERY_WORK_STATUS = 0X1022;
	public static final int MSG_SEND_QUERY_PM_VALUE = 0X1023;	
	public static final int MSG_SEND_DEVICE_DEPLOY = 0X1025;
	public static final int MSG_SEND_SET_STRAINER = 0X1024;
	public static final int MSG_SEND_CANCEL_ORDER = 0X1026;		
	
	public static final int MSG_SEND_QUERY_TIMER = 0x1014;
	public static final int MSG_SEND_SET_TIMER_START = 0x1012;
	public static final int MSG_SEND_REMOVE_TIMER_START = 0x1015;
	
	
	public static final int MSG_SEND_SET_DEVICE_SWITCH = 0x1017;
	public static final int MSG_SEND_SET_MODEL_STATUS = 0x1018;
	public static final int MSG_SEND_SET_WIND_STATUS = 0x1019;

	
	
	
	/**
	 * More MSG_ACT codes, from 0x2011 to 0x2025, appear further down, so check both blocks for
	 * collisions.
	 */
	public static final int MSG_ACT_START_NETWORK_TASK = 0x2001;		
	public static final int MSG_ACT_START_SERVER_RECEIVER = 0x2002;		
	public static final int MSG_ACT_SEARCH_ALL_EXIST_DEVICE = 0x2003;	
	public static final int MSG_ACT_FOUND_DEVICE = 0x2005;			
	
	public static final int MSG_ACT_SERVER_CONNECT = 0x2006;
	public static final int MSG_ACT_SERVER_DISCONNECT = 0x2007;

	
	public static final int MSG_ACT_CHECK_DEVICE_ONLINE_STATUS = 0x2004;	
	
	
	public static final int MSG_ACT_STOP_SEARCH_NEW_DEVICE = 0x2008;
	
	
	/**
	 * These notifications lie outside the 0x30xx block, and 0x1111 and 0x2222 equal no other code.
	 */
	public static final int MSG_NOTIFY_NEW_NET_ERROR = 0x00;
	public static final int MSG_NOTIFY_NEW_NET_CHANGE_SUCCESS = 0x1111;
	public static final int MSG_NOTIFY_NEW_NET_CHANGE_FAIL = 0x2222;

	
	/**
	 * The hex numbering jumps from 0x3009 to 0x3010, skipping 0x300A through 0x300F, and 0x3024
	 * and 0x3025 are defined at the end of the class.
	 */
	public static final int MSG_NOTIFY_NEW_FIRMWARE = 0x3001;			
	public static final int MSG_NOTIFY_DEVICE_ONLINE_STATUS = 0x3002;	

	public static final int MSG_NOTIFY_SHOW_TIMER = 0x3003;

	public static final int MSG_NOTIFY_SERVER_CONNECT = 0x3005;		
	public static final int MSG_NOTIFY_SERVER_DISCONNECT = 0x3006;	

	public static final int MSG_NOTIFY_SHOW_INTELLIGENT_MATCHING_SUCCESS = 0x3008;

	public static final int MSG_NOTIFY_SHOW_RF_LEARN_RESULT = 0x3009;	
	public static final int MSG_NOTIFY_SHOW_QUERY_DEVICE_STATUS_RESULT =0x3010;
	public static final int MSG_NOTIFY_SHOW_QUERY_STRAINER_LIFE_RESULT = 0x3011;
	public static final int MSG_NOTIFY_SHOW_UPDATE_FIRMWARE_RESULT = 0x3013;
	public static final int MSG_NOTIFY_SHOW_QUERY_SMART_MODE_RESULT = 0x3012;
	public static final int MSG_NOTIFY_SHOW_QUERY_SMART_MODE_STATUS = 0x3014;
	public static final int MSG_NOTIFY_SHOW_QUERY_SELF_CHECKING_STATUS = 0x3015;
	public static final int MSG_NOTIFY_SHOW_DATA_VALUE = 0x3016;
	public static final int MSG_NOTIFY_SHOW_WORK_STATUS = 0x3017;
	public static final int MSG_NOTIFY_SHOW_SUB_DATA = 0x3018;
	public static final int MSG_NOTIFY_SHOW_SET_DATA = 0x3019;
    public static final int MSG_NOTIFY_SHOW_SPEAK = 0x3021;
	public static final int MSG_NOTIFY_SHOW_DELETE_SPEAK = 0x3022;	
	public static final int MSG_NOTIFY_SHOW_STRAINER_CHANGE = 0X3020;
	public static final int MSG_NOTIFY_DELETE_DEVICE = 0x3023;		

	
	public static final int MSG_ACT_CHANGE_NET = 0x2011;

	
	public static final int MSG_ACT_NETWORK_OFFLINE = 0x2012;

	
	public static final int MSG_ACT_START_CMD = 0x2013;	

	
	public static final int MSG_ACT_HOME_CMD = 0x2014;		

	
	public static final int MSG_ACT_STOP_CMD = 0x2015;	

	
	 public static final int MSG_ACT_STATUS_CMD = 0x2016;
	 
	 
	 public static final int MSG_ACT_LOCAL_DISCONNECT = 0x2025;		
	 
	 public static final int MSG_NOTIFY_DEVICE_REPLY = 0x3025;
	 
	 
	 public static final int MSG_ACT_HOME_GPRS_CMD = 0x2017;
	 
	 
	 public static final int MSG_ACT_HOME_GSM_CMD = 0x2018;
	 
	 
	 public static final int MSG_ACT_START_GPRS_CMD = 0x2019;
	 public static final int MSG_ACT_STOP_GPRS_CMD = 0x2021;
	 public static final int MSG_ACT_STATUS_GPRS_CMD = 0x2023;
	 public static final int MSG_ACT_START_GSM_CMD = 0x2020;
	 public static final int MSG_ACT_STOP_GSM_CMD = 0x2022;
	 public static final int MSG_ACT_STATUS_GSM_CMD = 0x2024;
	 /**
	  * Falls in the 0x30xx notification range, though it is not named MSG_NOTIFY.
	  */
	 public static final int MSG_SHOW_RF_LEARN_RESULT_TCP = 0x3024;	

}
