package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * Turns a {@link FetchStrategy} into the int code that the native SDK takes: the position of the
 * strategy in the enum (FORCE_LOCAL 0, FORCE_REMOTE 1, REMOTE_WHILE_INVALID_LOCAL 2).
 */
public class FetchStrategyConvert {

    public static int convert(FetchStrategy fetchStrategy) {
        // A missing strategy reads local data only.
        if (fetchStrategy == null) {
            return FetchStrategy.FORCE_LOCAL.ordinal();
        }
        return fetchStrategy.ordinal();
    }
}
