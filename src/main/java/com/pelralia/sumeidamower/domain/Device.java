package com.pelralia.sumeidamower.domain;

/**
 * One mower of the logged-in user: the settings the server keeps (name, serial, phone, working
 * time, days, geo range, SMS language, user list) and the values the mower's replies bring
 * (online, battery, charge times, work time, coordinate, status). DeviceDao stores all but status.
 */
public class Device {

    /**
     * Apart from status, every string field starts null until filled.
     */
    public String id;
    public String username;
    public String deviceName;
    public String deviceSN;
    public String deviceType;
    public String city;
    public String phone;
    public String countryCode;
    public String workingTime;
    public String smsLanguage;
    public String dayOfWeek;
    /** Geo protection distance, kept in the "range" column. */
    public String range;
    /** The mower's users as a JSON array string. */
    public String userList;
    /** 1 online, 0 offline. */
    public int online;
    /**
     * Starts at 0, as online does, so a device never filled reads as offline with no battery.
     */
    public int battery;
    public String chargeTimes;
    public String workTime;
    public String coordinate;
    /**
     * The last state the mower replied, e.g. "Cutting Now"; not stored, and empty (never null)
     * until a reply comes, since MowerActivity switches on it.
     */
    public String status = "";

    /**
     * Returns the online flag itself, 1 when online, so callers compare it with 1.
     */
    public int isOnline() {
        return online;
    }

    /**
     * Takes any int; only 1 means online to callers that compare with 1.
     */
    public void setOnline(int online) {
        this.online = online;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getSmsLanguage() {
        return smsLanguage;
    }

    public void setSmsLanguage(String smsLanguage) {
        this.smsLanguage = smsLanguage;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }
}
