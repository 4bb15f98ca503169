package com.taobao.message.account;

import java.util.Map;

/**
 * An account logged into the messaging SDK: user id, nick (with its site prefix), target type,
 * extra values, and its login state per channel.
 */
public interface IAccount {
    long getUserId();

    String getLongNick();

    String nick();

    String prefix();

    int getTargetType();

    Map<String, Object> getExtMap();

    String getAvtorUrl();

    boolean isLogin(String action, String subKey);

    boolean checkKickOff(String action, String subKey);
}
