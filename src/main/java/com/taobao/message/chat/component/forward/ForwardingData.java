package com.taobao.message.chat.component.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact that can be picked: a user ("CC") or a group ("GP"), with what the list shows of it.
 * A page hands the picked one back in its result intent.
 */
public class ForwardingData implements Parcelable {
    private String userId;
    private String userType;
    private String ccCode;
    private String taoFriendName;
    private String name;
    private int contactType;
    private String nickName;
    private String headUrl;
    private int headIcon;

    public ForwardingData() {
    }

    protected ForwardingData(Parcel in) {
        userId = in.readString();
        userType = in.readString();
        ccCode = in.readString();
        taoFriendName = in.readString();
        name = in.readString();
        contactType = in.readInt();
        nickName = in.readString();
        headUrl = in.readString();
        headIcon = in.readInt();
    }

    public static final Creator<ForwardingData> CREATOR = new Creator<ForwardingData>() {
        @Override
        public ForwardingData createFromParcel(Parcel in) {
            return new ForwardingData(in);
        }

        @Override
        public ForwardingData[] newArray(int size) {
            return new ForwardingData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userType);
        dest.writeString(ccCode);
        dest.writeString(taoFriendName);
        dest.writeString(name);
        dest.writeInt(contactType);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeInt(headIcon);
    }

    /** A copy with the same values, so a search list does not share items with the shown list. */
    public ForwardingData copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new ForwardingData(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCcCode() {
        return ccCode;
    }

    public void setCcCode(String ccCode) {
        this.ccCode = ccCode;
    }

    public String getTaoFriendName() {
        return taoFriendName;
    }

    public void setTaoFriendName(String taoFriendName) {
        this.taoFriendName = taoFriendName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }
}
