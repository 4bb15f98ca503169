package com.taobao.message.datasdk.ext.command;

import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * The channel that arriving server commands are sent on, as events whose content is a
 * {@link Command}; registered in the GlobalContainer.
 */
public interface CommandService extends EventChannelSupport {
}
