/*
 * Contact row for a picker list. GroupAtHelper.convertGroupMembers builds it, and it travels in a
 * Bundle either as Serializable or as Parcelable. Every field is public and has a plain getter and
 * setter; parcelling keeps ten of them in a fixed order.
 */
package com.taobao.message.groupchat.groupat;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class MessageBoxShareContact implements Parcelable, Serializable {
    /**
     * Serialized copies can be read back only into a class that declares this same value.
     */
    public static final long serialVersionUID = 1L;
    public String userId;
    public String headUrl;
    public String nick;
    public String displayName;
    /**
     * Copied from the group member's modification time.
     */
    public long updateTime;
    public int contactType;
    public String ccode;
    /**
     * Drawable resource id; it is set for the "everyone" entry, which has no headUrl.
     */
    public int headIcon;
    /**
     * Neither recordNum nor isFriend is parcelled, so a copy from createFromParcel always has
     * these defaults, 1 and true.
     */
    public int recordNum = 1;
    public boolean isFriend = true;
    public int shareChannel;
    public String bizSubType;

    public MessageBoxShareContact() {
    }

    @Nullable
    public String getBizSubType() {
        return this.bizSubType;
    }

    public String getCcode() {
        return this.ccode;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public int getContactType() {
        return this.contactType;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getHeadUrl() {
        return this.headUrl;
    }

    public String getNick() {
        return this.nick;
    }

    public int getRecordNum() {
        return this.recordNum;
    }

    public int getHeadIcon() {
        return this.headIcon;
    }

    public boolean isFriend() {
        return this.isFriend;
    }

    public int getShareChannel() {
        return this.shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields in a fixed order and type sequence that createFromParcel reads back one
     * for one; a new parcelled field has to be added to both methods at the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.headUrl);
        dest.writeString(this.nick);
        dest.writeString(this.displayName);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.contactType);
        dest.writeString(this.ccode);
        dest.writeInt(this.headIcon);
        dest.writeInt(this.shareChannel);
        dest.writeString(this.bizSubType);
    }

    /**
     * Rebuilds a contact by reading the fields in the order writeToParcel wrote them; reading one
     * out of order shifts every value after it.
     */
    public static final Creator<MessageBoxShareContact> CREATOR = new Creator<MessageBoxShareContact>() {
        @Override
        public MessageBoxShareContact createFromParcel(Parcel source) {
            MessageBoxShareContact shareContactDO = new MessageBoxShareContact();
            shareContactDO.setUserId(source.readString());
            shareContactDO.setHeadUrl(source.readString());
            shareContactDO.setNick(source.readString());
            shareContactDO.setDisplayName(source.readString());
            shareContactDO.setUpdateTime(source.readLong());
            shareContactDO.setContactType(source.readInt());
            shareContactDO.setCcode(source.readString());
            shareContactDO.setHeadIcon(source.readInt());
            shareContactDO.setShareChannel(source.readInt());
            shareContactDO.setBizSubType(source.readString());
            return shareContactDO;
        }

        @Override
        public MessageBoxShareContact[] newArray(int size) {
            return new MessageBoxShareContact[size];
        }
    };
}
