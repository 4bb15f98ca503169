package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * Turns a data source type ("im_cc", "im_bc", "imba") into the int channel code that the native
 * SDK takes; an unknown type gives CHANNEL_UNKNOWN.
 */
public class ChannelTypeConvert {

    public static final int CHANNEL_UNKNOWN = 0;
    public static final int CHANNEL_IM_CC = 1;
    public static final int CHANNEL_IM_BC = 2;
    public static final int CHANNEL_IMBA = 3;

    public static int convert(String type) {
        if ("im_cc".equals(type)) {
            return CHANNEL_IM_CC;
        } else if ("im_bc".equals(type)) {
            return CHANNEL_IM_BC;
        } else if ("imba".equals(type)) {
            return CHANNEL_IMBA;
        }
        return CHANNEL_UNKNOWN;
    }
}
