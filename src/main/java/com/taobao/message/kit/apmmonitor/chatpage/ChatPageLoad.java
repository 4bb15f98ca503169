package com.taobao.message.kit.apmmonitor.chatpage;

import android.os.SystemClock;

import com.taobao.message.kit.util.MessageLog;

/**
 * Times the loading of a chat page: from the page's start, how long its first messages took to
 * load and, after that, to be shown.
 */
public class ChatPageLoad {

    public static final String TAG = "ChatPageLoad";
    private static final ChatPageLoad sInstance = new ChatPageLoad();

    public long pageStart;
    public long dataLoadStart;
    public long dataLoadTime = -1;
    public long uiLoadStart;

    public static ChatPageLoad getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        pageStart = SystemClock.uptimeMillis();
        dataLoadStart = 0;
        dataLoadTime = -1;
        uiLoadStart = 0;
    }

    public synchronized void startDataLoadTime() {
        dataLoadStart = SystemClock.uptimeMillis();
    }

    /**
     * Ends the data load time at the first messages shown; later calls keep the first time.
     */
    public synchronized void endDataLoadTime(int count, String bizType) {
        if (dataLoadStart > 0 && dataLoadTime < 0) {
            dataLoadTime = SystemClock.uptimeMillis() - dataLoadStart;
            MessageLog.e(TAG, "data load " + dataLoadTime + "ms, count " + count + ", bizType " + bizType);
        }
    }

    public synchronized void startUiLoadTime() {
        uiLoadStart = SystemClock.uptimeMillis();
    }
}
