package com.taobao.messagesdkwrapper.internal.tool.support;

/**
 * A service bound to one account (identifier) and one data source type.
 */
public interface IdentifierSupport {
    String getIdentifier();

    String getType();
}
