/*
 * Plain data holder for one notification message. It is the row model that MessageDao fills from
 * the local message table, and as a Parcelable it can travel inside Intents or Bundles. The
 * protected constructor rebuilds an object by reading the same fields in the same sequence that
 * writeToParcel wrote them.
 */
package com.pelralia.sumeidamower.ui.message;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable{
    public static final int TYPE_ALARM = 1;
    public static final int TYPE_NORMAL = 0;
    public static final int UNREAD = 0;
    public static final int READ = 1;
    public String id;

    public int msgType;     // 1 - 报警消息，0 - 普通消息
    public String content;
    public String brand;
    public String url;
    public String time;
    public int isRead;      // 0 - 未读，1 - 已读
    public String title;

    public Message(){

    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side would shift every
     * later field, for example an int read where a string was written.
     */
    protected Message(Parcel in) {
        id = in.readString();
        msgType = in.readInt();
        content = in.readString();
        url = in.readString();
        time = in.readString();
        isRead = in.readInt();
        title = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(msgType);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(time);
        dest.writeInt(isRead);
        dest.writeString(title);
    }

}
