package com.pelralia.sumeidamower.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One submitted order in the history; passed to OrderDetailActivity as a Parcelable only (being
 * Serializable too would make IntentUtils.toActivityWithExtra ambiguous).
 */
public class Order implements Parcelable {

    public String id;
    public String number;
    /** Kept as the server's string. */
    public String createTime;

    public Order() {
    }

    /**
     * Reads id, number, createTime in the order writeToParcel writes them; a change to one side
     * must be made to the other.
     */
    protected Order(Parcel in) {
        id = in.readString();
        number = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this field; Android uses it to rebuild an Order from a parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
