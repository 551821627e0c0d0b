/*
 * Builds the byte frames sent to the TCP server. Each command is a comma-separated ASCII string of
 * country code plus username, a device SN or a fixed slot value, and one or more keywords, ending
 * with a comma. buildCommand wraps it as head, length byte, code, payload and checksum byte. Each
 * builder first reloads the current user into the static fields.
 */
package com.pelralia.sumeidamower.net.tcp.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.ui.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 命令组装类
 *
 */
public final class CommandBuilder {
    private static final String TAG = CommandBuilder.class.getSimpleName();
    private static final Object lock = new Object();
    private static MyApplication context;
    static {
        context = MyApplication.getInstance();
    }
    /**
     * These are public and overwritten by each builder, so they hold the user of the last command
     * built.
     */
    public static String countryCode;
    public static String username;
    
    private static final byte OP_TYPE = 0x02;

    /**
     * 向服务器发送获取"get work server" 命令
     */
    public static byte[] getWorkServer() {
    	countryCode=UserInfo.getInstance().getUser().getCountryCode();
    	username = UserInfo.getInstance().getUsername();
    	// It fills the slot where device commands carry the device SN.
    	String snsAndCodes = "-00000000000";
        String data = countryCode+username+","+snsAndCodes+",AppBalance,";
        return buildCommand(data, Command.CONTROL_CODE);
    }
    
	/**
	 * joinWorkServer  加入work服务器指令
	 */
    public static byte[] joinWorkServer() {
    	countryCode=UserInfo.getInstance().getUser().getCountryCode();
    	username = UserInfo.getInstance().getUsername();
    	String snsAndCodes = "-00000000000";
        String data = countryCode+username+","+snsAndCodes+",AppJoin,";
        return buildCommand(data, Command.CONTROL_CODE);
    }
    
    public static byte[] subscribeDeviceOnline(Device device, boolean isSubscribe) {
    	countryCode=UserInfo.getInstance().getUser().getCountryCode();
    	username = UserInfo.getInstance().getUsername();
    	String isSub = "";
    	if(isSubscribe){isSub= "on";}else{isSub = "off";}
    	String content = countryCode+username+","+device.deviceSN+","+isSub+",StatusEvent,Subscribe,";
    	return buildCommand(content, Command.CONTROL_CODE);
    }
    
    /**
     * 订阅或取消订阅设定报告
     */
    public static byte[] subscribeSetReport(Device device,boolean isSubscribe){
    	countryCode=UserInfo.getInstance().getUser().getCountryCode();
    	username = UserInfo.getInstance().getUsername();
    	String isSub = "";
    	if(isSubscribe){isSub= "on";}else{isSub = "off";}
    	String content = countryCode+username+","+device.deviceSN+","+isSub+",ReportEvent,Subscribe,";
    	return buildCommand(content, Command.CONTROL_CODE);
    }
    
    /**
     * 向服务器发出设备上下线查询请求
     *
     * @param device
     */
    public static byte[] queryDeviceOnline(Device device) {
    	return buildCommand(buildData("DeviceStatus", device), Command.CONTROL_CODE); 
    }
    
	/**
	 * sendHeartBeatToServer 发送心跳包
	 */
    public static byte[] sendHeartBeatToServer() {
    	countryCode=UserInfo.getInstance().getUser().getCountryCode();
    	username = UserInfo.getInstance().getUsername();
		String data = countryCode+username+","+"-00000000000"+","+"HeartBeat"+",";
		return buildCommand(data, Command.CONTROL_CODE);
	}
    
    /**
     * 发送指令
     *
     * @param device
     * @param data
     */
    public static final byte[] sendCommandByApp(@NonNull String data,
                                                Device device, byte[] code) {
    	// Empty or null data gives null instead of a frame, so callers must check.
    	if(!TextUtils.isEmpty(data)){
    		return CommandBuilder
    				.buildCommand(buildData(data, device), code);
    	}
    	return null;    
    }
    
    @NonNull
    public static String buildData(@NonNull String data,Device device){
    	countryCode=UserInfo.getInstance().getUser().getCountryCode();
    	username = UserInfo.getInstance().getUsername();
    	// With country code "1", username "abc", SN "X1" and data "Start", this returns
    	// "1abc,X1,Start,".
    	return countryCode+username+","+device.deviceSN+","+data+",";
    }
    
    private static byte[] buildCommand(String data, byte[] code) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Characters outside ASCII encode as '?'. On an IOException the method returns
            // whatever was written so far, possibly nothing.
            byte[] msgData = data.getBytes("US-ASCII");
            // The length is cast to one byte, so a 253-byte payload gives 256, which wraps to 0.
            byte outLength = (byte) (msgData.length+3);
            byte checkSum = 0;
            // The checksum is the byte-wrapped sum of the payload, minus 2, plus the length byte.
            // For payload "A,": 65+44=109, the length is 5, and the checksum is 109-2+5=112.
            for (int i = 0; i < msgData.length; i++) {
                checkSum += msgData[i];
            }
            checkSum -= 2;
            out.write(Command.HEAD);
            out.write(outLength);                    // 1 byte
            out.write(code);
            out.write(msgData);
            out.write((byte) (checkSum + outLength));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Returns the command unchanged.
     */
    public static String buildSmsMessage(String command) {
        return command;
    }
}
