package com.pelralia.sumeidamower.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One accessory in the shop or the cart; name plus model identify it in ProductDao. The cart
 * travels to LoginActivity as a Parcelable list, so the parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
public class Product implements Parcelable {

    public String id;
    public String username;
    public String name;
    /** Wire length such as "50m"; an empty string for products without models. */
    public String model;
    public int quantity;
    public String imageName;
    public String type;

    public Product() {
    }

    /**
     * Leaves id, username and type null.
     */
    public Product(String name, String imageName, int quantity, String model) {
        this.name = name;
        this.imageName = imageName;
        this.quantity = quantity;
        this.model = model;
    }

    protected Product(Parcel in) {
        id = in.readString();
        username = in.readString();
        name = in.readString();
        model = in.readString();
        // quantity is the only int, between model and imageName; moving this read shifts every
        // later field.
        quantity = in.readInt();
        imageName = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeInt(quantity);
        dest.writeString(imageName);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this field; Android uses it to rebuild a Product, and the cart list,
     * from a parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
