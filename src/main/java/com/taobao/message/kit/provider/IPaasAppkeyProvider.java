package com.taobao.message.kit.provider;

/**
 * PaaS app keys of the host app.
 */
public interface IPaasAppkeyProvider {
}
