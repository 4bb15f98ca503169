/*
 * Holds one outgoing request: app id, site, the data payload, an optional receiver and a PAAS or
 * SAAS channel type. The two constructors differ only in whether receiver is set. Fields are
 * public and the getters just return them.
 */
package com.taobao.message.datasdk.ext.wx.casc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CascProtocolReq {

    public enum ChannelType {
        PAAS,
        SAAS
    }

    /**
     * Stays null when the four-argument constructor is used.
     */
    @Nullable
    public String receiver;
    public String appId;
    public String site;
    @NonNull
    public String data;
    /**
     * Both constructors overwrite this PAAS default with the channelType they are given.
     */
    public ChannelType channelType = ChannelType.PAAS;

    public CascProtocolReq(String appId, String site,
                           @NonNull String data, @NonNull ChannelType channelType) {
        this.appId = appId;
        this.site = site;
        this.data = data;
        this.channelType = channelType;
    }

    public CascProtocolReq(String appId, String site, @NonNull String data,
                           @Nullable String receiver, @NonNull ChannelType channelType) {
        this.appId = appId;
        this.site = site;
        this.data = data;
        this.receiver = receiver;
        this.channelType = channelType;
    }

    @Nullable
    public String getReceiver() {
        return receiver;
    }

    public String getAppId() {
        return appId;
    }

    public String getSite() {
        return site;
    }

    @NonNull
    public String getData() {
        return data;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
