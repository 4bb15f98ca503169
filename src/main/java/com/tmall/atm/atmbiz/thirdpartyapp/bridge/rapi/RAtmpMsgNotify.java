package com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message between the ATM host app and this app, sent as a broadcast extra: type 1 is a
 * reply, type 2 a command, any other an app message; the receiver fills in the result.
 */
public class RAtmpMsgNotify implements Parcelable {

    private String id;
    private int type;
    private String command;
    private String msg;
    private String result;

    public RAtmpMsgNotify() {
    }

    protected RAtmpMsgNotify(Parcel in) {
        id = in.readString();
        type = in.readInt();
        command = in.readString();
        msg = in.readString();
        result = in.readString();
    }

    public static final Creator<RAtmpMsgNotify> CREATOR = new Creator<RAtmpMsgNotify>() {
        @Override
        public RAtmpMsgNotify createFromParcel(Parcel in) {
            return new RAtmpMsgNotify(in);
        }

        @Override
        public RAtmpMsgNotify[] newArray(int size) {
            return new RAtmpMsgNotify[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(command);
        dest.writeString(msg);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "RAtmpMsgNotify{id=" + id + ", type=" + type + ", command=" + command + ", msg=" + msg
                + ", result=" + result + "}";
    }
}
