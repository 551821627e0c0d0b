/*
 * Reads one length-prefixed frame from the server stream and turns it into a ParserInfo. The two
 * header bytes at offsets 3 and 4 choose the path: link commands are split into comma-separated
 * fields that update the shared Mobile state or device online flags, and TCP/IP commands keep the
 * payload text as the command type. A frame shorter than 8 bytes, a read failure or an unknown
 * header gives null.
 */
package com.pelralia.sumeidamower.net.tcp.engin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.common.Mobile;
import com.pelralia.sumeidamower.net.tcp.common.ParserInfo;
import com.pelralia.sumeidamower.net.tcp.utils.LengthFieldBasedFrameDecoder;
import com.pelralia.sumeidamower.utils.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * 此类主要用于对接收的数据进行处理:协议解析及业务命令
 */
@SuppressLint("NewApi")
public final class ReceivedDataParser {
    private static final String TAG = "ReceivedDataParser";

    private static List<Device> mList;
    /**
     * Overwritten on every parseServerData call; checkDeviceOnline uses whatever context the
     * latest call set.
     */
    private static Context context;


    /**
     * Returns null for a null stream, an IOException, a frame under 8 bytes or an unrecognised
     * header. Otherwise it returns a ParserInfo whose cmdType is always set.
     */
    public static ParserInfo parseServerData(InputStream mServerInput, Context context) {
        ReceivedDataParser.context = context;
        Mobile mobile = Mobile.getInstance();
        LengthFieldBasedFrameDecoder decoder
                = new LengthFieldBasedFrameDecoder(ByteOrder.BIG_ENDIAN, 0x100, 2, 1, 0);
        if (mServerInput == null) {
            return null;
        }
        try {
            decoder.decode(mServerInput);
        } catch (IOException e) {
            return null;
        }

        byte[] bytes = new byte[0x100];
        // Frame bytes are copied into a 256-byte buffer; len is how many were copied, and
        // decodeBytes is trimmed to that length.
        int len = decoder.getDecodeDatas(bytes, 0);

        byte[] decodeBytes = Arrays.copyOfRange(bytes, 0, len);
        if (decodeBytes.length < 8) {//长度小于协议头
            return null;
        }

        // The bytes at offsets 3 and 4 form the header that picks the branch below.
        byte[] head = Arrays.copyOfRange(decodeBytes, 3, 5);
        StringBuilder builder = new StringBuilder("");
        for (byte aHead : head)
            builder.append(ByteUtil.toHexString(aHead));

        try {
            String response = new String(decodeBytes, "ASCII").replace("\"", "");
            Log.d(TAG, "测试---------" + "数据返回---GPRS回复:" + response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ParserInfo info = null;
        // FF FF selects link commands and 10 00 selects TCP/IP commands. Any other header leaves
        // info null.
        if (head[0] == (byte) 0xFF && head[1] == (byte) 0xFF) {
            info = parseLinkCommand(mobile, len, decodeBytes);
        } else if (head[0] == (byte) 0x10 && head[1] == (byte) 0x00) {//TCP/IP COMMAND
            info = parseTcpCommand(len, decodeBytes);
        } else {
            byte[] commandTypeByte = Arrays.copyOfRange(decodeBytes, 5, len - 1);
            try {
                String dataCommand = new String(commandTypeByte, "ASCII").replace("\"", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 解析TCP/IP指令
     */
    private static ParserInfo parseTcpCommand(int len, byte[] decodeBytes) {
        ParserInfo info = new ParserInfo();
        // The payload runs from offset 5 up to len-1 exclusive, dropping the final byte. Example:
        // len 12 gives bytes 5 to 10, six characters. Quotes are removed.
        byte[] commandTypeByte = Arrays.copyOfRange(decodeBytes, 5, len - 1);
        try {
            String dataCommand = new String(commandTypeByte, "ASCII").replace("\"", "");
            info.cmdType = dataCommand;
            info.isGPS = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return info;
    }

    /**
     * 解析应用相关指令
     */
    private static ParserInfo parseLinkCommand(Mobile mobile, int len, byte[] decodeBytes) {
        ParserInfo info = new ParserInfo();
        byte[] commandData = Arrays.copyOfRange(decodeBytes, 5, len - 1);

        //逗号分隔的字段,最后一个字段为指令类型
        try {
            String dataProtocol = new String(commandData, "ASCII").replace("\"", "");
            // The last comma field is the command name, and the field before it carries the value.
            // Example: "...,30,HeartBeat" sets interval to 30.
            String[] command = dataProtocol.split(",");
            String value;

            int lastIndex = command.length - 1;
            info.cmdType = command[lastIndex].trim();

            switch (info.cmdType) {
                case "HeartBeat"://心跳
                    // A frame with one field has no value field, so the command is recorded but no
                    // state is changed.
                    if (lastIndex < 1) {
                        break;
                    }
                    value = command[lastIndex - 1].trim();
                    if (!TextUtils.isEmpty(value)) {//解析心跳时间
                        try {
                            mobile.interval = Integer.valueOf(value);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "StatusEvent"://设备状态通知
                    if (lastIndex < 1) {
                        break;
                    }
                    value = command[lastIndex - 1].trim();
                    // Field 1 is taken as the device serial, and the field before the name gives
                    // the status.
                    info.device = checkDeviceOnline(command[1], value);
                    break;
                case "DeviceStatus"://设备在线
                    if (lastIndex < 1) {
                        break;
                    }
                    value = command[lastIndex - 1].trim();
                    info.device = checkDeviceOnline(command[1], value);
                    break;
                case "Join OK":
                    // The connected flag set here is the same one the disconnect timeout clears in
                    // NetworkService.
                    mobile.connected = true;
                    break;
                case "Join Error":
                    mobile.connected = false;
                    break;
                case "Subscribe OK"://订阅成功
                case "Subscribe Error"://订阅失败
                default:
                    break;
                case "AppBalance"://工作服务器地址及端口
                    if (lastIndex < 1) {
                        break;
                    }
                    try {
                        // The port is parsed before either field is written, so a non-numeric port
                        // leaves both the old IP and the old port in place. Expected fields:
                        // host,port,AppBalance.
                        Integer port = Integer.valueOf(command[1]);
                        mobile.workServerIp = command[0];
                        mobile.workServerPort = port;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return info;
    }


    @Nullable
    private static Device checkDeviceOnline(@NonNull String deviceId, String status) {
        Device device = null;
        if (!TextUtils.isEmpty(deviceId)) {//from server command
            device = DeviceHolder.getInstance().getDevice(deviceId);
        }

        if (device != null) {
            // Only "Online" and "Offline" update and persist the flag. Any other status returns
            // the device unchanged, and an unknown serial returns null.
            switch (status) {
                case "Online"://设备上线
                    device.setOnline(1);
                    DeviceHolder.getInstance().updateDeviceOnLine(context, device);
                    break;
                case "Offline"://设备离线
                    device.setOnline(0);
                    DeviceHolder.getInstance().updateDeviceOnLine(context, device);
                    break;
            }
        }
        return device;
    }

    public static String decodeCommand(byte[] data, int len, String msgId) {
        // Uses the same payload slice as the parsers (offset 5 to len-1) and puts msgId in front
        // of it. On an encoding failure it returns an empty string.
        byte[] dataByte = Arrays.copyOfRange(data, 5, len - 1);
        String content = "";
        try {
            content = msgId.concat(new String(dataByte, "ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }
}
