/*
 * Holds a series name and a list of function strings, parcelled name first and then the list.
 */
package com.pelralia.sumeidamower.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MowerSeries implements Parcelable{
    public List<String> functions;
    public String name;

    public MowerSeries(){
    }

    protected MowerSeries(Parcel in) {
        name = in.readString();
        // createStringArrayList returns a new list, or null when a null list was written, so
        // functions may be null after unparcelling.
        functions = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(functions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MowerSeries> CREATOR = new Creator<MowerSeries>() {
        @Override
        public MowerSeries createFromParcel(Parcel in) {
            return new MowerSeries(in);
        }

        @Override
        public MowerSeries[] newArray(int size) {
            return new MowerSeries[size];
        }
    };


}
