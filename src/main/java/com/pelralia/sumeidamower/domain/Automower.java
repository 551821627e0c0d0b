/*
 * Holds the fixed text details of one mower model with an int image id, and lets Android pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must stay in step
 * field by field. equals and hashCode use the same eight fields, so equal models hash alike.
 */
package com.pelralia.sumeidamower.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Automower implements Parcelable {
    /**
     * Stores every argument as given and checks none of them, so any string field may be null.
     */
    public Automower(int imgId, String name, String deviceType, String cutArea, String battery, String svi, String touchScreen, String app) {
        this.imgId = imgId;
        this.name = name;
        this.deviceType = deviceType;
        this.cutArea = cutArea;
        this.battery = battery;
        this.svi = svi;
        this.touchScreen = touchScreen;
        this.app = app;
    }
    public Automower(){
    }

    public int imgId;
    public String name;
    public String deviceType;
    public String cutArea;
    public String battery;
    public String svi;
    public String touchScreen;
    public String app;

    /**
     * Reads in exactly the order writeToParcel writes: the int first, then the seven strings.
     * Adding or reordering a field on one side only shifts every later value.
     */
    protected Automower(Parcel in) {
        imgId = in.readInt();
        name = in.readString();
        deviceType = in.readString();
        cutArea = in.readString();
        battery = in.readString();
        svi = in.readString();
        touchScreen = in.readString();
        app = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imgId);
        dest.writeString(name);
        dest.writeString(deviceType);
        dest.writeString(cutArea);
        dest.writeString(battery);
        dest.writeString(svi);
        dest.writeString(touchScreen);
        dest.writeString(app);
    }

    /**
     * Android uses this to rebuild single instances and to size arrays on the receiving side.
     */
    public static final Creator<Automower> CREATOR = new Creator<Automower>() {
        @Override
        public Automower createFromParcel(Parcel in) {
            return new Automower(in);
        }

        @Override
        public Automower[] newArray(int size) {
            return new Automower[size];
        }
    };

    @Override
    public int hashCode() {
        final int prime=31;
        // Each step adds one field's hash (zero for null) and then multiplies by 31. With imgId 1
        // and all strings null the result is 31 to the seventh power, which wraps in int range to
        // 1742810335.
        int result= imgId;
        result = (result + ((name == null) ? 0 : name.hashCode())) * prime;
        result = (result + ((deviceType == null) ? 0 : deviceType.hashCode())) * prime;
        result = (result + ((cutArea == null) ? 0 : cutArea.hashCode())) * prime;
        result = (result + ((battery == null) ? 0 : battery.hashCode())) * prime;
        result = (result + ((svi == null) ? 0 : svi.hashCode())) * prime;
        result = (result + ((touchScreen == null) ? 0 : touchScreen.hashCode())) * prime;
        result = (result + ((app == null) ? 0 : app.hashCode())) * prime;
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        // Requires the exact same runtime class, so a subclass instance never equals an Automower.
        if(getClass() != obj.getClass()) return false;
        Automower automower = (Automower) obj;
        if(imgId != automower.imgId) return false;
        // TextUtils.equals counts two nulls as equal, which matches hashCode using zero for null.
        if(!TextUtils.equals(name, automower.name))return false;
        if(!TextUtils.equals(deviceType, automower.deviceType))return false;
        if(!TextUtils.equals(cutArea, automower.cutArea))return false;
        if(!TextUtils.equals(battery, automower.battery))return false;
        if(!TextUtils.equals(svi, automower.svi))return false;
        if(!TextUtils.equals(touchScreen, automower.touchScreen))return false;
        if(!TextUtils.equals(app, automower.app))return false;
        return true;
    }
}
