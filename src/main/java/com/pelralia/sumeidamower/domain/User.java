/*
 * A plain holder of twelve profile strings with getters and setters. Android rebuilds it from an
 * Intent's Parcel through CREATOR, which calls the Parcel constructor. Every field may be null,
 * since nothing here checks or defaults a value.
 */
package com.pelralia.sumeidamower.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account's profile as the server sends it; travels to MainActivity as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
public class User implements Parcelable {

    private String userName;
    private String realName;
    private String nickName;
    private String imageName;
    /** "1" male, "2" female. */
    private String sex;
    private String occupation;
    private String address;
    private String age;
    private String zipCode;
    private String email;
    private String smsLanguage;
    private String countryCode;

    /**
     * Leaves every field null; UserInfo.init uses it and then sets only the user name, so the
     * other getters return null until a full profile is set.
     */
    public User() {
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSmsLanguage(String smsLanguage) {
        this.smsLanguage = smsLanguage;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Parcel reads are positional, so a new field needs the same slot here and in writeToParcel.
     * Reading email before zipCode, for example, would put the zip code into email and the email
     * into zipCode.
     */
    protected User(Parcel in) {
        userName = in.readString();
        realName = in.readString();
        nickName = in.readString();
        imageName = in.readString();
        sex = in.readString();
        occupation = in.readString();
        address = in.readString();
        age = in.readString();
        zipCode = in.readString();
        email = in.readString();
        smsLanguage = in.readString();
        countryCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so unset fields survive
        // the trip unchanged.
        dest.writeString(userName);
        dest.writeString(realName);
        dest.writeString(nickName);
        dest.writeString(imageName);
        dest.writeString(sex);
        dest.writeString(occupation);
        dest.writeString(address);
        dest.writeString(age);
        dest.writeString(zipCode);
        dest.writeString(email);
        dest.writeString(smsLanguage);
        dest.writeString(countryCode);
    }

    /**
     * 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling, so it must stay
     * public, static and final.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        // Returns an array of nulls that the framework fills with createFromParcel.
        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
