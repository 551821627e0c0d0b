/*
 * Carries one country's data: a base name, a Cn-suffixed name, a dialing code, a sort-letters
 * string and nine more name strings with two-letter suffixes, all read and written through plain
 * getters and setters. It is Parcelable, so whole entries can travel between Android components,
 * with the Parcel constructor reading the thirteen strings in the order writeToParcel writes them.
 * There is no equals or hashCode, so two entries compare by identity.
 */
package com.pelralia.sumeidamower.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable{
    /**
     * Every field is null after the no-argument constructor and stays null until its setter runs.
     * Nothing here fills in a fallback name.
     */
    private String mCountryName;
    private String mCountryCnName;
    private String mDialingCode;
    /**
     * Stored exactly as given; this class never derives it from any name field.
     */
    private String sortLetters;
    private String mCountryDeName;
    private String mCountryFrName;
    private String mCountrySeName;
    private String mCountryEsName;
    private String mCountryItName;
    private String mCountryNlName;
    private String mCountryPtName;
    private String mCountryDaName;
    private String mCountryCzName;

    public String getmCountryDeName() {
        return mCountryDeName;
    }

    public void setmCountryDeName(String mCountryDeName) {
        this.mCountryDeName = mCountryDeName;
    }

    public String getmCountryFrName() {
        return mCountryFrName;
    }

    public String getmCountryEsName() {
        return mCountryEsName;
    }

    public void setmCountryEsName(String mCountryEsName) {
        this.mCountryEsName = mCountryEsName;
    }

    public String getmCountryItName() {
        return mCountryItName;
    }

    public void setmCountryItName(String mCountryItName) {
        this.mCountryItName = mCountryItName;
    }

    public String getmCountryNlName() {
        return mCountryNlName;
    }

    public void setmCountryNlName(String mCountryNlName) {
        this.mCountryNlName = mCountryNlName;
    }

    public String getmCountryPtName() {
        return mCountryPtName;
    }

    public void setmCountryPtName(String mCountryPtName) {
        this.mCountryPtName = mCountryPtName;
    }

    public String getmCountryDaName() {
        return mCountryDaName;
    }

    public void setmCountryDaName(String mCountryDaName) {
        this.mCountryDaName = mCountryDaName;
    }

    /**
     * Returns the field that setmCountryCzName writes.
     */
    public String getmCountryCZName() {
        return mCountryCzName;
    }

    public void setmCountryCzName(String mCountryCzName) {
        this.mCountryCzName = mCountryCzName;
    }

    public void setmCountryFrName(String mCountryFrName) {
        this.mCountryFrName = mCountryFrName;
    }

    public String getmCountrySeName() {
        return mCountrySeName;
    }

    public void setmCountrySeName(String mCountrySeName) {
        this.mCountrySeName = mCountrySeName;
    }

    /**
     * Leaves all thirteen strings null; callers fill them through the setters.
     */
    public Country() {
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String name) {
        this.mCountryName = name;
    }

    public String getCountryCnName() {
        return mCountryCnName;
    }

    public void setCountryCnName(String cnName) {
        this.mCountryCnName = cnName;
    }

    public String getDialingCode() {
        return mDialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.mDialingCode = dialingCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Reads thirteen strings in the fixed order of writeToParcel: base name, Cn name, dialing code
     * and sort letters first, then the suffixed names from De to Cz. A field added to only one
     * side shifts every value after it.
     */
    protected Country(Parcel in) {
        mCountryName = in.readString();
        mCountryCnName = in.readString();
        mDialingCode = in.readString();
        sortLetters = in.readString();
        mCountryDeName = in.readString();
        mCountryFrName = in.readString();
        mCountrySeName = in.readString();
        mCountryEsName = in.readString();
        mCountryItName = in.readString();
        mCountryNlName = in.readString();
        mCountryPtName = in.readString();
        mCountryDaName = in.readString();
        mCountryCzName = in.readString();
    }

    /**
     * Null strings are written as null, so a field left unset before parcelling comes back null,
     * not empty.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mCountryName);
        parcel.writeString(mCountryCnName);
        parcel.writeString(mDialingCode);
        parcel.writeString(sortLetters);
        parcel.writeString(mCountryDeName);
        parcel.writeString(mCountryFrName);
        parcel.writeString(mCountrySeName);
        parcel.writeString(mCountryEsName);
        parcel.writeString(mCountryItName);
        parcel.writeString(mCountryNlName);
        parcel.writeString(mCountryPtName);
        parcel.writeString(mCountryDaName);
        parcel.writeString(mCountryCzName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a Country and newArray to size arrays of them, for
     * example when entries are placed in an Intent or Bundle.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
