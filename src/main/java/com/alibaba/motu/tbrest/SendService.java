package com.alibaba.motu.tbrest;

import android.content.Context;

/**
 * Holds what every rest report of the app carries: the app's identity set at start-up, the signed-in
 * user's nick and the A/B (aliab) mark.
 */
public class SendService {
    private static final SendService sInstance = new SendService();

    public Context context;
    public String appId;
    public String appKey;
    public String appVersion;
    public String channel;
    public String sendKey;
    public String userNick;
    public String aliab;

    public static SendService getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel, String sendKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.sendKey = sendKey;
    }

    public void updateUserNick(String userNick) {
        this.userNick = userNick;
    }
}
