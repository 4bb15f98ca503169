package com.taobao.message.account;

/**
 * Login state of one account on one channel.
 */
public interface IChannelLoginStateProvider {
    boolean isLogin();

    boolean isKickOff();
}
