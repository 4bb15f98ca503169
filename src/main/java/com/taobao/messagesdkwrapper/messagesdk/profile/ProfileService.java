package com.taobao.messagesdkwrapper.messagesdk.profile;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;

/**
 * The profile service of one account and data source type.
 */
@Keep
public class ProfileService implements IdentifierSupport {
    public String identifier;
    public String type;

    /** Told of profile changes of the account. */
    @Keep
    public interface EventListener {
    }

    public ProfileService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }
}
