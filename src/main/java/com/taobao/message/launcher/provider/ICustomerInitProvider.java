package com.taobao.message.launcher.provider;

import java.util.List;

/**
 * Host-supplied choice of the channels the messaging SDK inits for an app key; when one is
 * registered in GlobalContainer, ChannelHelper asks it instead of its own list.
 */
public interface ICustomerInitProvider {

    List<String> getInitChannelList(String appkey);
}
