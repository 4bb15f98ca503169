package com.taobao.message.kit.tools.support;

/**
 * Something bound to one account (identifier) and channel type.
 */
public interface IdentifierSupport {
    String getIdentifier();

    String getType();
}
