package com.taobao.tao.powermsg.common;

import java.util.Map;

/**
 * The PowerMsg channel service behind PowerMsgService.
 */
public interface IPowerMsgService {

    void countValue(int channelId, String bizId, Map<String, Double> value, boolean disOnlineCount, IPowerMsgCallback callback, Object... extras);

    void subscribe(int channelId, String bizId, String subBizId, String accountId, IPowerMsgCallback callback, Object... extras);

    void unSubscribe(int channelId, String bizId, String subBizId, String accountId, IPowerMsgCallback callback, Object... extras);

    void subscribe(int channelId, String bizId, String topic, String subBizId, String accountId, IPowerMsgCallback callback, Object... extras);

    void unSubscribe(int channelId, String bizId, String topic, String subBizId, String accountId, IPowerMsgCallback callback, Object... extras);

    void sendMessage(int channelId, PowerMessage message, IPowerMsgCallback callback, Object... extras);

    void sendText(int channelId, TextPowerMessage text, IPowerMsgCallback callback, Object... extras);

    void pullMessages(int channelId, String bizId, int count, IPowerMsgCallback callback, Object... extras);

    void sendRequest(int channelId, String bizId, int minLength, int getId, int validCount, IPowerMsgCallback callback, Object... extras);

    void setSubscribeMode(int channelId, String bizId, int mode);

    int registerDispatcher(int channelId, String bizId, IPowerMsgDispatcher dispatcher);

    void subscribeDirectly(int channelId, String bizId, String subBizId, String accountId, IPowerMsgCallback callback, Object... extras);

    void report(int channelId, PowerMessage message, int eventId);

    void getStashMessages(int channelId, String bizId);

    void setMsgFetchMode(int channelId, String bizId, int msgFetchMode);
}
