package com.tmall.android.dai.internal.datachannel;

/**
 * A model's request on the data channel.
 */
public class DataChannelRequest {
    public String modelName;
    public String source;
    public String command;
}
