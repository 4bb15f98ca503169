package com.taobao.message.datasdk.facade.openpoint;

/** The account (identifier) and channel type an open point instance serves. */
public class UserContext {

    private final String identifier;

    private final String channelType;

    public UserContext(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getChannelType() {
        return channelType;
    }
}
