/*
 * Holds the shared constants for the mower link: int action codes, text keywords for commands and
 * status replies, ports and a server host, timeouts, and byte fragments for a binary frame. The
 * class has no methods or state, and other code reads these static finals directly, so changing a
 * value changes it at every use. The int codes are grouped as a base setting action followed by
 * its GPRS and GSM variants. The byte arrays are public and mutable, so callers must not write
 * into them.
 */
package com.pelralia.sumeidamower.net.tcp.common;

/**
 * 公用名词
 * 
 */

public final class Command {
	/**
	 * These are standard charset names that String.getBytes and Charset.forName accept.
	 */
	public static final String ASCII = "US-ASCII";
	public static final String UTF_8 = "UTF-8";
	public static final String HEART_BEAT = "HeartBeat";// 心跳包
	public static final String REPORT_EVENT = "ReportEvent";// 上报事件
	public static final String STATUS_EVENT = "StatusEvent";// 主动上报状态
	
	//declare Message action
	public static final int SMS_REPLY_COMMAND = 0x132;//  切换指令返回值
	public static final int TIME_OUT_CMD = 0x133;//  切换指令 超时命令
	public static final int MSG_QUERY_DEVICE_STATUS = 0x131;//  设备工作状态
	public static final int MSG_GET_BATTERY_CMD = 0x132;//  查询电量命令
	public static final int MSG_GET_GPS_CMD = 0x134;//  请求GPS命令
	public static final int SMS_STATUS = 0x136;//  切换手机号命令
	public static final int SHOW_POP_WINDOW = 0x135;//  显示POP画面
	public static final int POP_WINDOW_DISMISS = 0x134;//  隐藏POP画面
	public static final int  CHECK_METHOD_TIME_OUT_CMD= 0x137;//  测试方法超时
	
	/**
	 * 设置类命令，分GPRS与GSM两种发送方式。
	 */
	public static final int MSG_SETTING_WORKING_DAY_CMD = 0x101;// 选择工作日数据
	/**
	 * Setting actions come in triples of a base code, a GPRS variant and a GSM variant; for
	 * example, the working day codes are 0x101, 0x102 and 0x103.
	 */
	public static final int MSG_ACT_SETTING_WORKING_DAY_GPRS_CMD = 0x102;//  选择工作日数据命令GPRS
	public static final int MSG_ACT_SETTING_WORKING_DAY_GSM_CMD = 0x103;//  选择工作日数据命令ＧＳＭ
	public static final int MSG_SETTING_WORKING_TIME_CMD = 0x104;// 选择工作时间
	public static final int MSG_ACT_SETTING_WORKING_TIME_GPRS_CMD = 0x105;// 选择工作时间命令GPRS
	public static final int MSG_ACT_SETTING_WORKING_TIME_GSM_CMD = 0x106;// 选择工作时间命令GSM
	public static final int MSG_SETTING_USER_CMD = 0x107;// 设置用户数据
	public static final int MSG_ACT_SETTING_USER_GPRS_CMD = 0x108;// 设置用户数据命令GPRS
	public static final int MSG_ACT_SETTING_USER_GSM_CMD = 0x109;// 设置用户数据命令GSM
	public static final int MSG_SETTING_MOWER_NAME_CMD = 0x110;// 设置割草机名称
	public static final int MSG_ACT_SETTING_MOWER_NAME_GPRS_CMD = 0x111;// 设置割草机名称命令GPRS
	public static final int MSG_ACT_SETTING_MOWER_NAME_GSM_CMD = 0x112;// 设置割草机名称命令GSM
	public static final int MSG_SETTING_REPORT_SWITCH = 0x113;// 设置上报开关
	public static final int MSG_ACT_SETTING_REPORT_SWITCH_GPRS_CMD = 0x114;// 设置上报开关命令GPRS
	public static final int MSG_ACT_SETTING_REPORT_SWITCH_GSM_CMD = 0x115;// 设置上报开关命令GSM
	public static final int MSG_SETTING_SMS_LANGUAGE_CMD = 0x116;// 设置短信语言
	public static final int MSG_ACT_SETTING_SMS_LANGUAGE_GPRS_CMD = 0x117;// 设置短信语言命令GPRS
	/**
	 * The GSM language code sits outside its triple at 0x124, after the PIN codes, so the codes
	 * cannot be derived by adding 1 and 2 to the base code.
	 */
	public static final int MSG_ACT_SETTING_SMS_LANGUAGE_GSM_CMD = 0x124;// 设置短信语言命令GSM
	public static final int MSG_VERIFY_PIN_CODE = 0x118;// 检验PIN码
	public static final int MSG_ACT_VERIFY_PIN_CODE_GPRS_CMD = 0x119;// 检验PIN码命令GPRS
	public static final int MSG_ACT_VERIFY_PIN_CODE_GSM_CMD = 0x120;// 检验PIN码命令GSM
	public static final int MSG_SETTING_PROTECTION_RANGE_CMD = 0x121;// 设置保护范围
	public static final int MSG_ACT_SETTING_PROTECTION_RANGE_GPRS_CMD = 0x122;//  保护范围命令GPRS
	public static final int MSG_ACT_SETTING_PROTECTION_RANGE_GSM_CMD = 0x139;//  保护范围命令GSM
	public static final int MSG_CHECK_GEO_CMD = 0x123;//  检查GEO
	public static final int MSG_CHECK_SMS_LANGUAGE_CMD = 0x137;//  检查短信语言
	public static final int MSG_ACT_CHECK_SMS_LANGUAGE_GPRS_CMD = 0x138;//  检查短信语言命令GPRS
	public static final int MSG_CHECKING_USER_CMD = 0x147;//  检查用户
	public static final int MSG_ACT_CHECK_USER_CMD = 0x148;//  检查用户命令
	public static final int MSG_ACT_CHECK_GEO_CMD = 0x140;//  检查GEO命令
	public static final int MSG_CHECK_WORKING_DAY_CMD = 0x141;//  检查工作日数据
	public static final int MSG_ACT_CHECK_WORKING_DAY_CMD = 0x142;//  检查工作日
	public static final int MSG_CHECKING_WORKING_TIME_CMD = 0x143;//  检查工作时间
	public static final int MSG_ACT_CHECK_WORKING_TIME_CMD = 0x144;//  检查工作时间命令
	
	//  通信方式
	public static final String GSM = "GSM";
	/**
	 * These are the names of the two transport modes that the GPRS and GSM action variants refer
	 * to.
	 */
	public static final String GPRS = "GPRS";

	//  消息名称
	public static final String CMD_TYPE = "cmdType";
	public static final String DEVICE = "device";
	/**
	 * The trailing colon is part of these tag values, so any equals, startsWith or concatenation
	 * with them includes it.
	 */
	public static final String DAY_TAG = "Day:";
	public static final String TIME_TAG = "Time:";
	public static final String USE_TAG = "User";
	public static final String LANGUAGE_TAG = "Language:";
	public static final String GEO_TAG = "GEO:";
	//  Status Information
	public static final String ONLINE = "Online";// 在线
	public static final String OFFLINE = "Offline";// 离线
	public static final String NOW = "NOW";// 现在
	public static final String YOU_NOT_ADMIN = "You are not Admin";// 你不是管理员
	public static final String UNKNOWN_COMMAND = "Unknown Command";// 未知命令
	/**
	 * ON and OFF are lower case while OK and ERROR are not, and String.equals is case-sensitive,
	 * so each value must be matched with its exact casing.
	 */
	public static final String OK = "OK";
	public static final String ERROR = "Error";
	public static final String ON = "on";
	public static final String OFF = "off";
	public static final String PLEASE_CLOSE_COVER = "Please Close Cover";// 请关闭盖子
	public static final String CHARGING_NOW = "Charging Now";// 充电
	public static final String CUTTING_NOW = "Cutting Now";// 切割
	public static final String LIFTED = "Lifted";// 被抬起
	public static final String STANDBY_NOW = "Standby Now";// 待机
	public static final String OPERATE_MANUALLY = "Please Operate Manually";// 请手动操作
	public static final String OUTSIDE = "Outside";// 外面
	public static final String SPARE_TIME = "Spare Time";// 剩下时间
	public static final String PIT = "Pit";// 坑洼
	public static final String GPS_TAG = "GPS:";
	public static final String TRAPPED = "Trapped";// 陷
	public static final String M1_BRAKE = "M1 Brake";// m1制动
	public static final String M2_BRAKE = "M2 Brake";// m2制动
	public static final String SUBSCRIBE = "Subscribe";// 订阅
	public static final String SLOPE = "Slope";// 坡
	public static final String HOME_NOW = "Home Now";// 正在回家
	public static final String HOME_OK = "Home OK";// 家
	public static final String JOIN = "Join";// 加入
	public static final String TURN_OVER = "TurnOver";// 翻转
	public static final String GET_GPS = "Get GPS";// 得到GPS
	public static final String CHECK_LANGUAGE = "Check language";// 检查语言
	public static final String CHECK_LANGUAGE_OK = "Check language OK";// 检查语言
	public static final String CHECK_GEO = "Check GEO";// 检查GEO
	public static final String CHECK_GEO_OK = "Check GEO OK";// 检查GEO
	/**
	 * Like the tags above, these two end in a colon that is part of the value.
	 */
	public static final String SET_LANGUAGE = "Set language:";// 设置语言
	public static final String SET_GEO = "Set GEO:";// 设置GEO
	public static final String STATUS_CMD = "Status";
	public static final String CHECK_WORKING_DAY = "Check working day";
	public static final String CHECK_WORKING_DAY_OK = "Check working day OK";
	public static final String CHECK_WORKING_TIME = "Check working time";
	public static final String CHECK_WORKING_TIME_OK = "Check working time OK";
	public static final String SET_WORKING_DAY = "Set working day:";// 设置工作日
    public static final String START_CMD = "Start";
    public static final String STOP_CMD = "Stop";
    public static final String HOME_CMD = "Home";
    public static final String GPS_ERROR = "GPS ERROR";
    public static final String GPS = "GPS";
    public static final String START_OK = "Start OK";
    public static final String STOP_OK = "Stop OK";
    public static final String CHECK_USER_OK = "Check user OK";
    /**
     * The four user slots are numbered 1 to 4 inside the strings themselves, with no space before
     * the digit.
     */
    public static final String CHECK_USER_ONE = "Check user1";
    public static final String CHECK_USER_TWO = "Check user2";
    public static final String CHECK_USER_THREE = "Check user3";
    public static final String CHECK_USER_FOUR = "Check user4";
    public static final String CHARGE_TIMES = "ChargeTimes";
    public static final String WORK_TIME = "WorkTime";
    /**
     * OTHER_ERROR is all capitals and ERROR is not, so the two are different strings under equals.
     */
    public static final String OTHER_ERROR = "ERROR";
    public static final String BAT_VOL = "BatVol";
    public static final String DEVICE_STATUS = "DeviceStatus";
    /**
     * SET_OK_SET_OK is SET_OK written twice and joined by COMMA with no space.
     */
    public static final String SET_OK_SET_OK = "Set OK,Set OK";
    public static final String LOW_BAT = "Low Bat";
    public static final String NO_SIGNAL = "No Signal";//  没信号
    public static final String CMD_APP = "cmdApp";
    public static final String LOW_VOLTAGE = "Low voltage";//  电压低
    public static final String SET_OK = "Set OK";
    public static final String SET_REPORT_OFF = "set report off";//  设置上报关
    public static final String SET_REPORT_ON = "set report on";//  设置上报开
	public static final String APP_JOIN = "AppJoin";
	public static final String APP_BALANCE = "AppBalance";
	public static final String DEFAULT_SIM_NUMBER = "-00000000000";
	/**
	 * These ports are strings except BALANCE_APP_SERVER_PORT, so the string ones need
	 * Integer.parseInt before they can be used as a socket port number.
	 */
	public static final String UDP_PORT = "33330";
	public static final int BALANCE_APP_SERVER_PORT = 33391;
	public static final String BALANCE_DEVICE_SERVER_PORT = "33371";
	public static final String BALANCE_SERVER_IP = "balance.mower.example";
	
    /**
     *    time out time  20s
     */
    public static final long TIME_OUT_MILLISECONDS = 20000;
    /**
     * This timeout is one twentieth of TIME_OUT_MILLISECONDS.
     */
    public static final long TIME_OUT_CHECK_METHOD = 1000;
	/**
	 * Values above 0x7F need a (byte) cast because Java bytes are signed (-128 to 127), so 0xAA is
	 * stored and read back as -86.
	 */
	public static final byte[] 	HEAD = {0x55,(byte) (0xAA)};
	/**
	 * Each 0xFF byte reads back as -1, so comparing against an int like 0xFF needs masking with &
	 * 0xFF first.
	 */
	public static final byte[] 	CONTROL_CODE = {(byte) 0xFF,(byte) 0xFF};
	/**
	 *    参数控制区 
	 */
	public static final byte  	CMD_MCU_NOT_TT = 0x002;
	/**
	 * The codes from 0x02,0x01 through 0x02,0x08 share their first byte and step the second by
	 * one, and 0x002 and 0x02 are the same value.
	 */
	public static final byte[] 	CMD_MCU_SMS_APP = {0x00,0x00};
	public static final byte[] 	CMD_MCU_GPRS_SERVER = {0x01,0x00};//  gprs 服务器
	public static final byte[] 	CMD_READ_MCU_SIM_NUMBER = {0x03,0x00};
	public static final byte[] 	CMD_DIRECT_2618_AT = {0x02,0x01};
	public static final byte[] 	CMD_MCU_2618_RESET = {0x02,0x02};
	public static final byte[] 	CMD_MCU_ALL_RESET = {0x002,0x03};
	public static final byte[] 	CMD_MCU_RESEND_ORDER = {0x002,0x04};
	public static final byte[] 	CMD_CHECK_MCU_STATUS = {0x02,0x05};
	public static final byte[] 	CMD_SEND_MCU_SERIAL_NUMBER = {0x002,0x06};
	public static final byte[] 	CMD_REQUEST_MCU_LOCATION = {0x002,0x07};
	public static final byte[] 	CMD_REPLY_SERVER_INFO = {0x002,0x08};
	/**
	 * The GSM and GPRS codes differ only in the first byte, 0x80 versus 0x90, and both need the
	 * byte cast because they exceed 127.
	 */
	public static final byte[] 	CMD_GSM_CONTROL_CODE ={(byte)(0x80),(byte)(0x00)};
	public static final byte[] 	CMD_GPRS_CONTROL_CODE = {(byte)(0x90),(byte)(0x00)};
	public static final String COMMA = ",";//逗号

}
