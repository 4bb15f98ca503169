package com.taobao.message.launcher;

import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * The messaging SDK's channel of global events, which listeners join and leave.
 */
public interface IEventListener extends EventChannelSupport {
}
